package a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage

/**
 * The signed-in user of an event; no contactId means nobody is signed in. The id sets are what the
 * user keeps for the event: sessions in the itinerary and registered for, exhibitors favourited
 * and visited.
 */
data class User(
        val contactId: Int? = null,
        val firstName: String? = null,
        val lastName: String? = null,
        val itinerarySessionIds: Set<Int> = emptySet(),
        val registeredSessionIds: Set<Int> = emptySet(),
        val favoritedExhibitors: Set<Int> = emptySet(),
        val visitedExhibitors: Set<Int> = emptySet()
)
