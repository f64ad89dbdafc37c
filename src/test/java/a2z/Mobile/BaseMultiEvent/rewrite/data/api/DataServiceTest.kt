/*
 * Drives the full event sync against a local stub server and checks what lands in the booth,
 * beacon and session stores. Each test starts a server on a free port and puts its base URL in the
 * a2z.server property. tearDown stops the server, clears the property and resets the Rx hooks.
 * Tests edit the server's JSON in place between syncs to see whether new data replaces old data
 * or, after a failed sync, is left untouched. The last test moves Rx interval timers onto a test
 * clock so the app's refresh timer can be stepped.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.api

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.booth.data.SqlBoothDataSource
import a2z.Mobile.BaseMultiEvent.rewrite.beacon.BeaconStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.database.AppDataSource
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import a2z.stubs.server.EventServer
import com.google.gson.JsonObject
import io.reactivex.internal.operators.observable.ObservableInterval
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DataServiceTest {
    /**
     * Port 0 lets the server pick a free port. The field is a var because the timer test restarts
     * the server, and tearDown must stop the newest one.
     */
    private var server = EventServer.start(0).also { System.setProperty("a2z.server", it.baseUrl()) }
    private val app = RuntimeEnvironment.getApplication() as A2zApplication
    private val booths = SqlBoothDataSource(AppDataSource.getInstance(app))
    private val event = server.events()[0]

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        server.stop()
        System.clearProperty("a2z.server")
    }

    /**
     * Runs a forced sync of event 5969 and returns a TestObserver; on success the sync emits the
     * event id.
     */
    private fun sync() = DataService.getInstance(app).syncEventData("5969", true).test()

    /**
     * These are the titles of event 5969's game booths; the assertions expect them in title order.
     */
    private fun gameBooths() = booths.listBooths(5969).map { it.title }

    @Test
    fun syncFillsTheEventDatabase() {
        sync().assertValue("5969")

        assertEquals(listOf("Anchor Works", "Bluewater Nets"), gameBooths())
        // Booth 13 is found by id even though it is not in the game list.
        assertEquals("Compass Charts", booths.findBooth(5969, 13)?.title)
        // The second stored beacon has no minor, so minor() returns null for it.
        assertEquals(listOf(1, null), BeaconStore.getInstance(app).getBeacons().map { it.minor() })
        AppDataSource.getInstance(app).getDatabase("5969")
                .query("SELECT ParentSessionID, Date, StartTime FROM Session WHERE SessionID = ?", "202").use {
                    it.moveToFirst()
                    // The session row keeps its parent id, a formatted date and a start time, all
                    // read back as strings.
                    assertEquals(listOf("201", "Wednesday, 10 June 2026", "10:00 AM"), (0..2).map { i -> it.getString(i) })
                }
    }

    @Test
    fun secondSyncShowsTheServersChange() {
        sync()
        // Renames the first booth the server sends, so the next sync has a visible change.
        event.getAsJsonArray("booths")[0].asJsonObject.addProperty("ExhibitorName", "Zenith Anchors")
        sync().assertValue("5969")

        assertEquals(listOf("Bluewater Nets", "Zenith Anchors"), gameBooths())
    }

    @Test
    fun unknownEventOrServerDownErrsAndKeepsThePreviousData() {
        sync()
        event.getAsJsonArray("booths")[0].asJsonObject.addProperty("ExhibitorName", "Zenith Anchors")
        // Each of the three syncs fails for a different reason: a null GetBeacons reply, then the
        // settings' event id changed to 5970, then no server at all. The rename stays on the
        // server the whole time, so if any failed sync had written booth data, the renamed title
        // would appear in the final list.
        server.handle("/ExpoService/ExpoService.svc/GetBeacons") { null }
        sync().assertNoValues().assertError(Throwable::class.java)
        val settings: JsonObject = event.getAsJsonObject("settings")
        settings.addProperty("EventId", 5970)
        sync().assertNoValues().assertError(Throwable::class.java)
        server.stop()
        sync().assertNoValues().assertError(Throwable::class.java)

        assertEquals(listOf("Anchor Works", "Bluewater Nets"), gameBooths())
    }

    @Test
    fun refreshTimerTickAfterAFailedOneSyncsTheCurrentEvent() {
        val clock = TestScheduler()
        // Every Observable.interval assembled from here on is rebuilt with a 150 s delay and
        // period on the TestScheduler, so advancing the clock fires ticks without real waiting.
        RxJavaPlugins.setOnObservableAssembly { if (it is ObservableInterval) ObservableInterval(150, 150, TimeUnit.SECONDS, clock) else it }
        val logged = mutableListOf<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logged.add(message)
            }
        }
        Timber.plant(tree)
        // The timer syncs the event saved as current, so 5969 is stored first.
        PreferenceStore.getInstance(app).putString("chirpe", "current_event_id", "5969").apply()

        server.stop()
        app.setRefreshing(true)
        clock.advanceTimeBy(150, TimeUnit.SECONDS)
        // With the server down, the first tick logs exactly one message, and the timer keeps
        // running because the next tick still syncs.
        assertEquals(1, logged.size)
        // The new server gets a new port, and the property is updated so the next tick reaches it.
        server = EventServer.start(0).also { System.setProperty("a2z.server", it.baseUrl()) }
        clock.advanceTimeBy(150, TimeUnit.SECONDS)
        Timber.uproot(tree)

        assertEquals("5969 - Updated app data", logged.last())
        assertEquals(listOf("Anchor Works", "Bluewater Nets"), gameBooths())
    }
}
