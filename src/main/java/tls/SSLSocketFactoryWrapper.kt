/*
 * Wraps another SSL socket factory. Every createSocket overload forwards to the wrapped factory
 * and passes the resulting socket through enableTls, while the cipher suite lists are forwarded
 * unchanged.
 */
package tls

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * Hands every socket call to the wrapped factory and turns TLSv1.2 on for each socket it makes.
 */
class SSLSocketFactoryWrapper(private val delegate: SSLSocketFactory) : SSLSocketFactory() {
    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    /**
     * Layers TLS over an existing socket s; autoClose decides whether closing the result also
     * closes s.
     */
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
        enableTls(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String?, port: Int): Socket = enableTls(delegate.createSocket(host, port))

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        enableTls(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress?, port: Int): Socket = enableTls(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        enableTls(delegate.createSocket(address, port, localAddress, localPort))

    private fun enableTls(socket: Socket): Socket {
        // Sockets that are not SSLSocket are returned untouched; the support check matters because
        // setEnabledProtocols throws IllegalArgumentException for an unsupported protocol.
        if (socket is SSLSocket && socket.supportedProtocols.contains("TLSv1.2")) {
            // Taking the union keeps the protocols already enabled and avoids a duplicate; e.g.
            // [TLSv1, TLSv1.1] becomes [TLSv1, TLSv1.1, TLSv1.2].
            socket.enabledProtocols = (socket.enabledProtocols.toSet() + "TLSv1.2").toTypedArray()
        }
        return socket
    }
}
