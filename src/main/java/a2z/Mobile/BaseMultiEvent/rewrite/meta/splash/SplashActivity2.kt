package a2z.Mobile.BaseMultiEvent.rewrite.meta.splash

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home.QrCodeGameHomeActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.manager.NavigationManager
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.utils.NavigationIntents
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * The launcher: makes the event it is started for (the `chirpe_event_id` extra, else the stored
 * current event, else the settings' EventId) the current one, then opens the app's first screen:
 * the event's first navigation entry, or the QR-code game home while the event has none synced.
 */
class SplashActivity2 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val preferenceStore = PreferenceStore.getInstance(this)
        val eventId = intent.getStringExtra("chirpe_event_id")
                ?: preferenceStore.getString("chirpe", "current_event_id").ifEmpty { AppConfig.getInstance().getString("EventId") }
        preferenceStore.putString("chirpe", "current_event_id", eventId).apply()
        LocalStorage.INSTANCE.currentEventId = eventId.toInt()

        val firstScreen = NavigationManager.get().navigationMap.values.firstOrNull()
                ?.let { NavigationIntents.buildNavigationIntent(this, it) }?.takeUnless { it.getBooleanExtra("error", false) }
        startActivity(firstScreen ?: Intent(this, QrCodeGameHomeActivity::class.java))
        finish()
    }
}
