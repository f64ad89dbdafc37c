package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The ExpoService calls of the v2 repositories (coroutine replies).
 */
interface ExpoServiceApi {

    @GET("GetBuzzList")
    fun getBuzzList(@Query("eventId") eventId: String): Deferred<BuzzListResponse>

    class BuzzListResponse(val value: List<ApiBuzz>?)

    @GET("GetSpeakers")
    fun getSpeakers(@Query("eventId") eventId: String): Deferred<SpeakerListResponse>

    class SpeakerListResponse(val value: List<Speaker>?)

    /** Wrong credentials are answered with Message instead of ContactId. */
    @POST("LoginWithEmail")
    fun loginWithEmail(@Body credentials: Map<String, String>): Deferred<LoginResponse>

    @POST("Logout")
    fun logout(@Body session: Map<String, String>): Deferred<Any>

    /** {SessionId, BoothID, IsFavorite}; an unknown session is answered with Message. */
    @POST("UpdateFavoritedExhibitor")
    fun updateFavoritedExhibitor(@Body update: Map<String, @JvmSuppressWildcards Any>): Deferred<MessageResponse>

    /** {SessionId, BoothID, IsVisited}; an unknown session is answered with Message. */
    @POST("UpdateVisitedExhibitor")
    fun updateVisitedExhibitor(@Body update: Map<String, @JvmSuppressWildcards Any>): Deferred<MessageResponse>

    class MessageResponse(val Message: String?)

    class LoginResponse(val ContactId: Int?, val FirstName: String?, val LastName: String?, val SessionId: String?, val Message: String?)

    class ApiBuzz(val MessageID: Int, val Title: String?, val Message: String?, val Sender: String?, val DateScheduled: String)

    /** The session ids in the signed-in user's itinerary. */
    @GET("GetItinerary")
    fun getItinerary(@Query("sessionId") sessionId: String): Deferred<IdListResponse>

    /** Adds ({SessionId, SessionID, Add: true}) or removes a session; answers the itinerary. */
    @POST("UpdateItinerary")
    fun updateItinerary(@Body update: Map<String, @JvmSuppressWildcards Any>): Deferred<IdListResponse>

    /** The session ids the signed-in user is registered for. */
    @GET("GetRegisteredSessions")
    fun getRegisteredSessions(@Query("sessionId") sessionId: String): Deferred<IdListResponse>

    @GET("GetAppointments")
    fun getAppointments(@Query("sessionId") sessionId: String): Deferred<AppointmentListResponse>

    class IdListResponse(val value: List<Int>?)

    class AppointmentListResponse(val value: List<ApiAppointment>?)
}
