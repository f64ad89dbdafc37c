package a2z.Mobile.BaseMultiEvent.utils.v2

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks the ExpoService for JSON on every v2 repository request.
 */
class ApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
            chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}
