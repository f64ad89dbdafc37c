/*
 * Binds SessionListDisplay rows as one of three row kinds: date headers, appointments or sessions,
 * chosen from each item's id and groupId. Session rows show their own fields and a collapsible
 * list of child sessions, which is rebuilt on every bind. All session holders share one set of
 * expanded ids, so expansion survives view recycling and list updates. Row clicks and favorite
 * clicks go out through the SessionListener.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.BaseViewHolder
import a2z.Mobile.BaseMultiEvent.utils.v2.CompoundButton
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentUtils
import a2z.Mobile.BaseMultiEvent.utils.v2.RecyclerAdapter
import a2z.Mobile.BaseMultiEvent.utils.v2.ResourceHelper
import a2z.Mobile.Event5969.R
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.AppCompatImageView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import java.util.LinkedHashSet

/**
 * Adapter that provides multiple view holders for session items.
 */
class SessionListAdapter(val listener: SessionListener) : RecyclerAdapter<SessionListDisplay>(SessionDiffCallback(), SessionListDisplay()) {

    companion object {
        const val VIEW_TYPE_TIME_SEPARATOR = 11
        const val VIEW_TYPE_APPOINTMENT = 12
        const val VIEW_TYPE_SESSION = 13
    }

    /**
     * When true, any setItems call that finds expandedIds empty marks every incoming id as
     * expanded. Collapsing every row and then receiving new items therefore expands them all
     * again.
     */
    var expandAll = false

    // Ids of the items whose children are expanded
    private val expandedIds = LinkedHashSet<Int>()

    /**
     * Any view type other than the two special ones falls through to a session row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SessionListDisplay> {
        return when (viewType) {
            VIEW_TYPE_TIME_SEPARATOR -> {
                HeaderViewHolder(parent)
            }
            VIEW_TYPE_APPOINTMENT -> {
                AppointmentViewHolder(parent)
            }
            else -> {
                SessionViewHolder(parent)
            }
        }
    }

    override fun setItems(newItems: List<SessionListDisplay>) {
        // Seeding happens before the list reaches super.setItems, so binds caused by the new list
        // already find their ids in the set.
        if (expandAll && expandedIds.isEmpty()) {
            newItems.forEach { expandedIds.add(it.id) }
        }
        super.setItems(newItems)
    }

    override fun getItemViewType(position: Int): Int {
        // An id of -1 marks a non-session row, and groupId then splits it: id -1 with groupId -1
        // is a date header, while id -1 with groupId 5 is an appointment. Any other id gives a
        // session row, and so does a null item, because null?.id == -1 is false.
        return if ((getItem(position)?.id == -1)) {
            if (getItem(position)?.groupId == -1) {
                // Date header
                VIEW_TYPE_TIME_SEPARATOR
            } else {
                // Appointment
                VIEW_TYPE_APPOINTMENT
            }
        } else {
            VIEW_TYPE_SESSION
        }
    }

    interface SessionListener {
        fun onSessionClick(item: SessionListDisplay)
        fun onFavoriteClick(item: SessionListDisplay)
    }

    inner class AppointmentViewHolder(parent: ViewGroup) : BaseViewHolder<SessionListDisplay>(R.layout.list_item_appointment, parent) {
        init {
            itemView.findViewById<AppCompatImageView>(R.id.apptIcon).setColorFilter(ServiceLocator.getInstance().themeColor)
        }

        override fun bind(item: SessionListDisplay) {
            itemView.findViewById<TextView>(R.id.apptTitle).text = item.title
            itemView.findViewById<TextView>(R.id.apptTime).text = item.subtitle
            itemView.findViewById<TextView>(R.id.noteText).text = item.note
            itemView.findViewById<TextView>(R.id.sourceLabel).text = item.source

            // Only a source exactly equal to "Mobile" gets the darker label background; any other
            // source, including null, gets the lighter one.
            val colorRes = if (item.source == "Mobile") R.color.blue_grey_500 else R.color.blue_grey_300
            itemView.findViewById<TextView>(R.id.sourceLabel).setBackgroundColor(ResourceHelper.getColor(colorRes, itemView.context))
            itemView.setOnClickListener { listener.onSessionClick(item) }
        }
    }

    inner class HeaderViewHolder(parent: ViewGroup) : BaseViewHolder<SessionListDisplay>(R.layout.list_item_session_header, parent) {
        override fun bind(item: SessionListDisplay) {
            itemView.findViewById<TextView>(R.id.dateLabel).text = item.title
        }

    }

    inner class SessionViewHolder(parent: ViewGroup) : BaseViewHolder<SessionListDisplay>(R.layout.list_item_session, parent) {

        init {
            itemView.findViewById<AppCompatImageButton>(R.id.favoriteBtn).setColorFilter(ServiceLocator.getInstance().themeColor)
            itemView.findViewById<CompoundButton>(R.id.childExpanderBtn).setText(ResourceHelper.getString(6532))

            // The listener shows or hides the child container and records the row's id. It reads
            // the id from itemView.tag, which bindChildView sets during bind, so it follows
            // whichever item the recycled holder currently shows.
            itemView.findViewById<CompoundButton>(R.id.childExpanderBtn).checkChangedListener = {
                val childLayout = itemView.findViewById<LinearLayout>(R.id.childHolder)
                FragmentUtils.showIf(childLayout) { it }
                val id = (itemView.tag as SessionListDisplay).id
                if (it) {
                    expandedIds.add(id)
                } else {
                    expandedIds.remove(id)
                }
            }
        }

        override fun bind(item: SessionListDisplay) {
            bindChildView(itemView, item)

            val expander = itemView.findViewById<CompoundButton>(R.id.childExpanderBtn)
            FragmentUtils.showIf(expander) { item.children.isNotEmpty() }

            itemView.findViewById<View>(R.id.parentClickHandler).setOnClickListener { listener.onSessionClick(item) }

            // Handle populating children if necessary
            itemView.findViewById<LinearLayout>(R.id.childHolder).removeAllViews()
            // The container is cleared just above because a recycled holder still holds the
            // previous item's children. Each child is then inflated without a parent and added in
            // list order.
            item.children.forEach { child ->
                val childView = LayoutInflater.from(itemView.context).inflate(R.layout.list_item_session_child, null, false)
                bindChildView(childView, child)
                // Child rows are inflated per bind and never pass through the holder's init, so
                // they are tinted here.
                childView.findViewById<AppCompatImageButton>(R.id.favoriteBtn).setColorFilter(ServiceLocator.getInstance().themeColor)
                childView.setOnClickListener { listener.onSessionClick(child) }
                itemView.findViewById<LinearLayout>(R.id.childHolder).addView(childView)
            }

            // Expander visibility is decided again, this time by the child views actually added.
            FragmentUtils.showIf(itemView.findViewById<CompoundButton>(R.id.childExpanderBtn)) { itemView.findViewById<LinearLayout>(R.id.childHolder).childCount > 0 }
            // Restores expansion from the shared set by id, so a row that is scrolled away and
            // back stays expanded.
            itemView.findViewById<CompoundButton>(R.id.childExpanderBtn).setChecked(expandedIds.contains(item.id))
        }

        /**
         * Used for both the parent row and each child row. It hides any text view whose value is
         * null or empty, and hides the registered icon when the item is not registered.
         */
        private fun bindChildView(view: View, item: SessionListDisplay) {
            view.tag = item
            view.findViewById<TextView>(R.id.titleText).text = item.title
            FragmentUtils.showIf(view.findViewById<TextView>(R.id.titleText)) { !item.title.isNullOrEmpty() }
            view.findViewById<TextView>(R.id.subTitleText).text = item.subtitle
            FragmentUtils.showIf(view.findViewById<TextView>(R.id.subTitleText)) { !item.subtitle.isNullOrEmpty() }
            view.findViewById<TextView>(R.id.tertiaryText).text = item.tertiary
            FragmentUtils.showIf(view.findViewById<TextView>(R.id.tertiaryText)) { !item.tertiary.isNullOrEmpty() }
            FragmentUtils.showIf(view.findViewById<AppCompatImageView>(R.id.registeredIcon)) { item.isRegistered }

            view.findViewById<AppCompatImageButton>(R.id.favoriteBtn).setImageResource(
                    if (item.isFavorite) R.drawable.ic_action_star else R.drawable.ic_action_star_outline)

            // Reports the item bound to this view, so a child's star reports the child and not its
            // parent.
            view.findViewById<AppCompatImageButton>(R.id.favoriteBtn).setOnClickListener { listener.onFavoriteClick(item) }
        }
    }
}
