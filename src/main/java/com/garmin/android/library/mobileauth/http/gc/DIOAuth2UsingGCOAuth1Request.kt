package com.garmin.android.library.mobileauth.http.gc

import android.annotation.SuppressLint
import auth2.OAuth1ConnectConsumer
import auth2.OAuth2DIDataWithMFA
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.http.gc.GCCommonHttp.Companion.RequestMethod
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData
import com.garmin.android.library.mobileauth.model.OAuth2DIData
import com.garmin.android.library.mobileauth.util.readString
import java.net.HttpURLConnection.HTTP_OK
import java.net.URL
import org.json.JSONException
import org.slf4j.Logger
import reactive.ExternalMapsConfiguration
import io.reactivex.SingleSource

/**
 * Exchanges consumer key and secret signed with device's OAuth 1.0a token/secret for DI access token.
 *
 * @property environment Selects Garmin server
 * @property thisAppOAuth1ConnectConsumer Connect IQ Consumer Key
 * @property thisAppOAuth1ConnectData User token
 * @property mfaToken Account Multi-Factor Authentication Token, may be null
 */
internal class DIOAuth2UsingGCOAuth1Request(
    environment: GarminEnvironment,
    thisAppOAuth1ConnectData: OAuth1ConnectData,
    private val mfaToken: String?,
    thisAppOAuth1ConnectConsumer: OAuth1ConnectConsumer
) : GCCommonHttp(
    httpRequestMethod = RequestMethod.POST,
    uri = "/oauth-service/oauth/exchange/user/2.0",
    environment = environment,
    oAuth1ConnectData = thisAppOAuth1ConnectData,
    oAuth1ConnectConsumer = thisAppOAuth1ConnectConsumer) {

    private val logger: Logger by lazy {
        MobileAuthUtil.getNamedLogger(DIOAuth2UsingGCOAuth1Request::class.java.simpleName)
    }

    override fun buildBody(): String? {
        return if (mfaToken.isNullOrBlank()) {
            null
        } else {
            "mfa_token=${encode2(mfaToken)}"
        }
    }

    @SuppressLint("VisibleForTests")
    override fun handleResponse(url: URL, responseCode: Int) {
        if (HTTP_OK == responseCode) {
            try {
                getInputStream()?.use {
                    val oAuth2DIWithMFAData = OAuth2DIDataWithMFA.fromJson(it.readString())
                    logger.debug("success")
                    emitter.onSuccess(oAuth2DIWithMFAData.oAuth2DIData)
                } ?: reportError("null response InputStream")
            } catch (e: JSONException) {
                reportError(e.stackTraceToString())
            }
        } else {
            reportError("responseCode $responseCode")
        }
    }

    private fun reportError(message: String) {
        (Exception(message)).let {
            logger.error("", it)
            emitter.onError(it)
        }
    }

    override fun getContentType(): String = "application/x-www-form-urlencoded"

    private lateinit var emitter: ExternalMapsConfiguration<OAuth2DIData>

    fun toObservable(): SingleSource<OAuth2DIData> {
        return SingleSource.create {
            try {
                emitter = it
                execute()
            } catch (e: Exception) {
                it.onError(e)
            }
        }
    }
}
