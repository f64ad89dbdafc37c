/*
 * Checks booth check-in upload, check-in fetch and the leaderboard chart against a stub event
 * server. The server starts on a free port and its base URL goes into the "a2z.server" system
 * property before any request is made. Requests go through a poster whose OkHttp client carries
 * ServerInterceptor. Both fetchers take Gson, that poster and a lambda that returns true. tearDown
 * stops the server and clears the property, so the next test class starts without a stale URL.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame

import a2z.Mobile.BaseMultiEvent.api.OkHttpPoster
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.ApiCheckIn
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInStatus.Fail
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInStatus.Success
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.chart.ChartFetcher
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.checkin.remote.CheckInFetcher
import a2z.Mobile.BaseMultiEvent.utils.ServerInterceptor
import a2z.stubs.server.EventServer
import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QrCodeGameServerTest {
    /**
     * Port 0 lets the stub pick any free port. Setting the property inside the initializer means
     * it is in place before the poster or any fetcher sends a request.
     */
    private val server = EventServer.start(0).also { System.setProperty("a2z.server", it.baseUrl()) }
    private val poster = OkHttpPoster(OkHttpClient.Builder().addInterceptor(ServerInterceptor()).build())

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("a2z.server")
    }

    @Test
    fun checkInsAreRecordedAndTheLeaderboardCountsEachBoothOnce() {
        val checkIns = CheckInFetcher(Gson(), poster) { true }
        // booth 13 exists but is not part of the game
        val results = checkIns.uploadCheckIns(listOf(ApiCheckIn(5969, 1, 11), ApiCheckIn(5969, 1, 11), ApiCheckIn(5969, 1, 13)), "s1")
        // Two identical scans of booth 11 both come back Success, so the upload does not reject
        // duplicates. Booth 13 gets Fail.
        assertEquals(listOf(Success, Success, Fail), results.map { it.status })
        checkIns.uploadCheckIns(listOf(ApiCheckIn(5969, 2, 12)), "s2")

        // Only one check-in for booth 11 comes back for user 1 despite the duplicate upload, and
        // user 2's scan under another session id is not included.
        assertEquals(listOf(11), checkIns.fetchCheckIns(5969, 1, "s1").map { it.boothId })
        val chart = ChartFetcher(Gson(), poster) { true }.fetchChart(5969, 1, "s1")
        // Players come sorted by score, highest first: user 2 has 25 and user 1 has 10. Booth 11
        // counts once for user 1 even though it was uploaded twice, which puts user 1 at rank 2
        // with score 10.
        assertEquals(listOf(2 to 25, 1 to 10), chart.players.map { it.id to it.score })
        assertEquals(2, chart.rank)
        assertEquals(10, chart.score)
    }
}
