package a2z.Mobile.BaseMultiEvent.rewrite.meta.splash

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home.QrCodeGameHomeActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.DataService
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.manager.NavigationManager
import a2z.Mobile.BaseMultiEvent.utils.NavigationIntents
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * The launcher: syncs the event it is started for (the `chirpe_event_id` extra, else the stored
 * current event, else the settings' EventId), makes it the current one, then opens the app's
 * first screen: the event's first navigation entry, or the QR-code game home while the event has
 * none. Offline or on a failed sync it goes on with what is stored.
 */
class SplashActivity2 : AppCompatActivity() {

    private var sync: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val eventId = intent.getStringExtra("chirpe_event_id")
                ?: PreferenceStore.getInstance(this).getString("chirpe", "current_event_id").ifEmpty { AppConfig.getInstance().getString("EventId") }
        sync = DataService.getInstance(this).syncEventData(eventId, false)
                .doOnError(Timber::e)
                .onErrorReturnItem(eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { openFirstScreen(it) }
    }

    private fun openFirstScreen(eventId: String) {
        NavigationIntents.switchEvent(this, eventId)
        val firstScreen = NavigationManager.get().navigationMap.values.firstOrNull()
                ?.let { NavigationIntents.buildNavigationIntent(this, it) }?.takeUnless { it.getBooleanExtra("error", false) }
        startActivity(firstScreen ?: Intent(this, QrCodeGameHomeActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        sync?.dispose()
        super.onDestroy()
    }
}
