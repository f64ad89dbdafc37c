package a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home.QrCodeGameHomeActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.DataService
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor.ExhibitorListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment
import a2z.Mobile.BaseMultiEvent.rewrite.speaker.list.SpeakerListFragment
import a2z.Mobile.BaseMultiEvent.utils.v2.BackHandler
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.Event5969.R
import a2z.stubs.server.EventServer
import android.content.Intent
import android.support.v4.app.Fragment
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FragmentDrawerActivityTest {

    class Handler(var takes: Boolean) : Fragment(), BackHandler {
        override fun handleBackPressed() = takes
    }

    private fun host(type: Int, vararg extras: Pair<String, java.io.Serializable>) = Robolectric.buildActivity(FragmentDrawerActivity::class.java,
            Intent().putExtra("key_fragment_type", type).apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    @Test
    fun hostAddsTheFragmentAndBackAsksItFirst() {
        val web = host(15, "config" to WebviewFragment.Config("https://harbor.example/a", false, true, true))
        assertTrue(web.supportFragmentManager.findFragmentByTag("current_fragment") is WebviewFragment)
        val fixedBar = host(1, "key_appbar_scrollable" to false)
        assertEquals(R.id.parent_coordinator, (fixedBar.supportFragmentManager.findFragmentByTag("current_fragment")!!.view!!.parent as android.view.View).id)

        val handler = Handler(true)
        web.supportFragmentManager.beginTransaction().replace(R.id.fragmentHolder, handler, "current_fragment").commitNow()
        web.onBackPressed()
        assertFalse(web.isFinishing)
        handler.takes = false
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }

    @Test
    fun overlayShowsTitleAndFragment() {
        val overlay = Robolectric.buildActivity(OverlayActivity::class.java,
                OverlayActivity.Builder(1).withTitle("Partners").build(RuntimeEnvironment.getApplication())).setup().get()
        assertEquals("Partners", overlay.supportActionBar!!.title)
        assertTrue(overlay.supportFragmentManager.findFragmentByTag("overlay_frag_tag") is ExhibitorListFragment)
    }

    @Test
    fun drawerListsTheSyncedEntriesAndOpensThem() {
        val server = EventServer.start(0)
        System.setProperty("a2z.server", server.baseUrl())
        try {
            DataService.getInstance(RuntimeEnvironment.getApplication()).syncEventData("5969", true).test().assertValue("5969")
            val drawer = Robolectric.buildActivity(FragmentDrawerActivity::class.java).setup().get()
            val list = drawer.findViewById<ListView>(R.id.drawer_list)
            assertEquals(listOf("Booth Game", "Sessions", "Exhibitors", "Venue", "Speakers", "Login", "Summit Tech Days"), (0 until list.count).map { list.getItemAtPosition(it) })

            fun open(position: Int) = list.performItemClick(null, position, 0).let { shadowOf(drawer).nextStartedActivity }
            val exhibitors = open(2)
            assertEquals(FragmentDrawerActivity::class.java.name to 1, exhibitors.component!!.className to exhibitors.getIntExtra("key_fragment_type", 0))
            assertEquals(QrCodeGameHomeActivity::class.java.name, open(0).component!!.className)
            val venue = open(3)
            assertEquals("https://harbor.example/venue", (venue.getSerializableExtra("config") as WebviewFragment.Config).url)
            val opened = Robolectric.buildActivity(FragmentDrawerActivity::class.java, exhibitors).setup().get()
            assertTrue(opened.supportFragmentManager.findFragmentByTag("current_fragment") is ExhibitorListFragment)
            val speakers = Robolectric.buildActivity(FragmentDrawerActivity::class.java, open(4)).setup().get()
            assertTrue(speakers.supportFragmentManager.findFragmentByTag("current_fragment") is SpeakerListFragment)
        } finally {
            server.stop()
            System.clearProperty("a2z.server")
        }
    }
}
