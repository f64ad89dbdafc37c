package a2z.Mobile.BaseMultiEvent.rewrite.base.activity

import android.support.v7.app.AppCompatActivity

/**
 * The app's screens' base (here only what the logged-in screen calls; the QR-game issue gives the rest).
 */
abstract class BaseActivity : AppCompatActivity() {

    /** Shows or hides the screen's busy indicator. */
    fun setLoading(loading: Boolean) {
        setSupportProgressBarIndeterminateVisibility(loading)
    }
}
