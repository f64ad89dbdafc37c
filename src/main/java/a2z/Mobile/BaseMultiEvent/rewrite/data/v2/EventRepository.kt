/*
 * Serves buzz messages for an event from local storage and refreshes them from the remote API when
 * the stored copy is older than five minutes or a refresh is forced. getBuzzList runs on
 * GlobalScope and returns a Deferred. When a fetch is needed, it converts the API items to Buzz
 * objects and saves them with a new fetch time. Stored events are replaced with copies rather than
 * changed in place. The current-event variants look up the current event id first.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.Buzz
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.Event
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import android.content.Context

import java.util.Date

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class EventRepository(inject: ServiceLocator) : BaseRepository(inject) {

    companion object {
        /**
         * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
         */
        const val FETCH_INTERVAL = 5 * 60 * 1000
        const val API_DATE_FORMAT = "yyyy/MM/dd h:mm:ss a"

        val INSTANCE by lazy {

            EventRepository(ServiceLocator.getInstance())
        }

        /** Builds the shared instance at start. */
        @JvmStatic
        fun init(context: Context) {
            // Reading INSTANCE forces the lazy block to run now; the context argument is not used.
            INSTANCE
        }
    }

    private val localStorage: LocalStorage = inject.localStorage

    fun getCurrentEvent(): Event {

        return localStorage.getCurrentEvent()
    }

    fun getBuzzListForCurrentEvent(force: Boolean = false): Deferred<List<Buzz>> =

            getBuzzList(localStorage.getCurrentEventId(), force)

    fun getBuzzList(eventId: Int, force: Boolean): Deferred<List<Buzz>> = GlobalScope.async {

                // if data needs refreshing, go fetch info!
                if (needsRefreshing(localStorage.getEvent(eventId).lastBuzzFetch) || force)
                    // The event is read again afterwards, so the freshly fetched list is returned;
                    // any failure here surfaces when the caller awaits.
                    fetchBuzzRemotely(eventId)

                // return buzz list from local storage
                localStorage.getEvent(eventId).buzzList
            }

    fun markBuzzRead(eventId: Int, buzzId: Int) {

        localStorage.getEvent(eventId).also {

            // create copy of read buzz
            val newReadBuzz = it.readBuzz.toMutableSet()

            // Adding an id that is already present leaves the set unchanged, so marking twice has
            // no further effect.
            newReadBuzz.add(buzzId)

            // set new object with updated read buzz
            localStorage.setEvent(
                    eventId,
                    it.copy(readBuzz = newReadBuzz)
            )
        }
    }

    fun markBuzzReadForCurrentEvent(buzzId: Int) {

        markBuzzRead(localStorage.getCurrentEventId(), buzzId)
    }

    private suspend fun fetchBuzzRemotely(eventId: Int) {

        // fetch buzz list and convert to local objects
        val buzzList = expoServiceApi.getBuzzList(eventId.toString())
                .await()
                .value?.map {

                    // For "/Date(1500000000000)/" the two replaces leave "1500000000000", which
                    // becomes epoch millis; text that does not reduce to digits throws
                    // NumberFormatException.
                    Buzz(
                            buzzId = it.MessageID,
                            title = it.Title,
                            body = it.Message,
                            sender = it.Sender,
                            // scheduled date comes as "/Date(<millis>)/"
                            receivedAt = it.DateScheduled
                                    .replace("/Date(", "")
                                    .replace(")/", "")
                                    .toLong().let {

                                Date(it)
                            }
                    )
                } ?: emptyList()

        // save updated buzz list and set last updated
        localStorage.getEvent(eventId).also {

            // A null value from the API stores an empty list, replacing earlier buzz, and still
            // stamps the fetch time.
            localStorage.setEvent(
                    eventId,
                    it.copy(
                            buzzList = buzzList,
                            lastBuzzFetch = Date().time
                    )
            )
        }
    }

    /**
     * With lastFetch 1000000, this turns true only once the current time exceeds 1300000.
     */
    private fun needsRefreshing(lastFetch: Long): Boolean =

            Date().time > lastFetch + EventRepository.FETCH_INTERVAL
}
