/*
 * Loads the current event's speakers, picks the one whose SpeakerID matches the extra and fills
 * three text views. If no speaker matches, the views keep the layout's text.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.speaker.detail

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.SpeakerRepository
import a2z.Mobile.Event5969.R

import android.widget.TextView

import core.logging.ErrorLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The profile of the current event's speaker with the "speakerid" extra: name, title and company,
 * biography, as the server lists them.
 */
class SpeakerProfileActivity : BaseActivity() {

    override fun setupScreen() {
        setContentView(R.layout.activity_speaker_profile)
        // This is 0 when the extra is absent, which matches only a speaker whose id is 0.
        val speakerId = intent.getIntExtra("speakerid", 0)
        GlobalScope.launch(Dispatchers.Main) {
            try {
                SpeakerRepository.INSTANCE.getSpeakersForCurrentEvent().await().firstOrNull { it.SpeakerID == speakerId }?.let {
                    findViewById<TextView>(R.id.speaker_name).text = "${it.FirstName} ${it.LastName}"
                    // Empty title or company parts are dropped, e.g. title "CEO" with an empty
                    // company gives "CEO".
                    findViewById<TextView>(R.id.speaker_subtitle).text = listOf(it.Title, it.Company).filter { it.isNotEmpty() }.joinToString(", ")
                    findViewById<TextView>(R.id.speaker_biography).text = it.Profile
                }
            } catch (e: Exception) {
                // Any failure while loading is only logged, and the screen keeps its layout's
                // text.
                ErrorLogger.log(e)
            }
        }
    }
}
