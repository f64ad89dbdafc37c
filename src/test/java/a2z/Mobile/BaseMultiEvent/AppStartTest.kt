/*
 * Boots the application under Robolectric and checks which screen the launcher opens. It covers
 * three cases: offline on stored data, against the local EventServer while switching events
 * through the drawer, and the periodic refresh across stop and start. launch() builds the splash,
 * pumps the main looper through waitFor until the splash finishes, and returns the intent it
 * started; open() builds the activity that intent names. The tests change process-wide state and
 * put it back in finally blocks or the @After hook.
 */
package a2z.Mobile.BaseMultiEvent

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.QrCodeGameApi
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.BoothQrCode
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home.QrCodeGameHomeActivity
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.scanner.QrCodeGameScannerActivity
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.database.AppDataSource
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User
import a2z.Mobile.BaseMultiEvent.rewrite.meta.splash.SplashActivity2
import a2z.Mobile.BaseMultiEvent.utils.Md5Hasher
import a2z.Mobile.Event5969.R
import a2z.stubs.server.EventServer
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.widget.GridView
import android.widget.ListView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Undoes the io scheduler swap made in the refresh test, so a TestScheduler never leaks into
     * another test.
     */
    @After
    fun resetPlugins() = RxJavaPlugins.reset()

    private fun waitFor(condition: () -> Boolean) {
        // Polls for up to 10 s, idling the main looper every 10 ms so work posted from background
        // threads runs; the closing assert fails if the condition never held.
        val deadline = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowMainLooper()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /** Starts the launcher with the intent and returns the intent of the screen it opens. */
    private fun launch(intent: Intent = Intent()): Intent {
        val splash = Robolectric.buildActivity(SplashActivity2::class.java, intent).setup().get()
        waitFor { splash.isFinishing }
        // This is the first intent the splash started, or null if it finished without starting
        // one.
        return shadowOf(splash).nextStartedActivity
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get() as AppCompatActivity

    @Test
    fun applicationBootsAndLauncherOpens() {
        val app = RuntimeEnvironment.getApplication() as A2zApplication
        assertSame(app, A2zApplication.getInstance())
        // No a2z.server property is set here, so this launch runs on what is already stored.
        assertEquals("offline: what is stored", QrCodeGameHomeActivity::class.java.name, launch().component!!.className)
        // One Navigation row in event 5969's database is enough to send the next launch to the
        // drawer screen.
        AppDataSource.getInstance(app).getDatabase("5969").execute("INSERT INTO Navigation VALUES (1, 'Schedule', 'Schedule', 1, NULL)")
        assertEquals("the first navigation entry", FragmentDrawerActivity::class.java.name, launch().component!!.className)
        assertEquals("UA-5969-1", app.tracker!!.trackingId)
        assertNotNull(KodeinHolder.getDirect()!!.instance<QrCodeGameApi>())
        assertSame(LocalStorage.INSTANCE, KodeinHolder.getDirect()!!.instance<LocalStorage>())
    }

    @Test
    fun launcherShowsTheSyncedEventAndTheDrawerSwitchesToTheOther() {
        // Port 0 takes a free port, and the property is set before launch so the app's requests
        // reach this server.
        val server = EventServer.start(0).also { System.setProperty("a2z.server", it.baseUrl()) }
        try {
            val harbor = open(launch())
            assertEquals("Harbor Booth Game", harbor.supportActionBar!!.title)
            assertEquals(2, harbor.findViewById<GridView>(R.id.qr_code_game_home_f_booths_list).count)
            // These are the &ea fields of the hits the tracker sent, in order: the app start, then
            // the leaderboard view.
            val hits = A2zApplication.getInstance().tracker!!.sentHits.map { it["&ea"] }
            assertEquals(listOf("appstart", "VIEWLEADERBOARD"), hits)

            val drawer = harbor.findViewById<ListView>(R.id.drawer_list)
            val entry = (0 until drawer.count).first { drawer.getItemAtPosition(it) == "Summit Tech Days" }
            // The click starts the launcher again for the other event, and its intent is read from
            // the first screen's shadow.
            drawer.performItemClick(null, entry, 0)
            val summit = open(launch(shadowOf(harbor).nextStartedActivity))
            assertEquals("Summit Quest", summit.supportActionBar!!.title)
            assertEquals(Color.parseColor("#43A047"), (summit.findViewById<android.view.View>(R.id.toolbar).background as ColorDrawable).color)
            assertEquals(listOf("Cloudline"), summit.findViewById<GridView>(R.id.qr_code_game_home_f_booths_list).let { grid ->
                (0 until grid.count).map { (grid.getItemAtPosition(it) as a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Booth).title }
            })
            // After the switch, the event's settings sit in the preferences under key 102, and
            // messaging is subscribed to that topic alone.
            assertEquals("Summit Tech Days", PreferenceStore.getInstance(summit).getString("102", "AppName"))
            assertEquals(setOf("102"), FirebaseMessaging.getInstance().subscribedTopics)
            assertEquals("UA-00000000-2", A2zApplication.getInstance().tracker!!.trackingId)

            server.users[41] = JsonObject().apply { addProperty("FirstName", "Ann"); addProperty("LastName", "Lee") }
            // Makes user 41, whom the server now knows, the current user before scanning.
            LocalStorage.INSTANCE.currentEvent.let { LocalStorage.INSTANCE.currentEvent = it.copy(currentUser = User(41, "Ann", "Lee")) }
            // Scans booth 21 with a checksum that is the MD5 hex of "21" followed by a fixed
            // suffix; the upload runs off the main thread, hence the wait below.
            Robolectric.buildActivity(QrCodeGameScannerActivity::class.java).setup().get()
                    .onQrCodeScanned(Gson().toJson(BoothQrCode(21, Md5Hasher.md5Hex("21CHECKSUM_SALT_PLACEHOLDER"))))
            waitFor { server.scans.isNotEmpty() }
            assertEquals(6100, server.scans.single()["externalEventId"].asInt)
        } finally {
            // Restores the default event 5969 in both the preferences and LocalStorage and drops
            // the topic, so later tests start where this one did.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("102")
            PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("chirpe", "current_event_id", "5969").apply()
            LocalStorage.INSTANCE.currentEventId = 5969
            server.stop()
            System.clearProperty("a2z.server")
        }
    }

    @Test
    fun refreshStopsInBackgroundAndRestartsOnReturn() {
        // With the io scheduler replaced, the refresh timers move only when advanceTimeBy is
        // called.
        val clock = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { clock }
        val app = RuntimeEnvironment.getApplication() as A2zApplication
        // Reads the private refreshSubscription by reflection on each call, so each assert sees
        // its current size.
        val refresh = { A2zApplication::class.java.getDeclaredField("refreshSubscription").apply { isAccessible = true }.get(app) as CompositeDisposable }
        val activity = Robolectric.buildActivity(QrCodeGameHomeActivity::class.java).setup()
        assertEquals(1, refresh().size())

        activity.stop()
        // At 609 s after stop the refresh is still held, and the 610th second ends it, so the
        // cutoff falls exactly at 610 s.
        clock.advanceTimeBy(609, TimeUnit.SECONDS)
        shadowMainLooper()
        assertEquals("still refreshing before the delay", 1, refresh().size())
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        shadowMainLooper()
        assertEquals(0, refresh().size())

        activity.start()
        assertEquals(1, refresh().size())
    }

    private fun shadowMainLooper() = shadowOf(Looper.getMainLooper()).idle()
}
