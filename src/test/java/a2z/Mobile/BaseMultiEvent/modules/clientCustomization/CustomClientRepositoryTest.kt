/*
 * Runs CustomClientRepository against the local EventServer through a real OkHttp client. The
 * first interceptor waits on a latch before each request, which lets a test hold a background
 * fetch; ServerInterceptor follows it in the chain. Tests edit the server's data in place to
 * change what the next fetch returns, and each test gets its own server.
 */
package a2z.Mobile.BaseMultiEvent.modules.clientCustomization

import a2z.Mobile.BaseMultiEvent.modules.clientCustomization.api.CustomClientFetcher
import a2z.Mobile.BaseMultiEvent.modules.clientCustomization.repository.CustomClientRepository
import a2z.Mobile.BaseMultiEvent.utils.PrefsStore
import a2z.Mobile.BaseMultiEvent.utils.ServerInterceptor
import a2z.stubs.server.EventServer
import android.graphics.Color
import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CustomClientRepositoryTest {
    private val url = "https://api.example/customClient.json"
    private val server = EventServer.start(0).also { System.setProperty("a2z.server", it.baseUrl()) }
    /**
     * A count of zero lets every request through at once. A test swaps in a count of one to hold
     * requests back for up to 5 s each; after that the request proceeds anyway, because the await
     * result is ignored.
     */
    private var gate = CountDownLatch(0)
    private val client = OkHttpClient.Builder()
            .addInterceptor { gate.await(5, TimeUnit.SECONDS); it.proceed(it.request()) }
            .addInterceptor(ServerInterceptor()).build()
    // The started app has already cached its client: each test begins with an empty cache.
    private val app = RuntimeEnvironment.getApplication().also { it.getSharedPreferences("default", 0).edit().clear().commit() }
    private val repository = CustomClientRepository(PrefsStore(app), CustomClientFetcher(Gson(), client, app), Gson())

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("a2z.server")
    }

    private fun names() = repository.getChirpeEvents()?.map { it.name }

    private fun firstSettings() = server.data.getAsJsonArray("events")[0].asJsonObject.getAsJsonObject("settings")

    @Test
    fun withoutCacheTheBlockingFetchFillsItFromTheServer() {
        // With an empty cache the call waits for the fetch, so the values read right after it are
        // the server's.
        repository.refreshCustomClient(url)
        assertEquals(listOf("Harbor Expo 2026", "Summit Tech Days"), names())
        assertEquals(5969, repository.getChirpeEvents()!![0].externalEventId)
        assertEquals(Color.parseColor("#1E88E5"), repository.getThemeColor())
        assertEquals("Recent events", repository.getStrings()!!.recents.en_US)
    }

    @Test
    fun withoutCacheAndServerDownTheBundledFileFillsIt() {
        server.stop()
        // With the server stopped, the fallback is the file bundled with the app, which lists one
        // event.
        repository.refreshCustomClient(url)
        assertEquals(listOf("Event 5969"), names())
    }

    @Test
    fun withCacheTheOldCopyServesUntilTheBackgroundFetchLands() {
        repository.refreshCustomClient(url)
        firstSettings().addProperty("AppName", "Harbor Expo 2027")
        gate = CountDownLatch(1)
        // With a cache, the call returns at once while the held fetch waits, so the old name still
        // shows. After the latch opens, the test polls every 20 ms for up to 5 s until the new
        // name appears.
        repository.refreshCustomClient(url)
        assertEquals("Harbor Expo 2026", names()!![0])
        gate.countDown()
        val deadline = System.currentTimeMillis() + 5000
        while (names()!![0] == "Harbor Expo 2026" && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("Harbor Expo 2027", names()!![0])
    }

    @Test
    fun themeColorIsZeroForABadColour() {
        firstSettings().addProperty("ThemeColor", "sea blue")
        repository.refreshCustomClient(url)
        assertEquals(0, repository.getThemeColor())
    }

    @Test
    fun gettersOnAnEmptyCache() {
        // These are the defaults before any refresh: null events, strings and splash URL, 0 for
        // the colour and an empty logo URL.
        assertNull(repository.getChirpeEvents())
        assertEquals(0, repository.getThemeColor())
        assertEquals("", repository.getLogoUrl())
        assertNull(repository.getSplashPortraitUrl())
        assertNull(repository.getStrings())
    }
}
