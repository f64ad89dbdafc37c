/*
 * Tests AdListAdapter, the click handling for each kind of ad, AdView load tracking and the banner
 * in the launcher's drawer, all against a stub event server. setUp shuts down the existing
 * AnalyticsManager's executor and clears the AnalyticsManager and PreferenceStore singletons by
 * reflection. It also drops the ads cached in AppSettings and installs the application's own
 * Picasso as the singleton, so every test starts from fresh state. Tests that need the server's
 * ads, flip interval or event name first sync event 5969. Banner events are checked through the
 * server's recorded analytics, read only after the manager's executor has run an empty task.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.ads

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home.QrCodeGameHomeActivity
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsManager
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.DataService
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.A2zXMLRootAdNode.Ad
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppSettings
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail.ExhibitorProfileActivity
import a2z.Mobile.BaseMultiEvent.rewrite.meta.splash.SplashActivity2
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment
import a2z.Mobile.Event5969.R
import a2z.stubs.server.EventServer
import android.os.Looper
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.ExecutorService

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = EventServer.start(0).also { System.setProperty("a2z.server", it.baseUrl()) }
    /**
     * A plain activity that has gone through setup acts as the context for adapter views and as
     * the launcher whose started intents are inspected.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun field(c: Class<*>, name: String) = c.getDeclaredField(name).apply { isAccessible = true }

    @Before fun setUp() {
        // A fresh analytics manager for this application
        (field(AnalyticsManager::class.java, "executor").get(AnalyticsManager.getInstance(app)) as ExecutorService).shutdownNow()
        listOf(AnalyticsManager::class.java, PreferenceStore::class.java).forEach { field(it, "instance").set(null, null) }
        // With ads cleared, only a sync inside the current test can fill the list that adapters
        // fall back to.
        AppSettings.getInstance().ads = null
        // Picasso keeps the first application's instance, whose loads earlier tests cut off: this application's own one serves
        field(Picasso::class.java, "singleton").set(null, field(A2zApplication::class.java, "picasso").get(app))
    }

    @After fun tearDown() {
        server.stop()
        System.clearProperty("a2z.server")
    }

    /** (action, screen, item id) of each banner event the server got. */
    private fun tracked(): List<List<String>> {
        (field(AnalyticsManager::class.java, "executor").get(AnalyticsManager.getInstance(app)) as ExecutorService).submit {}.get()
        // Blocking on an empty task submitted after the clicks or loads means those sends have had
        // their turn on the executor. Only BannerAd events are kept, each reduced to its Action,
        // Screen and ItemID strings.
        return server.analytics.filter { it["Category"].asString == "BannerAd" }.map { e -> listOf("Action", "Screen", "ItemID").map { e[it].asString } }
    }

    /** Waits with the clock running: Picasso hands out loaded images in batches 200 ms apart. */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /**
     * Inflates the single ad's view inside a FrameLayout parent and taps it.
     */
    private fun click(ad: Ad) = AdListAdapter(listOf(ad)).getView(0, null, FrameLayout(activity)).performClick()

    @Test fun adapterShowsAnAdHidesPastTheListAndRefillsFromTheSettings() {
        // test() subscribes to the sync, and assertValue checks it emitted the event id.
        DataService.getInstance(app).syncEventData("5969", true).test().assertValue("5969")
        assertEquals(6000, AppSettings.getInstance().adFlipInterval)
        // An empty list makes the adapter fall back to the synced ads: position 0 shows ad 501
        // with its image URL.
        val adapter = AdListAdapter(emptyList())

        val view = adapter.getView(0, null, FrameLayout(activity))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ad_image).visibility)
        assertEquals(501L, adapter.getItemId(0))
        assertEquals("https://images.example/ads/ad_anchor.png", (adapter.getItem(0) as Ad).defaultUrl)
        // A position past the list yields a view that is GONE rather than an error.
        assertEquals(View.GONE, adapter.getView(1, null, FrameLayout(activity)).visibility)
        // A null list also falls back to the settings and reports one item.
        val unset = AdListAdapter(null)
        assertEquals(1, unset.count)
        assertEquals(View.VISIBLE, unset.getView(0, null, FrameLayout(activity)).findViewById<View>(R.id.ad_image).visibility)
    }

    @Test fun adWithABoothOpensTheExhibitorWithTheOpenAnimation() {
        // An ad with booth "12" opens that exhibitor and ignores its URL.
        click(Ad("7", "12", "https://ignored.example", "https://images.example/ads/a.png"))

        val started = shadowOf(activity).nextStartedActivity
        assertEquals("a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail.ExhibitorProfileActivity", started.component!!.className)
        assertEquals(12, started.getIntExtra("boothid", 0))
        assertEquals(R.anim.activity_open_enter, shadowOf(activity).pendingTransitionEnterAnimationResourceId)
        // The click is logged as SponsorClickThru with an empty screen and item id "12".
        assertEquals(listOf(listOf("SponsorClickThru", "", "12")), tracked())
    }

    @Test fun adWithAUrlOpensItInTheWebOverlayWithTheEventFilledIn() {
        DataService.getInstance(app).syncEventData("5969", true).test().assertValue("5969")
        // The {event_id} and {event_name} tokens are replaced from the synced event, with the name
        // form-encoded so spaces become +. Fragment type 15 shows the page in the overlay's web
        // view.
        click(Ad("-1", null, "https://sponsor.example/?e={event_id}&n={event_name}", "https://images.example/ads/a.png"))

        val started = shadowOf(activity).nextStartedActivity
        assertEquals("a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity", started.component!!.className)
        assertEquals(15, started.getIntExtra("key_fragment_type", 0))
        assertEquals("https://sponsor.example/?e=5969&n=Harbor+Expo+2026", (started.getSerializableExtra("config") as WebviewFragment.Config).url)
        assertEquals(listOf(listOf("SponsorClickThru", "", "-1")), tracked())
    }

    @Test fun adWithNeitherOnlyLogsTheClick() {
        // With both booth and URL empty, nothing opens, but the click is still logged with an
        // empty item id.
        click(Ad("9", "", "", "https://images.example/ads/a.png"))

        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(listOf(listOf("SponsorClickThru", "", "")), tracked())
    }

    @Test fun drawerBannerLogsUnderDashboardOtherBannersUnderTheCurrentScreen() {
        DataService.getInstance(app).syncEventData("5969", true).test().assertValue("5969")
        val drawer = Robolectric.buildActivity(QrCodeGameHomeActivity::class.java).setup().get()
        // The drawer banner of the game home gets the single synced ad. Its Load event, item 11,
        // is logged under Dashboard, not under the current screen.
        assertEquals(1, drawer.findViewById<AdView>(R.id.ad_view).adapter.count)
        AnalyticsManager.getInstance(app).setCurrentScreen("SessionList")
        // Setting the adapter on an AdView outside the drawer logs Load under whatever screen is
        // current, here SessionList, with item 8.
        AdView(activity).apply { tag = "list" }.adapter = AdListAdapter(listOf(Ad("8", "", "https://sponsor.example", "https://images.example/ads/a.png")))

        assertEquals(listOf(listOf("Load", "Dashboard", "11"), listOf("Load", "SessionList", "8")), tracked())
    }

    @Test fun launcherDrawerShowsTheBannerImageAndATapOpensTheExhibitorWithItsLogo() {
        // The splash syncs the event, then finishes after starting the first screen.
        val splash = Robolectric.buildActivity(SplashActivity2::class.java).setup().get()
        waitUntil { splash.isFinishing }
        val first = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val drawer = Robolectric.buildActivity(Class.forName(first.component!!.className) as Class<AppCompatActivity>, first).setup().get()
        val banner = drawer.findViewById<AdView>(R.id.ad_view)
        // The banner's image view may not exist until the ad is inflated, hence the safe call.
        waitUntil { banner.findViewById<ImageView>(R.id.ad_image)?.drawable != null }
        drawer.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        // The window has no real size here, so the decor view is measured and laid out at exactly
        // 480 by 800. That gives the banner a height and a position to tap.
        drawer.window.decorView.apply { measure(exactly(480), exactly(800)); layout(0, 0, 480, 800) }
        assertTrue("banner height ${banner.height}", banner.height > 0)

        val at = IntArray(2).also { banner.getLocationInWindow(it) }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // Down then up, 5 px inside the banner's top-left corner, dispatched from the decor
            // view so the touch passes through the open drawer as a real tap would.
            drawer.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at[0] + 5f, at[1] + 5f, 0))
        }
        // Running the main looper lets the click finish and start the exhibitor screen.
        shadowOf(Looper.getMainLooper()).idle()
        val profile = Robolectric.buildActivity(ExhibitorProfileActivity::class.java, shadowOf(drawer).nextStartedActivity).setup().get()
        // The profile reached from the banner shows the booth's exhibitor and loads its logo.
        waitUntil { profile.findViewById<ImageView>(R.id.exhibitor_logo).drawable != null }
        assertEquals("Anchor Works", profile.findViewById<TextView>(R.id.exhibitor_name).text.toString())
    }
}
