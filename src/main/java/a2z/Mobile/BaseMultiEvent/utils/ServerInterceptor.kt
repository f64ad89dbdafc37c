package a2z.Mobile.BaseMultiEvent.utils

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The `a2z.server` setting: when the system property is set (e.g. http://127.0.0.1:8089), every
 * request is sent to that base, keeping its path and query; unset, URLs go out as they are.
 */
class ServerInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val base = System.getProperty("a2z.server")?.let { HttpUrl.parse(it) } ?: return chain.proceed(request)
        val url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
