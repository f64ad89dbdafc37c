/*
 * Declares the Retrofit endpoints for one event's settings, navigation, labels, booths, beacons
 * and sessions, plus user registration, each returning an RxJava Observable. The nested Api
 * classes match the server's JSON field names exactly, capitals included, because Gson maps fields
 * by name. A renamed field would be left null or at its default.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.api

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.Session
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The event server's ExpoService (Retrofit, RxJava replies). Each call takes the event's EventId
 * and answers {"value": [...]}.
 */
interface A2ZExpoService {

    @GET("GetEventSettings")
    fun getEventSettings(@Query("eventId") eventId: String): Observable<ValueResponse<ApiSetting>>

    @GET("GetNavigation")
    fun getNavigation(@Query("eventId") eventId: String): Observable<ValueResponse<ApiNavigation>>

    @GET("GetLabels")
    fun getLabels(@Query("eventId") eventId: String): Observable<ValueResponse<ApiLabel>>

    @GET("GetBooths")
    fun getBooths(@Query("eventId") eventId: String): Observable<ValueResponse<ApiBooth>>

    @GET("GetBeacons")
    fun getBeacons(@Query("eventId") eventId: String): Observable<ValueResponse<ApiBeacon>>

    @GET("GetSessions")
    fun getSessions(@Query("eventId") eventId: String): Observable<ValueResponse<Session>>

    /**
     * value is nullable, so a reply without it yields null rather than an empty list, and callers
     * have to handle both.
     */
    class ValueResponse<T>(val value: List<T>?)

    class ApiSetting(val Name: String, val Value: String?)

    class ApiNavigation(val NavigationID: Int, val Title: String?, val Type: String?, val Order: Int, val URL: String?)

    class ApiLabel(val LabelID: Int, val Text: String?)

    class ApiBooth(val BoothID: Int, val ExhibitorName: String?, val ImageName: String?, val PointsPerScan: Int,
                   val IsPartOfGamification: Boolean, val BoothNumber: String?, val Description: String?, val Email: String?,
                   val Website: String?, val Phone: String?)

    /**
     * Minor may be null when the server sends none.
     */
    class ApiBeacon(val UUID: String, val Major: Int, val Minor: Int?)

    /** A taken e-mail is answered with Message instead of ContactId. */
    @POST("RegisterUser")
    fun registerUser(@Body user: Map<String, String>): Observable<RegisterReply>

    class RegisterReply(val ContactId: Int?, val Message: String?)
}
