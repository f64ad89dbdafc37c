package a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage

/**
 * The signed-in user of an event; no contactId means nobody is signed in.
 */
data class User(val contactId: Int? = null, val firstName: String? = null, val lastName: String? = null)
