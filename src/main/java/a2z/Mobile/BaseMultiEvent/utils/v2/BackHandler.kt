package a2z.Mobile.BaseMultiEvent.utils.v2

/** A fragment in the drawer host that can take the back press; true when it did. */
interface BackHandler {
    fun handleBackPressed(): Boolean
}
