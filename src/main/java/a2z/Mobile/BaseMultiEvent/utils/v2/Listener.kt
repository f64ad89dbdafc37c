package a2z.Mobile.BaseMultiEvent.utils.v2

/**
 * Receives taps on the rows of a list.
 */
interface Listener<T> {
    fun onItemClick(item: T)
}
