/*
 * Talks to the backend for the QR game: one call downloads the booths a user has checked in at,
 * and the other posts a batch of scans. Both wrap the payload in RequestData with the session id,
 * post it synchronously as JSON and unpack a ResponseData whose d field holds a second JSON
 * string. Being offline, getting an empty body or hitting a thrown error never propagates.
 * Downloads then return an empty list, while uploads echo the input back as Success results with
 * no sync date passed, except that an empty body returns nothing.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.checkin.remote

import a2z.Mobile.BaseMultiEvent.api.Endpoints
import a2z.Mobile.BaseMultiEvent.api.HttpPoster
import a2z.Mobile.BaseMultiEvent.api.RequestData
import a2z.Mobile.BaseMultiEvent.api.ResponseData
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.ApiCheckIn
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInResult
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.CheckInStatus
import android.util.Log
import timber.log.Timber
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Headers
import java.util.Date

/**
 * Fetches check-ins from the backend
 */
class CheckInFetcher(private val serializer: Gson,
                     private val fetcher: HttpPoster,
                     private val isOnlineCheck: () -> Boolean
) : CheckInSource {
    class CheckInListToken : TypeToken<ArrayList<CheckInResult>>()
    /**
     * Needed because the registrations reply lists bare booth ids, not check-in objects.
     */
    class IntListToken : TypeToken<ArrayList<Int>>()

    override fun fetchCheckIns(externalEventId: Int, userId: Int, sessionId: String): List<CheckInResult> {
        Log.d("<DEV>", "fetchCheckIns: externalEventId: $externalEventId, userId: $userId")
        if (!isOnlineCheck()) {
            return emptyList()
        }
        val request = RequestData(sessionId, "{'eventId':$externalEventId,'userId':$userId}")
        return try {
            val postBodyHeaders = Headers.Builder().add("Content-Type", "application/json").build()
            val response = fetcher.postSync(postBodyHeaders, Endpoints.registrationsUrl, serializer.toJson(request))
            val responseBodyContent = response.body()?.string() ?: ""
            if (responseBodyContent.isEmpty()) {
                return emptyList()
            }
            val responseData = serializer.fromJson(responseBodyContent, ResponseData::class.java)
            // The server reports only which booths are done, so each id becomes a Success result
            // stamped with the current time as its sync date.
            val checkedBoothIds = serializer.fromJson<ArrayList<Int>>(responseData.d, IntListToken().type)
            Log.d("<DEV>", "booths: $checkedBoothIds")
            checkedBoothIds.map { CheckInResult(externalEventId, userId, it, CheckInStatus.Success, Date()) }
        } catch (ex: Throwable) {
            Timber.d(ex)
            emptyList()
        }
    }

    override fun uploadCheckIns(checkIns: List<ApiCheckIn>, sessionId: String): List<CheckInResult> {
        Log.d("<DEV>", "checkIn: $checkIns")
        if (!isOnlineCheck()) {
            // Offline scans come back as Success with no sync date passed, so CheckInRepository
            // stores them and syncCheckIns can resend them later.
            return checkIns.map { toCheckInResult(it, CheckInStatus.Success) }
        }
        val dataStringJson = serializer.toJson(checkIns)
        val request = RequestData(sessionId, dataStringJson)
        return try {
            val postBodyHeaders = Headers.Builder().add("Content-Type", "application/json").build()
            val response = fetcher.postSync(postBodyHeaders, Endpoints.registerScansUrl, serializer.toJson(request))
            val responseBodyContent = response.body()?.string() ?: ""
            // An empty body returns no results at all; CheckInRepository.checkIn then keeps the scan
            // as unsynced, as on the offline and failure paths.
            if (responseBodyContent.isEmpty()) {
                return emptyList()
            }
            val responseData = serializer.fromJson(responseBodyContent, ResponseData::class.java)
            val result = serializer.fromJson<ArrayList<CheckInResult>>(responseData.d, CheckInListToken().type)
            // Every returned result, whatever its status, gets the current time as its sync date,
            // which marks it as uploaded.
            result.map { it.apply { syncDate = Date() } }.toList()
        } catch (ex: Throwable) {
            Timber.d(ex)
            return checkIns.map { toCheckInResult(it, CheckInStatus.Success) }
        }
    }



    /**
     * Builds results through the four-argument constructor, so no sync date is passed.
     */
    private fun toCheckInResult(apiCheckIn: ApiCheckIn, status: CheckInStatus): CheckInResult {
        return CheckInResult(apiCheckIn.eventId, apiCheckIn.userId, apiCheckIn.boothId, status)
    }

}
