/*
 * Tests how FragmentDrawerActivity hosts fragments and handles back, how OverlayActivity shows a
 * title, and drawer navigation after the launcher has synced the event. It also covers My
 * Schedule, a leaderboard deep link and Buzz read state, all against a stub event server. Before
 * each test the stored current event is reset to signed out, with a buzz fetch time of 0 and no
 * messages read. launch opens SplashActivity2, waits for it to finish and builds the activity it
 * started. open then taps a drawer entry by title and builds the next started activity, so screens
 * are chained through the intents each one starts.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home.QrCodeGameHomeActivity
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home.QrCodeGameHomeFragment
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor.ExhibitorListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.meta.splash.SplashActivity2
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment
import a2z.Mobile.BaseMultiEvent.rewrite.speaker.list.SpeakerListFragment
import a2z.Mobile.BaseMultiEvent.utils.NavigationIntents
import a2z.Mobile.BaseMultiEvent.utils.v2.BackHandler
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.Event5969.R
import a2z.stubs.server.EventServer
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FragmentDrawerActivityTest {

    /**
     * A fragment whose back-press answer the test can flip: true consumes back, false lets the
     * host finish.
     */
    class Handler(var takes: Boolean) : Fragment(), BackHandler {
        override fun handleBackPressed() = takes
    }

    private val server = EventServer.start(0).also { System.setProperty("a2z.server", it.baseUrl()) }
    private val storage = LocalStorage.INSTANCE

    @Before
    fun signedOutWithNoBuzzRead() = storage.setCurrentEvent(storage.currentEvent.copy(currentUser = User(), lastBuzzFetch = 0, readBuzz = emptySet()))

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("a2z.server")
    }

    /**
     * Returns at the deadline without failing. A timeout shows up in the caller's later
     * assertions.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // idle runs everything posted to the main looper, and the sleep gives background
            // loading real time.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Collects the text of every TextView under the view, depth first.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<AppCompatActivity>, intent).setup().get()

    /** Opens the launcher, which syncs the event, and the first screen it starts. */
    private fun launch(): AppCompatActivity {
        val splash = Robolectric.buildActivity(SplashActivity2::class.java).setup().get()
        waitUntil { splash.isFinishing }
        return start(shadowOf(splash).nextStartedActivity)
    }

    /** Taps the drawer entry with this title and opens the screen it starts. */
    private fun AppCompatActivity.open(title: String): AppCompatActivity {
        val list = findViewById<ListView>(R.id.drawer_list)
        // Clicks the first position whose item equals the title. first throws if no entry matches.
        list.performItemClick(null, (0 until list.count).first { list.getItemAtPosition(it) == title }, 0)
        return start(shadowOf(this).nextStartedActivity)
    }

    /**
     * Starts the host with a fragment type plus any serializable extras.
     */
    private fun host(type: Int, vararg extras: Pair<String, java.io.Serializable>) = Robolectric.buildActivity(FragmentDrawerActivity::class.java,
            Intent().putExtra("key_fragment_type", type).apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    @Test
    fun hostAddsTheFragmentAndBackAsksItFirst() {
        // Type 15 with a Config hosts WebviewFragment under the tag "current_fragment".
        val web = host(15, "config" to WebviewFragment.Config("https://harbor.example/a", false, true, true))
        assertTrue(web.supportFragmentManager.findFragmentByTag("current_fragment") is WebviewFragment)
        val fixedBar = host(1, "key_appbar_scrollable" to false)
        // With a non-scrollable app bar, the fragment's view sits directly in parent_coordinator.
        assertEquals(R.id.parent_coordinator, (fixedBar.supportFragmentManager.findFragmentByTag("current_fragment")!!.view!!.parent as android.view.View).id)

        val handler = Handler(true)
        // Replacing the fragment under the same tag makes the host consult this handler on back:
        // while it returns true, the activity stays.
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
        val drawer = launch()
        val list = drawer.findViewById<ListView>(R.id.drawer_list)
        assertTrue((0 until list.count).map { list.getItemAtPosition(it) }
                .containsAll(listOf("Exhibitors", "Sessions", "Booth Game", "Venue", "Speakers", "My Schedule", "Buzz")))

        val exhibitors = drawer.open("Exhibitors")
        // The Exhibitors entry starts the host with fragment type 1.
        assertEquals(1, exhibitors.intent.getIntExtra("key_fragment_type", 0))
        assertTrue(exhibitors.supportFragmentManager.findFragmentByTag("current_fragment") is ExhibitorListFragment)
        assertEquals(QrCodeGameHomeActivity::class.java, drawer.open("Booth Game").javaClass)
        // The Venue entry carries a web Config whose URL comes from the synced data.
        assertEquals("https://harbor.example/venue", (drawer.open("Venue").intent.getSerializableExtra("config") as WebviewFragment.Config).url)

        val speakers = drawer.open("Speakers")
        assertTrue(speakers.supportFragmentManager.findFragmentByTag("current_fragment") is SpeakerListFragment)
        val rows = speakers.findViewById<RecyclerView>(R.id.recyclerView)
        // The stub serves two speakers, and the test taps the row showing the expected speaker.
        waitUntil { rows.childCount == 2 }
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it).contains("Ben Tide") }.performClick()
        val profile = start(shadowOf(speakers).nextStartedActivity).window.decorView
        waitUntil { texts(profile).contains("Ben Tide") }
        assertTrue(texts(profile).containsAll(listOf("Ben Tide", "CTO, Bluewater Nets",
                "Ben leads the net design team at Bluewater and sails the Gulf of Maine every summer.")))
    }

    @Test
    fun myScheduleShowsTheStarredSessionsAndTheAppointment() {
        server.users[1] = JsonParser.parseString("{FirstName: 'Ann', LastName: 'Lee', Email: 'ann@harbor.example', Password: 'pw'}").asJsonObject
        // The test expects login to the stub account to return null.
        assertNull(runBlocking { UserRepository.INSTANCE.loginWithEmail("ann@harbor.example", "pw").await() })
        val sessions = launch().open("Sessions")
        val pager = sessions.findViewById<ViewPager>(R.id.viewPager)
        // Each pager child is one day page holding its own RecyclerView.
        fun days() = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<RecyclerView>(R.id.recyclerView) }
        waitUntil { days().size == 2 && days().all { it.childCount > 0 } }
        // Stars the first session of each day. Each star is sent to the server as an itinerary
        // entry, so the test waits for two.
        days().forEach { it.getChildAt(0).findViewById<View>(R.id.favoriteBtn).performClick() }
        waitUntil { server.itineraries.size == 2 }

        val schedule = sessions.open("My Schedule").findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { texts(schedule).contains("Meeting with Anchor Works") }
        // The schedule lists the starred sessions along with the appointment and another entry
        // from the server.
        assertTrue(texts(schedule).containsAll(listOf("Opening keynote", "Port logistics", "Meeting with Anchor Works", "Mooring gear demo")))
        assertFalse("the unstarred child", texts(schedule).contains("Keynote Q&A"))
    }

    @Test
    fun leaderboardLinkOpensTheBoothGameHome() {
        // The leaderboard deep link resolves to an overlay hosting the game home fragment.
        val home = start(NavigationIntents.parseDeepLink("event5969/leaderboard/id/", launch(), true, null))
        assertTrue(home.supportFragmentManager.findFragmentByTag("overlay_frag_tag") is QrCodeGameHomeFragment)
        assertTrue(texts(home.findViewById(R.id.qr_code_game_home_f_booths_list)).contains("Anchor Works"))
        home.findViewById<View>(R.id.qr_code_game_home_f_login_btn).performClick()
        assertEquals(0, shadowOf(home).nextStartedActivity.getIntExtra("key_fragment_type", -1))
    }

    @Test
    fun buzzListsTheMessagesAndATappedOneStaysRead() {
        val first = launch()
        // Each call reopens Buzz from the first screen and waits for its three rows.
        fun openBuzz() = first.open("Buzz").findViewById<RecyclerView>(R.id.recyclerView).also { list -> waitUntil { list.childCount == 3 } }
        val messages = openBuzz()
        assertTrue(texts(messages).containsAll(listOf("Welcome", "Doors open at 9")))
        assertTrue(texts(messages).any { it.startsWith("Harbor Expo, ") })
        // After the second message is tapped, reopening Buzz shows only that row's unread mark
        // hidden, so the read state outlives the screen.
        messages.getChildAt(1).performClick()
        val reopened = openBuzz()
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.VISIBLE),
                (0 until reopened.childCount).map { reopened.getChildAt(it).findViewById<View>(R.id.unreadMark).visibility })
    }
}
