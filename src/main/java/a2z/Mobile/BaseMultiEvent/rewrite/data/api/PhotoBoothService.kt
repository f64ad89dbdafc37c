package a2z.Mobile.BaseMultiEvent.rewrite.data.api

import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.A2zXMLRootAdNode
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The photobooth server (Retrofit, scalar and XML replies); the app's one XML client, so the
 * event's ads (XML) come through it too.
 */
interface PhotoBoothService {

    @GET("GetAds")
    fun getAds(@Query("eventId") eventId: String): Observable<A2zXMLRootAdNode>
}
