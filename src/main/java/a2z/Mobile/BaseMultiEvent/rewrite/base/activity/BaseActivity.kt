package a2z.Mobile.BaseMultiEvent.rewrite.base.activity

import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.TaskDescriptionHelper
import a2z.Mobile.BaseMultiEvent.utils.v2.ResourceHelper
import a2z.Mobile.Event5969.R
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View

/**
 * Base of the app's screens: the task takes the event's theme colour, subclasses lay out their
 * screen in setupScreen and report it in trackScreenView, both called from onCreate.
 */
open class BaseActivity : AppCompatActivity() {

    /** Set by screens shown over another one. */
    var isOverlay = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TaskDescriptionHelper.applyTaskDescription(this, ServiceLocator.getInstance().themeColor)
        setupScreen()
        trackScreenView()
    }

    open fun setupScreen() {}

    open fun trackScreenView() {}

    /** Shows or hides the screen's progress indicator (a view with the id loading), if it has one. */
    fun setLoading(loading: Boolean) {
        findViewById<View>(R.id.loading)?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun getLabel(id: Int): String = ResourceHelper.getLabel(id)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        onBackPressed()
        return true
    }
}
