/*
 * Exchanges another app's OAuth1 user token and secret for a token and secret this app can use, by
 * sending a GET to the consumer tokens path with the other app's credentials and this app's
 * consumer. createSingle stores the subscriber's emitter and then calls execute(). handleResponse
 * checks the status, parses the JSON body and completes that same Single through the stored
 * emitter, so it relies on createSingle having set the emitter first.
 */
package com.garmin.android.library.mobileauth.http.gc

import android.text.TextUtils
import auth2.OAuth1ConnectConsumer
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData
import com.garmin.android.library.mobileauth.util.readString
import app.oauth.AbstractOAuthRequest
import org.json.JSONObject
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.net.HttpURLConnection
import java.net.URL

internal class GCOAuth1UserTokenSecretExchanger(
    environment: GarminEnvironment,
    otherAppToken: String,
    otherAppSecret: String,
    thisAppOAuth1ConnectConsumer: OAuth1ConnectConsumer,
    private val otherAppPackageName: String
) : AbstractOAuthRequest(
    GCCommonHttp.Companion.RequestMethod.GET,
    "/oauth-service/oauth/tokens/consumer",
    environment,
    OAuth1ConnectData(otherAppToken, otherAppSecret),
    thisAppOAuth1ConnectConsumer
) {

    private val logger by lazy { MobileAuthUtil.getNamedLogger("GCOAuth1UserTokenSecretExchanger") }

    /**
     * Set by createSingle on each subscription, and a later subscription overwrites it.
     */
    private var emitter: SingleEmitter<OAuth1ConnectData>? = null

    override fun handleResponse(url: URL, responseStatusCode: Int) {
        if (HttpURLConnection.HTTP_OK == responseStatusCode) {
            var responseJSONObject: JSONObject? = null
            val `in` = getInputStream()
            // Yields null when there is no input stream, and use closes the stream once it has
            // been read.
            val responseJSONString = `in`?.run {
                `in`.use { it.readString() }
            }
            if (responseJSONString != null) {
                // The JSONObject constructor throws JSONException for text that is not a JSON
                // object, and that exception is not caught in this method.
                responseJSONObject = JSONObject(responseJSONString)
            }
            if (responseJSONObject == null) {
                "no JSON found in server response input stream for response code 200"
                    .also {
                        logger.error(it)
                        notifyError(it)
                    }
            } else {
                // The "" defaults send a missing key down the same path as an empty value: for
                // example {"token":"a"} gives an empty secret and ends in notifyError.
                val token = responseJSONObject.optString("token", "")
                val secret = responseJSONObject.optString("secret", "")
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret)) {
                    logger.debug("success using credentials from $otherAppPackageName")
                    emitter!!.onSuccess(OAuth1ConnectData(token, secret))
                } else {
                    notifyError(
                        "responseCode $responseStatusCode, " +
                                "but GC sent empty token or secret value using credentials from $otherAppPackageName"
                    )
                }
            }
        } else {
            // Any status other than 200, including other 2xx codes such as 204, fails the Single.
            notifyError("responseCode $responseStatusCode using credentials from $otherAppPackageName")
        }
    }

    /**
     * Builds an Exception from the message, logs it with its stack trace and fails the Single with
     * it.
     */
    private fun notifyError(message: String) {
        Exception(message).also {
            logger.error("", it)
            emitter!!.onError(it)
        }
    }

    /**
     * The lambda runs on every subscribe, and any exception execute() throws synchronously becomes
     * an onError instead of escaping.
     */
    fun createSingle(): Single<OAuth1ConnectData> = Single.create {
        try {
            emitter = it
            execute()
        } catch (e: Exception) {
            it.onError(e)
        }
    }
}
