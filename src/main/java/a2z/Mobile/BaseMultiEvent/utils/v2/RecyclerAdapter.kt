/*
 * Shows a list that is always replaced whole through setItems. The adapter keeps its own copy and
 * diffs the old copy against the new one with the item callback. It passes the resulting inserts,
 * removes, moves and changes on to RecyclerView, so unchanged rows keep their views. Subclasses
 * create the holders, and binding reads items by position.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView

/**
 * A list adapter whose new lists are compared with [diffCallback], so only the rows that changed
 * are redrawn; a position without an item binds [emptyItem].
 */
abstract class RecyclerAdapter<T : Any>(private val diffCallback: DiffUtil.ItemCallback<T>, private val emptyItem: T) :
        RecyclerView.Adapter<BaseViewHolder<T>>() {

    private var items: List<T> = emptyList()

    open fun setItems(newItems: List<T>) {
        val oldItems = items
        // This is a copy, so later edits to the caller's list cannot drift from what was diffed
        // and announced.
        items = newItems.toList()
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size
            override fun getNewListSize() = items.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                    diffCallback.areItemsTheSame(oldItems[oldPosition], items[newPosition])
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                    diffCallback.areContentsTheSame(oldItems[oldPosition], items[newPosition])
        }).dispatchUpdatesTo(this)
    }

    fun getItem(position: Int): T? = items.getOrNull(position)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        // Falls back to emptyItem when the position is past the end, e.g. position 3 of a
        // three-item list.
        holder.bind(getItem(position) ?: emptyItem)
    }
}
