package a2z.Mobile.BaseMultiEvent.rewrite.data.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The event server's ExpoService (Retrofit, RxJava replies).
 */
interface A2ZExpoService {

    /** A taken e-mail is answered with Message instead of ContactId. */
    @POST("RegisterUser")
    fun registerUser(@Body user: Map<String, String>): Observable<RegisterReply>

    class RegisterReply(val ContactId: Int?, val Message: String?)
}
