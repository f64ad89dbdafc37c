/*
 * Runs booth check-ins through QrCodeGameService and CheckInRepository, with the network replaced
 * by an in-memory HttpPoster. The poster decodes each body, answers every scan with the status
 * remoteStatus gives its booth, and records the body in sent. The online flag is what both
 * fetchers see as connectivity. The only known booth is 7, and check-ins are stored under 100 and
 * 5, the same pair that loadCheckIns and syncCheckIns read.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame

import a2z.Mobile.BaseMultiEvent.api.HttpPoster
import a2z.Mobile.BaseMultiEvent.api.OkHttpPoster
import a2z.Mobile.BaseMultiEvent.errors.UrlBuildError
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.booth.data.BoothDataSource
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.QrCodeGameService
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.ApiCheckIn
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Booth
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.BoothQrCode
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckIn
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInResult
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInStatus
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.chart.ChartFetcher
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.checkin.local.CheckInRepository
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.checkin.remote.CheckInFetcher
import a2z.Mobile.BaseMultiEvent.utils.Md5Hasher
import a2z.Mobile.BaseMultiEvent.utils.prefs.ContextHelper
import android.os.Looper
import com.google.gson.Gson
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QrCodeGameCheckInTest {
    private val gson = Gson()
    private val prefs = ContextHelper(RuntimeEnvironment.getApplication())
    /**
     * The fetchers' connectivity lambdas read this on each call, so a test can turn it on midway.
     */
    private var online = false
    /** Answers registerScans with the given status per booth and records the bodies sent. */
    private val sent = mutableListOf<String>()
    private var remoteStatus: (Int) -> CheckInStatus = { CheckInStatus.Success }
    private var emptyReply = false
    private val poster = object : HttpPoster {
        override fun postSync(headers: Headers, url: String, json: String, queryParams: Map<String, String>): Response {
            sent += json
            // The body is double-encoded: a JSON object whose jsonValue is a string holding the
            // JSON array of scans.
            val scans = gson.fromJson(gson.fromJson(json, Map::class.java)["jsonValue"] as String, Array<ApiCheckIn>::class.java)
            val results = scans.map { CheckInResult(it.eventId, it.userId, it.boothId, remoteStatus(it.boothId)) }
            // The reply is double-encoded the same way, under d; emptyReply sends a blank body
            // instead.
            val body = if (emptyReply) "" else gson.toJson(mapOf("d" to gson.toJson(results)))
            return Response.Builder().request(Request.Builder().url(url).build()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build()
        }
    }
    private val repository = CheckInRepository(prefs, CheckInFetcher(gson, poster) { online }, gson)
    private val booths = object : BoothDataSource {
        val all = listOf(Booth(7, "Acme", "", 10, true))
        override fun findBooth(eventId: Int, boothId: Int) = all.firstOrNull { it.id == boothId }
        override fun listBooths(eventId: Int) = all
    }
    private val service = QrCodeGameService(booths, repository, ChartFetcher(gson, poster) { online }, gson)

    /**
     * The default checksum is the MD5 hex of the booth id followed by a fixed suffix, e.g. of "7"
     * plus that suffix for booth 7.
     */
    private fun code(boothId: Int, checksum: String = Md5Hasher.md5Hex("${boothId}CHECKSUM_SALT_PLACEHOLDER")) =
            gson.toJson(BoothQrCode(boothId, checksum))

    private fun checkIn(qr: String): CheckInResult? {
        // A code that does not parse yields null without a check-in being made.
        val parsed = service.parseQrCode(qr) ?: return null
        var result: CheckInResult? = null
        // The error callback rethrows, and the main looper is idled until the result arrives or 5
        // s pass.
        service.checkIn(CheckIn(1, 100, 5, parsed), "s", { result = it }, { throw it })
        val deadline = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun validCodeChecksInAndBadCodesFail() {
        assertEquals(CheckInStatus.Success, checkIn(code(7))!!.status)
        // A wrong checksum fails, and so does a correct one for booth 8, which the booth list
        // lacks.
        assertEquals(CheckInStatus.Fail, checkIn(code(7, "0".repeat(32)))!!.status)
        assertEquals(CheckInStatus.Fail, checkIn(code(8))!!.status)
        assertNull(checkIn(""))
        assertNull(checkIn("not json"))
    }

    @Test
    fun offlineScanIsKeptUnsyncedAndUploadedLater() {
        // Offline, the repository stores the scan with no sync date and still reports success,
        // without posting anything.
        val result = repository.checkIn(CheckIn(1, 100, 5, BoothQrCode(7, "x")), "s")
        assertEquals(CheckInStatus.Success, result.status)
        assertNull(repository.loadCheckIns(100, 5).single().syncDate)
        assertEquals(0, sent.size)

        online = true
        repository.syncCheckIns(100, 5, "s")
        assertEquals(1, sent.size)
        assert(repository.loadCheckIns(100, 5).single().syncDate != null)
        // A second sync finds no unsynced scan and posts nothing.
        repository.syncCheckIns(100, 5, "s")
        assertEquals("nothing left to upload", 1, sent.size)
    }

    @Test
    fun emptyReplyKeepsTheScanUnsyncedForTheNextSync() {
        online = true
        emptyReply = true
        // An empty reply leaves the local success in place but marks nothing synced; the next sync
        // with a normal reply does.
        assertEquals(CheckInStatus.Success, checkIn(code(7))!!.status)
        assertNull(repository.loadCheckIns(100, 5).single().syncDate)
        emptyReply = false
        repository.syncCheckIns(100, 5, "s")
        assert(repository.loadCheckIns(100, 5).single().syncDate != null)
    }

    @Test
    fun failedRemoteBoothDropsTheLocalEntry() {
        repository.checkIn(CheckIn(1, 100, 5, BoothQrCode(7, "x")), "s")
        repository.checkIn(CheckIn(1, 100, 5, BoothQrCode(8, "x")), "s")
        online = true
        // Booth 8 fails on the server, so the sync drops its stored scan and keeps booth 7's.
        remoteStatus = { if (it == 8) CheckInStatus.Fail else CheckInStatus.Success }
        repository.syncCheckIns(100, 5, "s")
        assertEquals(listOf(7), repository.loadCheckIns(100, 5).map { it.boothId })
    }

    @Test(expected = UrlBuildError::class)
    fun posterRefusesMalformedUrl() {
        // A string that is not a URL makes the OkHttp poster throw UrlBuildError.
        OkHttpPoster(OkHttpClient()).postSync(Headers.of(), "not a url")
    }
}
