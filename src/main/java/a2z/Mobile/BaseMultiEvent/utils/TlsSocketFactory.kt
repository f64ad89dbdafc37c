/*
 * Wraps the default TLS socket factory and passes every socket it creates through enableTls. Each
 * SSL socket it hands out then has only TLS 1.1 and 1.2 enabled, of the versions the device
 * supports.
 */
package a2z.Mobile.BaseMultiEvent.utils

import android.content.Context
import java.net.InetAddress
import java.net.Socket
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * An SSLSocketFactory whose sockets have TLS 1.1 and 1.2 enabled, which older Android versions
 * leave off by default.
 */
class TlsSocketFactory @Throws(KeyManagementException::class, NoSuchAlgorithmException::class) constructor(context: Context) : SSLSocketFactory() {

    /**
     * An SSLContext built with default key managers, trust managers and randomness; its factory
     * does the real socket work.
     */
    private val delegate: SSLSocketFactory = SSLContext.getInstance("TLS").apply { init(null, null, null) }.socketFactory

    private fun enableTls(socket: Socket): Socket {
        if (socket is SSLSocket) {
            // Keeps only versions the socket supports, so on a device with neither the enabled
            // list ends up empty.
            socket.enabledProtocols = socket.supportedProtocols.filter { it == "TLSv1.1" || it == "TLSv1.2" }.toTypedArray()
        }
        return socket
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
    /**
     * All five createSocket forms, including layering over an existing socket, get the same
     * treatment.
     */
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket = enableTls(delegate.createSocket(s, host, port, autoClose))
    override fun createSocket(host: String, port: Int): Socket = enableTls(delegate.createSocket(host, port))
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket = enableTls(delegate.createSocket(host, port, localHost, localPort))
    override fun createSocket(host: InetAddress, port: Int): Socket = enableTls(delegate.createSocket(host, port))
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket = enableTls(delegate.createSocket(address, port, localAddress, localPort))
}
