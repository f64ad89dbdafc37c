package a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage

import java.util.Date

/**
 * A buzz message of an event as kept in LocalStorage.
 */
data class Buzz(val buzzId: Int, val title: String?, val body: String?, val sender: String?, val receivedAt: Date)
