/*
 * Supplies the Context extensions that the home fragment and the booth adapter call for
 * navigation, and the activity that holds that fragment. openProfile and openOverlay start their
 * screens unconditionally, while openScanner does nothing unless ResourceHelper reports a login.
 * onCreate adds the fragment only when the fragment manager does not already hold one under
 * homeFragmentTag, and trackScreenView reports a screen load to two analytics services.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.profile.QrCodeGameProfileActivity
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.scanner.QrCodeGameScannerActivity
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsLogger
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsManager
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.AbsDrawerActivity
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.BaseMultiEvent.utils.v2.ResourceHelper
import a2z.Mobile.Event5969.R

import android.content.Context
import android.content.Intent
import android.os.Bundle

// The home screen's actions, from whichever screen hosts it (this activity, or a drawer or overlay
// host for the leaderboard link)
internal fun Context.openProfile() {
    startActivity(Intent(this, QrCodeGameProfileActivity::class.java))
}

internal fun Context.openOverlay() {
    OverlayActivity.Builder(0).start(this)
}

internal fun Context.openScanner() {
    // When the user is not logged in, the call returns silently with no message, which is why the
    // fragment shows the login button instead of the scan button in that state.
    if(ResourceHelper.isLoggedIn()) startActivity(Intent(this, QrCodeGameScannerActivity::class.java))
}

/**
 * Hosts the QR code game home screen. The fragment shows the content and calls openProfile,
 * openOverlay and openScanner on its host.
 */
class QrCodeGameHomeActivity : AbsDrawerActivity() {

    private val homeFragmentTag = "qr_code_game_home_fragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentToolbar?.setSubtitleTextAppearance(this, R.style.ToolBarSubtitle)
        setToolbarTitle(getLabel(6422))

        // Add main fragment to activity
        val fragment = QrCodeGameHomeFragment.newInstance()

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        // After recreation the fragment manager restores the earlier fragment under this tag, so
        // replacing it again would throw away the restored fragment and its state. In that case
        // the new instance built above is simply discarded.
        if (fragmentManager.findFragmentByTag(homeFragmentTag) == null) {
            transaction.replace(R.id.fragmentHolder, fragment, homeFragmentTag)
            transaction.commit()
        }
    }

    override fun setupScreen() {
        super.setupScreen()

    }

    override fun trackScreenView() {
        AnalyticsManager.getInstance(this)
                .track(AnalyticsEventBuilder.builder()
                        .action("Load")
                        .category("Leaderboard")
                        .label("Leaderboard")
                        .referrer(if (intent.hasExtra("referrer")) intent.getStringExtra("referrer") else "").build())

        AnalyticsLogger.getInstance()
                .logEvent("Leaderboard", "VIEWLEADERBOARD", "Leaderboard", 0, 0, 0, "Leaderboard")
    }
}
