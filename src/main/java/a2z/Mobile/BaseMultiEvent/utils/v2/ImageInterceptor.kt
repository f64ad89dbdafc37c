package a2z.Mobile.BaseMultiEvent.utils.v2

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Picasso's interceptor: lets image responses be cached for a day, whatever the server says.
 */
class ImageInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
            chain.proceed(chain.request()).newBuilder().header("Cache-Control", "public, max-age=86400").build()
}
