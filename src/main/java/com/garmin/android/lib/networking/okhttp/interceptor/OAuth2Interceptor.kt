/*
 * Adds an Authorization header of the form "<type> <token>", for example "Bearer abc", to requests
 * the ChainHostInterceptor base passes to handleRestricted.
 */
package com.garmin.android.lib.networking.okhttp.interceptor

import app.interceptors.ChainHostInterceptor
import okhttp3.Interceptor
import okhttp3.Response

class OAuth2Interceptor(
        private val tokenType: () -> String = { "Bearer" }, private val accessToken: () -> String
): ChainHostInterceptor() {

    override fun handleRestricted(chain: Interceptor.Chain): Response {
        return with(chain) {
            proceed(
                    request().newBuilder()
                            .header("Authorization", "${tokenType()} ${accessToken()}")
                            .build()
            )
        }
    }

}
