/*
 * Loads the leaderboard chart for one event and user from the backend by posting the session id
 * with a JSON data string, then unwrapping the reply in two steps. Being offline, getting an empty
 * body or hitting any thrown error all yield a default Chart, so callers never see an exception or
 * null.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.chart

import a2z.Mobile.BaseMultiEvent.api.Endpoints
import a2z.Mobile.BaseMultiEvent.api.HttpPoster
import a2z.Mobile.BaseMultiEvent.api.RequestData
import a2z.Mobile.BaseMultiEvent.api.ResponseData
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Chart
import android.util.Log
import timber.log.Timber
import com.google.gson.Gson
import okhttp3.Headers

class ChartFetcher(private val serializer: Gson,
                   private val fetcher: HttpPoster,
                   private val isOnlineCheck: () -> Boolean
) : ChartSource {
    override fun fetchChart(externalEventId: Int, userId: Int, sessionId: String): Chart {
        Log.d("<DEV>", "fetchChart: externalEventId: $externalEventId, userId: $userId")
        if (!isOnlineCheck()) {
            return Chart()
        }
        return try {
            val postBodyObj = RequestData(sessionId, "{'eventId':$externalEventId,'userId':$userId}")
            val postBodyHeaders = Headers.Builder().add("Content-Type", "application/json").build()
            val response = fetcher.postSync(postBodyHeaders, Endpoints.leaderboardUrl, serializer.toJson(postBodyObj))
            val responseBodyContent = response.body()?.string() ?: ""
            if (responseBodyContent.isEmpty()) {
                Chart()
            } else {
                // The reply is an envelope whose d field is itself a JSON string holding the
                // chart, so it is parsed a second time into Chart.
                val responseData = serializer.fromJson(responseBodyContent, ResponseData::class.java)
                serializer.fromJson(responseData.d, Chart::class.java)
            }
        } catch (ex: Throwable) {
            Timber.d(ex)
            Chart()
        }
    }

}
