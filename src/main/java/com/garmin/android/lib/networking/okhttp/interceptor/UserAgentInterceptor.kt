/*
 * Stamps requests that the ChainHostInterceptor base passes to handleRestricted with two agent
 * headers. User-Agent gets the short app identifier, and X-Garmin-User-Agent gets the full string
 * built from the context, library name and version.
 */
package com.garmin.android.lib.networking.okhttp.interceptor

import android.content.Context
import app.interceptors.ChainHostInterceptor
import app.useragent.AppUserAgent
import kotlin.LazyThreadSafetyMode.PUBLICATION
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(context: Context, libName: String?, libVersion: String?) : ChainHostInterceptor() {

    /**
     * PUBLICATION lets concurrent first callers each compute the value, but all of them see one
     * stored result, and it is built on first use rather than at construction.
     */
    val userAgent by lazy(PUBLICATION) {
        AppUserAgent.buildUserAgent(context, libName, libVersion)
    }

    val shortUserAgent by lazy(PUBLICATION) {
        AppUserAgent.getAppIdentifier(context)
    }

    override fun handleRestricted(chain: Interceptor.Chain): Response {
        return with(chain) {
            proceed(request().newBuilder()
                        .header("User-Agent", shortUserAgent)
                        .header("X-Garmin-User-Agent", userAgent)
                        .build()
            )
        }
    }

}
