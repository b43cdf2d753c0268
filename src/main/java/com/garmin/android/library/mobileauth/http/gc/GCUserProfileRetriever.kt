/*
 * Fetches the social profile with a GET, using whichever OAuth1 or OAuth2 credentials are passed
 * to the base request. createProfileSingle stores the subscriber's emitter and calls execute().
 * handleResponse then completes that Single with the URL and the raw body text on 200, or with an
 * Exception naming the status and URL otherwise.
 */
package com.garmin.android.library.mobileauth.http.gc

import auth2.GCUserProfileResponse
import auth2.OAuth1ConnectConsumer
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData
import com.garmin.android.library.mobileauth.model.OAuth2DIData
import com.garmin.android.library.mobileauth.util.readString
import app.oauth.AbstractOAuthRequest
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.net.HttpURLConnection
import java.net.URL

/**
 * Retrieves the user's social profile from GC.
 */
class GCUserProfileRetriever constructor(
    environment: GarminEnvironment,
    oAuth1ConnectData: OAuth1ConnectData? = null,
    oAuth1ConnectConsumer: OAuth1ConnectConsumer? = null,
    oAuth2DIData: OAuth2DIData? = null,
) : AbstractOAuthRequest(
    GCCommonHttp.Companion.RequestMethod.GET,
    "/userprofile-service/socialProfile",
    environment,
    oAuth1ConnectData,
    oAuth1ConnectConsumer,
    oAuth2DIData
) {

    private val logger by lazy { MobileAuthUtil.getNamedLogger("GCUserProfileRetriever") }

    /**
     * Set on each subscription by createProfileSingle and read by handleResponse.
     */
    private var emitter: SingleEmitter<GCUserProfileResponse>? = null

    override fun handleResponse(url: URL, responseStatusCode: Int) {
        // This is the fallback body, so a 200 with no input stream still succeeds, with an empty
        // string.
        var responseString = ""
        if (HttpURLConnection.HTTP_OK == responseStatusCode) {
            logger.debug("responseCode $responseStatusCode")
            emitter!!.onSuccess(GCUserProfileResponse(url, getInputStream()?.run { readString() } ?: responseString))
        } else {
            // For example, a 404 gives the message "404: " followed by the request URL.
            val errorMessage = "$responseStatusCode: $url"
            Exception(errorMessage)
                .also { exception ->
                    logger.error("", exception)
                    emitter!!.onError(exception)
                }
        }
    }

    /**
     * Each subscribe stores its emitter before execute(), and a synchronous failure from execute()
     * becomes an onError.
     */
    fun createProfileSingle(): Single<GCUserProfileResponse> = Single.create {
        try {
            emitter = it
            execute()
        } catch (e: Exception) {
            it.onError(e)
        }
    }
}
