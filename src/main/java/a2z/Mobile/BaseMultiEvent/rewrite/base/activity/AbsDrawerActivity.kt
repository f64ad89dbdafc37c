package a2z.Mobile.BaseMultiEvent.rewrite.base.activity

import a2z.Mobile.BaseMultiEvent.rewrite.ads.AdListAdapter
import a2z.Mobile.BaseMultiEvent.rewrite.ads.AdView
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppSettings
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.Event5969.R
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar

/**
 * A screen with the toolbar and the navigation drawer; its content goes into fragmentHolder (or
 * parent_coordinator for a fixed app bar). The drawer shows the event's ad banners.
 */
abstract class AbsDrawerActivity : BaseActivity() {

    var parentToolbar: Toolbar? = null
    lateinit var drawerLayout: DrawerLayout

    override fun setupScreen() {
        setContentView(R.layout.activity_drawer)
        drawerLayout = findViewById(R.id.drawer_layout)
        findViewById<AdView>(R.id.ad_view).adapter = AdListAdapter(AppSettings.getInstance().ads.orEmpty())
        parentToolbar = findToolbar()
        parentToolbar?.setBackgroundColor(ServiceLocator.getInstance().themeColor)
        setSupportActionBar(parentToolbar)
        val toggle = ActionBarDrawerToggle(this, drawerLayout, parentToolbar, R.string.drawer_open, R.string.drawer_close)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        updateNavigationIcon()
    }

    fun findToolbar(): Toolbar = findViewById(R.id.toolbar)

    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    open fun updateNavigationIcon() {}
}
