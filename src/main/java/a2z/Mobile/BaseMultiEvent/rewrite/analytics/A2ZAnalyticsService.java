package a2z.Mobile.BaseMultiEvent.rewrite.analytics;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The analytics API. Replies are plain text: the user id, the session id, or "true" once an event
 * is stored.
 */
public interface A2ZAnalyticsService {
    @GET("GetUserID")
    Observable<String> getUserID(@Query("deviceId") String deviceId);

    @GET("GetSessionID")
    Observable<String> getSessionID(@Query("userId") String userId,
                                    @Query("dbGuid") String dbGuid,
                                    @Query("device") String device,
                                    @Query("externalEventId") String externalEventId,
                                    @Query("platform") String platform,
                                    @Query("pushToken") String pushToken,
                                    @Query("appId") String appId);

    @POST("Track")
    Observable<String> track(@Body Map<String, Object> payload);
}
