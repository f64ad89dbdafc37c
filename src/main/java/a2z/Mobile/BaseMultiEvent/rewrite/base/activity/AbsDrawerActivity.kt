package a2z.Mobile.BaseMultiEvent.rewrite.base.activity

import a2z.Mobile.BaseMultiEvent.rewrite.ads.AdListAdapter
import a2z.Mobile.BaseMultiEvent.rewrite.ads.AdView
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppSettings
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation
import a2z.Mobile.BaseMultiEvent.rewrite.data.manager.NavigationManager
import a2z.Mobile.BaseMultiEvent.utils.NavigationIntents
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.Event5969.R
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.widget.ArrayAdapter
import android.widget.ListView

/**
 * A screen with the toolbar and the navigation drawer; its content goes into fragmentHolder (or
 * parent_coordinator for a fixed app bar); the drawer lists the event's navigation entries and shows
 * its ad banners.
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
        val entries = NavigationManager.get().navigationMap.values.toList()
        findViewById<ListView>(R.id.drawer_list).apply {
            adapter = ArrayAdapter(this@AbsDrawerActivity, android.R.layout.simple_list_item_1, entries.map { it.Name() })
            setOnItemClickListener { _, _, position, _ -> openNavigation(entries[position]) }
        }
    }

    /** Opens the entry's screen; an entry that cannot be routed (error, unmatched link) opens nothing. */
    private fun openNavigation(navigation: Navigation) {
        drawerLayout.closeDrawers()
        val intent = NavigationIntents.buildNavigationIntent(this, navigation) ?: return
        if (!intent.getBooleanExtra("error", false)) startActivity(intent)
    }

    fun findToolbar(): Toolbar = findViewById(R.id.toolbar)

    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    open fun updateNavigationIcon() {}
}
