/*
 * Tests NavigationIntents, which turns navigation items and deep-link strings into intents, and
 * its switch from one event to another. Navigation types map to a host activity and a
 * `key_fragment_type`, sometimes with a serialized config. Links of the form
 * `event5969/<screen>/<key>/<value>` map to detail activities or overlay lists. Other URLs open a
 * web overlay or a media type. switchEvent moves stored settings, beacon data, push topics and
 * analytics to event 102, and the After method moves the shared stores back to 5969.
 */
package a2z.Mobile.BaseMultiEvent.utils

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home.QrCodeGameHomeActivity
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity
import a2z.Mobile.BaseMultiEvent.rewrite.beacon.BeaconStore
import a2z.Mobile.BaseMultiEvent.rewrite.beacon.storage.BeaconPrefsWriter
import a2z.Mobile.BaseMultiEvent.rewrite.data.database.AppDataSource
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Beacon
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.MessageDisplayManager
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor.ExhibitorListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.map.detail.MapActivity
import a2z.Mobile.BaseMultiEvent.rewrite.notes.list.NoteListActivity
import a2z.Mobile.BaseMultiEvent.rewrite.meta.splash.SplashActivity2
import a2z.Mobile.BaseMultiEvent.rewrite.other.NativeContentFragment
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment
import a2z.Mobile.BaseMultiEvent.rewrite.qrscanner.QRScanner
import a2z.Mobile.BaseMultiEvent.rewrite.session.detail.SessionDetailActivity
import a2z.Mobile.BaseMultiEvent.rewrite.session.list.SessionListFragment
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationIntentsTest {
    /**
     * The activity is only built, never created; it serves as a Context.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    /**
     * switchEvent changes both stores, and later tests assume event 5969 is current.
     */
    @After
    fun currentEventBack() {
        LocalStorage.INSTANCE.setCurrentEventId(5969)
        PreferenceStore.getInstance(activity).putString("chirpe", "current_event_id", "5969").apply()
    }

    /**
     * The type also serves as the item's name, so `Name()` returns it.
     */
    private fun route(type: String, url: String = "") = NavigationIntents.buildNavigationIntent(activity, Navigation(type, type, url))

    private fun link(url: String, overlays: Boolean = true) = NavigationIntents.parseDeepLink(url, activity, overlays, null)

    /**
     * Returns null for an implicit intent, which has no component.
     */
    private fun Intent.target() = component?.className

    /**
     * Returns -1 when the intent has no fragment type.
     */
    private fun Intent.type() = getIntExtra("key_fragment_type", -1)

    @Test
    fun pageTypesRouteToTheirHosts() {
        val schedule = route("Schedule")
        assertEquals(FragmentDrawerActivity::class.java.name to 5, schedule.target() to schedule.type())
        assertEquals("Schedule", (schedule.getSerializableExtra("navigation") as Navigation).Name())
        // The URL field "7" is read as a page id and lands in the config's second field.
        assertEquals(NativeContentFragment.Config(null, 7), route("NativeContentPage", "7").getSerializableExtra("config"))
        // The default of true means an absent extra fails the test.
        assertFalse(route("Login").getBooleanExtra("key_appbar_scrollable", true))
        assertEquals(WebviewFragment.Config("https://harbor.example/a", false, true, true),
                route("Content", "https://harbor.example/a").getSerializableExtra("config"))
        // A content link into the current event is a deep link; from navigation it opens in the drawer host
        val exhibitors = route("Content", "event5969/exhibitorlist/keyword/nets")
        assertEquals(FragmentDrawerActivity::class.java.name to 2, exhibitors.target() to exhibitors.type())
        assertEquals(QRScanner::class.java.name, route("QRReader").target())
        assertEquals(QrCodeGameHomeActivity::class.java.name, route("Leaderboard").target())
        val unknown = route("Nope")
        assertTrue(unknown.getBooleanExtra("error", false))
        // An unknown type gives an intent that flags the error and names no activity.
        assertNull(unknown.component)
    }

    @Test
    fun deepLinksOpenTheirScreens() {
        val session = link("event5969/session/sessionid/12")
        assertEquals(SessionDetailActivity::class.java.name, session.target())
        assertEquals(12, session.getIntExtra("sessionid", 0))
        assertTrue(session.getBooleanExtra("fromURL", false))
        // Builds the detail screen from that same intent, so the id must survive the trip through
        // the extras.
        val detail = Robolectric.buildActivity(SessionDetailActivity::class.java, session).setup().get()
        assertEquals("Session id 12", (detail.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text.toString())
        val notes = Robolectric.buildActivity(NoteListActivity::class.java, route("MyNotes")).setup().get()
        assertEquals("MyNotes", (notes.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text.toString())

        val search = link("event5969/session/keyword/boats")
        assertEquals(OverlayActivity::class.java.name to 6, search.target() to search.type())
        assertEquals("boats", (search.getSerializableExtra("config") as SessionListFragment.Config).query)
        // An empty keyword falls back to type 5, the same as the Schedule route.
        assertEquals(5, link("event5969/session/keyword/").type())
        assertEquals(3, (link("event5969/track/trackid/3").getSerializableExtra("config") as SessionListFragment.Config).trackId)

        assertEquals("nets", (link("event5969/exhibitorlist/keyword/nets").getSerializableExtra("config") as ExhibitorListFragment.Config).keyword)
        val category = link("event5969/exhibitorlist/prodcatid/8/tab/info")
        assertEquals(8, (category.getSerializableExtra("config") as ExhibitorListFragment.Config).productCategoryId)
        // The category id and tab are also copied as plain extras beside the config.
        assertEquals(8 to "info", category.getIntExtra("prodcatid", 0) to category.getStringExtra("tab"))
        // `key_title` is added before launch, and the overlay shows it above the category.
        val partners = Robolectric.buildActivity(OverlayActivity::class.java, category.putExtra("key_title", "Partners")).setup().get()
        assertEquals("Partners\nProduct category id 8", (partners.supportFragmentManager.fragments[0].view as TextView).text.toString())

        val map = link("event5969/map/mapid/4")
        assertEquals(MapActivity::class.java.name to 4, map.target() to map.getIntExtra("mapid", 0))
        val maps = link("event5969/map/mapid/")
        // A map link without an id opens the overlay with type 11 instead of MapActivity.
        assertEquals(OverlayActivity::class.java.name to 11, maps.target() to maps.type())
    }

    @Test
    fun unmatchedLinksOpenWebOrMedia() {
        val web = link("https://harbor.example/page")
        assertEquals(OverlayActivity::class.java.name to 15, web.target() to web.type())
        // With overlays off, a plain web link yields no intent at all.
        assertNull(link("https://harbor.example/page", overlays = false))
        val video = link("https://harbor.example/intro.MP4")
        assertEquals("video/*" to null, video.type to video.component)
        assertEquals("application/pdf", link("https://harbor.example/map.pdf").type)
    }

    @Test
    fun switchEventMovesStoresTopicsAndTracker() {
        val store = PreferenceStore.getInstance(activity)
        // Subscribes to the old event's topic so the test can see that switchEvent replaces it.
        FirebaseMessaging.getInstance().subscribeToTopic("5969")
        // Beacon data is written for event 5969; after the switch its stored event id must read
        // 102.
        BeaconPrefsWriter.write("5969", listOf(Beacon("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 101, 1)),
                store.getPreferences("chirpe_beacons").edit())
        store.putString("102", "message_display", "Welcome to Summit").apply()
        // `summit-guid` exists only in event 102's database, so reading it back from the store
        // shows that the switch copied it over.
        AppDataSource.getInstance(activity).getDatabase("102").execute("INSERT OR REPLACE INTO Setting VALUES ('DBGUID', 'summit-guid')")

        val splash = NavigationIntents.switchEvent(activity, "102")

        assertEquals(SplashActivity2::class.java.name to "102", splash.target() to splash.getStringExtra("chirpe_event_id"))
        assertEquals(102, LocalStorage.INSTANCE.currentEventId)
        assertEquals("102", store.getString("chirpe", "current_event_id"))
        assertEquals("the new event's setting", "summit-guid", store.getString("102", "DBGUID"))
        assertEquals("102", store.getPreferences("chirpe_beacons").getString(BeaconStore.KEY_EVENT_ID, null))
        assertEquals(setOf("102"), FirebaseMessaging.getInstance().subscribedTopics)
        // `single()` also requires that exactly one hit was sent.
        assertEquals("appstart", A2zApplication.getInstance().tracker!!.sentHits.single()["&ea"])
        assertEquals("Welcome to Summit", MessageDisplayManager.getInstance(activity).message)
        // FirebaseMessaging is shared, so the topic is dropped so that later tests do not start
        // subscribed.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("102")
    }
}
