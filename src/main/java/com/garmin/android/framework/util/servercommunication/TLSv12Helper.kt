package com.garmin.android.framework.util.servercommunication

import android.annotation.SuppressLint
import tls.SSLSocketFactoryWrapper
import java.net.URLConnection
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class TLSv12Helper {
    companion object {
        /**
         * Built once on first use from the platform's default trust store, which is what a null
         * KeyStore selects.
         */
        private val trustManager: Lazy<X509TrustManager> = lazy {
            val trustManagerFactory = TrustManagerFactory.getInstance(
                /* algorithm = */  TrustManagerFactory.getDefaultAlgorithm()
            )
            trustManagerFactory.init(null as KeyStore?)
            // Throws NoSuchElementException if no X509TrustManager is offered.
            trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        }

        /**
         * Configure the connection to use TLSv1.2 if applicable (based on connection type)
         *
         * @param incomingConnection Connection to configure
         */
        fun configure(incomingConnection: URLConnection) {
            // Only modify the connection if TLS 1.2 enablement is necessary
            if (isTlsEnabled() && incomingConnection is HttpsURLConnection) {
                try {
                    incomingConnection.sslSocketFactory = createSocketFactory()
                } catch (e: Exception) {
                    // Keep the connection's current socket factory
                }
            }
        }

        @SuppressLint("ObsoleteSdkInt")
        fun isTlsEnabled(): Boolean = false

        fun createSocketFactory(): SSLSocketFactoryWrapper =
            SSLContext.getInstance("TLSv1.2").apply {
                // Null key managers mean no client certificate is sent; a null SecureRandom
                // selects the default one.
                init(null, arrayOf(getTrustManager()), null)
            }.socketFactory.let { SSLSocketFactoryWrapper(it) }

        fun getTrustManager() = trustManager.value
    }
}
