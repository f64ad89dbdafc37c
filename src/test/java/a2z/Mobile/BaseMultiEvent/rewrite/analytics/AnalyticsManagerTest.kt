/*
 * Tests how AnalyticsManager stores and sends events. Each tracked event becomes a row in
 * AnalyticsDatabase with a synced flag and an attempt count. It is sent to the stub server on the
 * manager's executor and retried when a connectivity broadcast arrives. setUp points the app at
 * the stub and grants network-state permission. It then stops the old manager's executor, clears
 * the AnalyticsManager and PreferenceStore singletons, and stores 5969 as the current event before
 * a fresh manager is created. Tests wait for sending by blocking on an empty task submitted to
 * that executor.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.analytics

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import a2z.stubs.server.EventServer
import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.google.gson.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.ExecutorService

@RunWith(RobolectricTestRunner::class)
class AnalyticsManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = EventServer.start(0)
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)
    private lateinit var manager: AnalyticsManager

    private fun field(c: Class<*>, name: String) = c.getDeclaredField(name).apply { isAccessible = true }

    @Before fun setUp() {
        System.setProperty("a2z.server", server.baseUrl())
        // Granting this permission lets the manager read the connectivity state that the offline
        // test changes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        // The manager the application made (or an earlier test left) is stopped; a fresh one starts.
        (field(AnalyticsManager::class.java, "executor").get(AnalyticsManager.getInstance(app)) as ExecutorService).shutdownNow()
        listOf(AnalyticsManager::class.java, PreferenceStore::class.java).forEach { field(it, "instance").set(null, null) }
        // commit writes synchronously, so the new manager sees event 5969 when it is created on
        // the next line.
        PreferenceStore.getInstance(app).getPreferences("chirpe").edit().putString("current_event_id", "5969").commit()
        manager = AnalyticsManager.getInstance(app)
    }

    @After fun tearDown() = server.stop()

    /** Tracks one event and waits for the worker. */
    private fun track() {
        manager.track(AnalyticsEventBuilder.builder().action("Load").category("SessionList").label("SessionList").build())
        waitForWorker()
    }

    private fun waitForWorker() {
        (field(AnalyticsManager::class.java, "executor").get(manager) as ExecutorService).submit {}.get()
    }

    /** (synced, attempts) of each stored row. */
    private fun rows() = AnalyticsDatabase(app).use { db ->
        db.readableDatabase.rawQuery("SELECT synced, attempts FROM AnalyticsEvent", null).use { c ->
            generateSequence { if (c.moveToNext()) (c.getInt(0) == 1) to c.getInt(1) else null }.toList()
        }
    }

    private fun tracked(key: String) = server.analytics.map { it[key].asString }

    @Test fun onlineEventReachesServerAndEndsSynced() {
        track()
        // The label is sent inside the Extra JSON, not as its own field.
        assertEquals("{\"Label\":\"SessionList\"}", tracked("Extra").single())
        // One send attempt, marked synced.
        assertEquals(listOf(true to 1), rows())
    }

    @Test fun offlineEventIsSentOnceWhenConnectivityReturns() {
        val online = connectivity.activeNetworkInfo
        // A null active network counts as offline: the row is stored with 0 attempts and nothing
        // reaches the server.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        track()
        assertEquals(listOf(false to 0), rows())
        assertEquals(0, server.analytics.size)

        shadowOf(connectivity).setActiveNetworkInfo(online)
        // Two broadcasts, each followed by a drained looper and worker. The second finds no
        // unsynced row, so the server still has exactly one event.
        repeat(2) {
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            shadowOf(Looper.getMainLooper()).idle()
            waitForWorker()
        }
        assertEquals("a synced row is not resent", 1, server.analytics.size)
        assertEquals(listOf(true to 1), rows())
    }

    @Test fun sessionIdIsReusedInsideThirtyMinutesAndUserIdIsCached() {
        var userIdCalls = 0
        // Counts calls to the user id endpoint. The id is fetched once, then reused for all three
        // events.
        server.handle("/analytics/GetUserID") { userIdCalls++; JsonPrimitive("u1") }
        val eventStore = PreferenceStore.getInstance(app).getPreferences("5969")
        track()
        // A session timestamp 29 minutes old falls inside the 30-minute window, so the session id
        // is reused. At 31 minutes a new id is issued.
        eventStore.edit().putLong("session_id_timestamp", System.currentTimeMillis() - 29 * 60_000).commit()
        track()
        eventStore.edit().putLong("session_id_timestamp", System.currentTimeMillis() - 31 * 60_000).commit()
        track()
        val (s1, s2, s3) = tracked("SessionID")
        assertEquals(s1, s2)
        assertNotEquals(s2, s3)
        assertEquals(listOf("u1", "u1", "u1"), tracked("UserID"))
        assertEquals(1, userIdCalls)
    }

    @Test fun nonTrueReplyLeavesRowUnsyncedWithAttemptsRaised() {
        // Any reply other than "true" leaves the row unsynced but still counts the attempt.
        server.handle("/analytics/Track") { JsonPrimitive("false") }
        track()
        assertEquals(listOf(false to 1), rows())
    }
}
