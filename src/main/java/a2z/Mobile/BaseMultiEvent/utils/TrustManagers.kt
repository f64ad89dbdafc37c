package a2z.Mobile.BaseMultiEvent.utils

import android.content.Context
import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The platform's default X509 trust manager, for OkHttp's sslSocketFactory.
 */
object TrustManagers {
    @JvmStatic
    fun create(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    /** Before Lollipop; the platform store serves there too. */
    @JvmStatic
    fun create(context: Context): X509TrustManager = create()
}
