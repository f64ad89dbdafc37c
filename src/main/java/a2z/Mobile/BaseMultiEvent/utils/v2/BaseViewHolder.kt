package a2z.Mobile.BaseMultiEvent.utils.v2

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

/** A row inflated from [layoutId] that shows one item. */
abstract class BaseViewHolder<T>(layoutId: Int, parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    abstract fun bind(item: T)
}
