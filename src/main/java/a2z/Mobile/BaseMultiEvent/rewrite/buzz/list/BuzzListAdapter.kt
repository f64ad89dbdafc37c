/*
 * Binds BaseListAdapter's buzz items into rows inflated from list_item_buzz and passes each tap to
 * the listener. The read state comes from readIds, which the fragment replaces after each change.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.buzz.list

import a2z.Mobile.BaseMultiEvent.rewrite.base.adapter.BaseListAdapter
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.Buzz
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.Listener
import a2z.Mobile.Event5969.R

import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Rows of buzz messages (title, body, sender and time); messages whose id is not in [readIds] get
 * the unread mark.
 */
class BuzzListAdapter(private val listener: Listener<Buzz>) : BaseListAdapter<BuzzListAdapter.BuzzViewHolder, Buzz>() {

    /**
     * Assigning a new set redraws every row through notifyDataSetChanged, since any row's mark may
     * have changed.
     */
    var readIds: Set<Int> = emptySet()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuzzViewHolder =
            BuzzViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_buzz, parent, false))

    override fun onBindViewHolder(holder: BuzzViewHolder, position: Int) {
        val item = getItem(position)
        val view = holder.itemView
        view.findViewById<TextView>(R.id.buzzTitle).text = item.title
        view.findViewById<TextView>(R.id.buzzBody).text = item.body
        // listOfNotNull drops a null sender, so a message without one shows only the formatted
        // date and time instead of "sender, date time".
        view.findViewById<TextView>(R.id.buzzSender).text = listOfNotNull(item.sender,
                DateUtils.formatDateTime(view.context, item.receivedAt.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME))
                .joinToString(", ")
        view.findViewById<View>(R.id.unreadMark).setBackgroundColor(ServiceLocator.getInstance().themeColor)
        // INVISIBLE rather than GONE keeps the mark's space, so read and unread rows stay aligned.
        view.findViewById<View>(R.id.unreadMark).visibility = if (item.buzzId in readIds) View.INVISIBLE else View.VISIBLE
        // The click listener is set again on every bind because holders are reused for other
        // items.
        view.setOnClickListener { listener.onItemClick(item) }
    }

    class BuzzViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
