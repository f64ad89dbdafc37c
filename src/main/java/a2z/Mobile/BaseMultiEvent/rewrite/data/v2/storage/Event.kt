package a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage

import java.util.Date

/**
 * An event as kept in LocalStorage: its ids, signed-in user, dates and buzz state.
 */
data class Event(
        val eventId: Int,
        val externalEventId: Int,
        val currentUser: User = User(),
        val startDate: Date = Date(),
        val endDate: Date = Date(),
        val buzzList: List<Buzz> = emptyList(),
        val lastBuzzFetch: Long = 0,
        val readBuzz: Set<Int> = emptySet(),
        val isPrivate: Boolean = false
)
