package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.StringProvider
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage

object ResourceHelper {

    /** A user is logged in to the current event once it has a contact id. */
    fun isLoggedIn(): Boolean = LocalStorage.INSTANCE.currentEventUser.contactId != null

    /** The event's label with the given numeric id. */
    fun getLabel(id: Int): String = StringProvider.getInstance(A2zApplication.getInstance()).get(id)

    fun getString(id: Int): String = getLabel(id)
}
