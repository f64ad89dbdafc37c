/*
 * Fetches the speaker list in a coroutine started from init and publishes it in speakers. Errors
 * are only logged, so speakers then stays without a value.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.speaker.list

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.Speaker
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.SpeakerRepository

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import core.logging.ErrorLogger

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Loads the current event's speakers once, when the screen's view model is made.
 */
class SpeakerListViewModel : ViewModel() {

    val speakers = MutableLiveData<List<Speaker>>()

    init {
        GlobalScope.launch {
            try {
                // Uses postValue because GlobalScope.launch with no dispatcher runs off the main
                // thread.
                speakers.postValue(SpeakerRepository.INSTANCE.getSpeakersForCurrentEvent().await())
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
    }
}
