/*
 * Fetches the current event's speakers from the server, reading the event id from LocalStorage on
 * each call.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * The speakers of the current event, as the server lists them.
 */
class SpeakerRepository(inject: ServiceLocator) : BaseRepository(inject) {

    companion object {
        /**
         * Built once, on first access, from the shared ServiceLocator.
         */
        val INSTANCE by lazy { SpeakerRepository(ServiceLocator.getInstance()) }
    }

    private val localStorage: LocalStorage = inject.localStorage

    fun getSpeakersForCurrentEvent(): Deferred<List<Speaker>> = GlobalScope.async {
        // A null list becomes empty; a failed request still fails the Deferred.
        expoServiceApi.getSpeakers(localStorage.currentEventId.toString()).await().value ?: emptyList()
    }
}
