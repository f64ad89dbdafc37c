/*
 * Implements the QR code game by delegating booth lookups straight to the booth source and running
 * the chart, check-in and sync calls as coroutines. Each coroutine posts its result to the main
 * looper, so callbacks run on the UI thread. Failures reach an exception handler element that logs
 * them and posts onFail, except during sync, where they are only logged. Before a check-in reaches
 * the store, it is validated: its booth must exist and its checksum must equal the MD5 hex of the
 * booth id plus the salt. QR text is decoded from JSON with Gson.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.booth.data.BoothDataSource
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Booth
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.BoothQrCode
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Chart
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckIn
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInResult
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInStatus
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.chart.ChartSource
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.checkin.local.CheckInStore
import a2z.Mobile.BaseMultiEvent.utils.Md5Hasher
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import timber.log.Timber
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class QrCodeGameService(
    private val boothRepo: BoothDataSource,
    private val checkInRepo: CheckInStore,
    private val chartFetcher: ChartSource,
    private val serializer: Gson
) : QrCodeGameApi {
    /**
     * Appended to the booth id's decimal text before hashing in isValidCheckIn, so every accepted
     * QR checksum depends on this exact value.
     */
    private val checksumSalt = "CHECKSUM_SALT_PLACEHOLDER"

    /**
     * Both booth lookups run synchronously on the caller's thread, unlike the callback-based
     * methods below.
     */
    override fun getBoothVisits(eventId: Int) = boothRepo.listBooths(eventId)
    override fun getBoothVisit(eventId: Int, boothId: Int) = boothRepo.findBooth(eventId, boothId)

    override fun getChart(eventId: Int, userId: Int, sessionId: String, onSuccess: (Chart) -> Unit, onFail: (Throwable) -> Unit) {
        // The handler in the context receives any exception thrown by fetchChart. When the fetch
        // throws, onSuccess is never posted.
        GlobalScope.launch(ChartExceptionHandler(onFail)) {
            val chart = chartFetcher.fetchChart(eventId, userId, sessionId)
            // Posting through a main-looper Handler moves the callback off the coroutine's
            // background thread onto the UI thread.
            Handler(Looper.getMainLooper()).post { onSuccess(chart) }
        }
    }

    override fun getCheckIns(eventId: Int, userId: Int, sessionId: String, onSuccess: (List<CheckInResult>) -> Unit, onFail: (Throwable) -> Unit) {
        GlobalScope.launch(CheckInsExceptionHandler(onFail)) {
            val result = checkInRepo.fetchCheckIns(eventId, userId, sessionId)
            Handler(Looper.getMainLooper()).post { onSuccess(result) }
        }
    }

    override fun checkIn(checkIn: CheckIn, sessionId: String, onSuccess: (CheckInResult) -> Unit, onFail: (Throwable) -> Unit) {
        GlobalScope.launch(CheckInExceptionHandler(onFail)) {
            // Invalid codes are reported as failed check-ins without contacting the repository
            val result = if (isValidCheckIn(checkIn)) checkInRepo.checkIn(checkIn, sessionId) else
                CheckInResult(checkIn.externalEventId, checkIn.userId, checkIn.qrCode.boothId, CheckInStatus.Fail)
            Handler(Looper.getMainLooper()).post { onSuccess(result) }
        }
    }

    override fun parseQrCode(value: String?): BoothQrCode? {
        // Null or empty text returns null without calling Gson.
        return if (!value.isNullOrEmpty()) {
            try {
                serializer.fromJson(value, BoothQrCode::class.java)
            } catch (e: Throwable) {
                // Malformed JSON is logged and turned into a null result rather than propagated.
                Timber.d(e)
                null
            }
        } else {
            null
        }
    }

    override fun syncCheckIns(eventId: Int, userId: Int, sessionId: String) {
        // Fire-and-forget: the caller gets no completion signal, and errors are only logged.
        GlobalScope.launch(SyncExceptionHandler()) {
            checkInRepo.syncCheckIns(eventId, userId, sessionId)
        }
    }

    // A check-in is valid when its booth is known and the salted checksum of the booth id matches
    private fun isValidCheckIn(checkIn: CheckIn): Boolean {
        val qrCode = checkIn.qrCode
        val isBoothExists = boothRepo.findBooth(checkIn.eventId, qrCode.boothId) != null
        // For booth id 12 this compares md5Hex("12" + salt) with the code's checksum using exact
        // string equality, so any difference in characters, including case, rejects the check-in.
        val isCheckSumValid = Md5Hasher.md5Hex(qrCode.boothId.toString() + checksumSalt) == qrCode.checksum
        return isBoothExists && isCheckSumValid
    }

    /**
     * Logs the exception and posts onFail to the main thread. The chart and single check-in
     * handlers below behave identically.
     */
    private class CheckInsExceptionHandler(private val onFail: (Throwable) -> Unit) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.d(exception)
            Handler(Looper.getMainLooper()).post { onFail.invoke(exception) }
        }
    }

    private class ChartExceptionHandler(private val onFail: (Throwable) -> Unit) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.d(exception)
            Handler(Looper.getMainLooper()).post { onFail.invoke(exception) }
        }
    }

    private class CheckInExceptionHandler(private val onFail: (Throwable) -> Unit) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.d(exception)
            Handler(Looper.getMainLooper()).post { onFail.invoke(exception) }
        }
    }

    /**
     * Takes no callback, so sync failures are visible only in the log.
     */
    private class SyncExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.d(exception)
        }
    }
}
