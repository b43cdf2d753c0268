/*
 * Adds identifying headers to each outgoing request before it continues down the OkHttp chain.
 */
package com.garmin.net.omtanalytics.impl.upload

import com.garmin.android.lib.garminmobileanalytics.OperationSystemInfo
import okhttp3.Interceptor
import okhttp3.Response

internal class ClientHeadersInterceptor(
    private val clientName: String,
    clientVersion: String,
    private val clientGuid: String
) : Interceptor {

    private val clientVersion: String

    /**
     * Keeps only the text before the first hyphen, so "4.2.0-beta" becomes "4.2.0". With no
     * hyphen, or a hyphen at index 0, the value stays unchanged, so "-x" stays "-x".
     */
    init {
        val hyphenIndex = clientVersion.indexOf("-")
        this.clientVersion = if (hyphenIndex > 0) {
            clientVersion.substring(0, hyphenIndex)

        } else {
            clientVersion
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // addHeader appends rather than replaces, so any headers already on the request are kept
        // alongside these.
        val requestWithHeaders = originalRequest.newBuilder()
            .addHeader("Garmin-Client-Name", clientName)
            .addHeader("Garmin-Client-Version", clientVersion)
            .addHeader("Garmin-Client-Platform", OperationSystemInfo.osName)
            .addHeader(
                "Garmin-Client-Platform-Version",
                OperationSystemInfo.version
            )
            .addHeader("Garmin-Client-Guid", clientGuid)
            .build()

        return chain.proceed(requestWithHeaders)
    }
}
