package a2z.Mobile.BaseMultiEvent.rewrite.analytics

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService

@RunWith(RobolectricTestRunner::class)
class AnalyticsManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<String>()
    private val tracked = mutableListOf<Map<*, *>>()
    private var trackReply = "true"
    /** The analytics API: user id "u1", session ids s1, s2, ... in turn, Track bodies kept. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/analytics/") { ex ->
            val name = ex.requestURI.path.substringAfterLast('/')
            val reply = synchronized(calls) {
                calls += name
                when (name) {
                    "GetUserID" -> "u1"
                    "GetSessionID" -> "s" + calls.count { it == name }
                    else -> trackReply.also { tracked += Gson().fromJson(ex.requestBody.reader().readText(), Map::class.java) }
                }
            }.toByteArray()
            ex.sendResponseHeaders(200, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
        start()
    }
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)
    private lateinit var manager: AnalyticsManager

    private fun field(c: Class<*>, name: String) = c.getDeclaredField(name).apply { isAccessible = true }

    @Before fun setUp() {
        System.setProperty("a2z.server", "http://127.0.0.1:${server.address.port}")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        // The manager the application made (or an earlier test left) is stopped; a fresh one starts.
        (field(AnalyticsManager::class.java, "executor").get(AnalyticsManager.getInstance(app)) as ExecutorService).shutdownNow()
        listOf(AnalyticsManager::class.java, PreferenceStore::class.java).forEach { field(it, "instance").set(null, null) }
        PreferenceStore.getInstance(app).getPreferences("chirpe").edit().putString("current_event_id", "5969").commit()
        manager = AnalyticsManager.getInstance(app)
    }

    @After fun tearDown() = server.stop(0)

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

    @Test fun onlineEventReachesServerAndEndsSynced() {
        track()
        assertEquals(listOf("u1" to "s1"), tracked.map { it["UserID"] to it["SessionID"] })
        assertEquals("{\"Label\":\"SessionList\"}", tracked.single()["Extra"])
        assertEquals(listOf(true to 1), rows())
    }

    @Test fun offlineEventIsSentWhenConnectivityReturns() {
        val online = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        track()
        assertEquals(listOf(false to 0), rows())
        assertEquals(0, tracked.size)

        shadowOf(connectivity).setActiveNetworkInfo(online)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        waitForWorker()
        assertEquals(listOf("u1" to "s1"), tracked.map { it["UserID"] to it["SessionID"] })
        assertEquals(listOf(true to 1), rows())
    }

    @Test fun sessionIdIsReusedInsideThirtyMinutesAndUserIdIsCached() {
        val eventStore = PreferenceStore.getInstance(app).getPreferences("5969")
        track()
        eventStore.edit().putLong("session_id_timestamp", System.currentTimeMillis() - 29 * 60_000).commit()
        track()
        eventStore.edit().putLong("session_id_timestamp", System.currentTimeMillis() - 31 * 60_000).commit()
        track()
        assertEquals(listOf("s1", "s1", "s2"), tracked.map { it["SessionID"] })
        assertEquals(1, calls.count { it == "GetUserID" })
    }

    @Test fun nonTrueReplyLeavesRowUnsyncedWithAttemptsRaised() {
        trackReply = "false"
        track()
        assertEquals(listOf(false to 1), rows())
    }
}
