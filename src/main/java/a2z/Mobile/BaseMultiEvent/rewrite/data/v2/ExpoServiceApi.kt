package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The ExpoService calls of the v2 repositories (coroutine replies).
 */
interface ExpoServiceApi {

    @GET("GetBuzzList")
    fun getBuzzList(@Query("eventId") eventId: String): Deferred<BuzzListResponse>

    class BuzzListResponse(val value: List<ApiBuzz>?)

    class ApiBuzz(val MessageID: Int, val Title: String?, val Message: String?, val Sender: String?, val DateScheduled: String)
}
