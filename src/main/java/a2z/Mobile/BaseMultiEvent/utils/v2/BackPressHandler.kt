package a2z.Mobile.BaseMultiEvent.utils.v2

/** A fragment in the overlay host that can take the back press; true when it did. */
interface BackPressHandler {
    fun handleBackPress(): Boolean
}
