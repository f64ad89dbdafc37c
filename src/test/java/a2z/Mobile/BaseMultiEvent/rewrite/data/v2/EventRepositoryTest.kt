/*
 * Checks how the repository caches the buzz list fetched from the stub server and how it keeps the
 * read-buzz set. Before each test the current event's buzz list, last fetch time and read set are
 * cleared, so the first fetch always goes to the server. addBuzz appends a message to the server's
 * JSON, so later results show whether a fetch made a request.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.stubs.server.EventServer
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class EventRepositoryTest {
    private val server = EventServer.start(0).also { System.setProperty("a2z.server", it.baseUrl()) }
    private val storage = LocalStorage.INSTANCE
    private val repository = EventRepository.INSTANCE
    private val eventId = storage.currentEventId

    @Before
    fun freshEvent() = storage.setEvent(eventId, storage.getEvent(eventId).copy(buzzList = emptyList(), lastBuzzFetch = 0, readBuzz = emptySet()))

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("a2z.server")
    }

    private fun addBuzz(id: Int) = server.events()[0].getAsJsonArray("buzz")
            .add(JsonParser.parseString("""{"MessageID": $id, "Message": "m$id", "DateScheduled": "/Date(1781078400000)/"}"""))

    private fun fetch(force: Boolean) = runBlocking { repository.getBuzzList(eventId, force).await() }.map { it.buzzId }

    @Test
    fun buzzIsFetchedOnceInFiveMinutesAndAgainWhenForcedOrStale() {
        val served = runBlocking { repository.getBuzzListForCurrentEvent().await() }
        assertEquals(401 to 1781078400000L, served[0].buzzId to served[0].receivedAt.time)
        addBuzz(902)
        // An unforced fetch soon after the last one returns the cached list, so 902 is not seen
        // yet.
        assertEquals(served.map { it.buzzId }, fetch(false))
        assertEquals(served.map { it.buzzId } + 902, fetch(true))
        addBuzz(903)
        // Backdates the last fetch to one millisecond past FETCH_INTERVAL, so the unforced fetch
        // counts as stale and picks up 903.
        storage.setEvent(eventId, storage.getEvent(eventId).copy(lastBuzzFetch = Date().time - EventRepository.FETCH_INTERVAL - 1))
        assertEquals(served.map { it.buzzId } + 902 + 903, fetch(false))
    }

    @Test
    fun readBuzzIsASetAndSurvivesAFetch() {
        repository.markBuzzReadForCurrentEvent(401)
        // Marking 401 read through both calls leaves a single entry.
        repository.markBuzzRead(eventId, 401)
        assertEquals(setOf(401), storage.getEvent(eventId).readBuzz)
        // The handler marks 402 read while the fetch is in flight. The final set holds both ids,
        // so the fetch keeps read marks made during the request; the list itself becomes the
        // server's single entry.
        server.handle("/ExpoService/ExpoService.svc/GetBuzzList") {
            repository.markBuzzRead(eventId, 402)
            JsonParser.parseString("""{"value": [{"MessageID": 402, "DateScheduled": "/Date(1)/"}]}""")
        }
        assertEquals(listOf(402), fetch(true))
        assertEquals(setOf(401, 402), storage.getEvent(eventId).readBuzz)
    }
}
