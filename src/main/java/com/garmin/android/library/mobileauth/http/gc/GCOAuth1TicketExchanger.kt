package com.garmin.android.library.mobileauth.http.gc

import auth2.ITServiceTicket
import auth2.OAuth1ConnectConsumer
import auth2.OAuth1ConnectDataWithMFA
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.http.gc.GCCommonHttp.Companion.RequestMethod
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.MFATokenData
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData
import com.garmin.android.library.mobileauth.util.readString
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_OK
import java.net.URL
import java.sql.Timestamp
import org.slf4j.Logger
import reactive.ExternalMapsConfiguration
import io.reactivex.SingleSource
import request.GCRequestBase

/**
 * Completes the Connect authentication process by exchanging SSO service ticket for OAuth 1.0a
 * token and secret. OAuth1ConnectData object passed into the base constructor is empty.
 *
 * @property environment Selects Garmin server.
 * @property theITServiceTicket Holds value of the ticket as well as the originalUrl.
 * @property oAuth1ConnectConsumer Connect IQ Consumer Key.
 */
internal class GCOAuth1TicketExchanger(
    environment: GarminEnvironment,
    theITServiceTicket: ITServiceTicket,
    oAuth1ConnectConsumer: OAuth1ConnectConsumer) : GCRequestBase(
        RequestMethod.GET,
        "/oauth-service/oauth/preauthorized?accepts-mfa-tokens=true&ticket=${theITServiceTicket.getServiceTicket()}&login-url=${theITServiceTicket.getServiceUrl()}",
        environment,
        OAuth1ConnectData(userToken = "", userSecret = ""),
        oAuth1ConnectConsumer
    )
{
    private val logger: Logger by lazy {
        MobileAuthUtil.getNamedLogger(GCOAuth1TicketExchanger::class.java.simpleName)
    }

    override fun handleResponse(url: URL, responseCode: Int) {
        var serverResponseBody = ""
        when (responseCode) {
            HTTP_OK -> {
                serverResponseBody = getInputStream()?.use { it.readString() } ?: ""
                if (serverResponseBody.isEmpty()) {
                    val errMsg = "responseCode ${responseCode}, but response body is blank"
                    logger.error(errMsg)
                    emitter.onError(Exception(errMsg))
                } else {
                    val oAuth1ConnectDataWithMFA = parseResponse(serverResponseBody)
                    oAuth1ConnectDataWithMFA?.let {
                        emitter.onSuccess(oAuth1ConnectDataWithMFA)
                    }
                }
            }
            HTTP_FORBIDDEN -> {
                serverResponseBody = getErrorStream()?.use { it.readString() } ?: ""
                logger.warn("responseCode ${responseCode}: $serverResponseBody")
                emitter.onError(Exception(serverResponseBody))
            }
            else -> {
                logger.error("responseCode $responseCode")
                emitter.onError(Exception(responseCode.toString()))
            }
        }
    }

    fun parseResponse(serverResponseBody: String): OAuth1ConnectDataWithMFA? {
        val keyPairsString = serverResponseBody.split("&".toRegex())
            .dropLastWhile { it.isEmpty() }
        var userToken: String? = null
        var userSecret: String? = null
        var mfaToken: String? = null
        var mfaExpirationTimestampString: String? = null
        for (keyPairString in keyPairsString) {
            when {
                keyPairString.startsWith("oauth_token=", ignoreCase = true) ->
                    userToken = keyPairString.split('=')[1]
                keyPairString.startsWith("oauth_token_secret=", ignoreCase = true) ->
                    userSecret = keyPairString.split('=')[1]
                keyPairString.startsWith("mfa_token=", ignoreCase = true) ->
                    mfaToken = keyPairString.split('=')[1]
                keyPairString.startsWith("mfa_expiration_timestamp=", ignoreCase = true) ->
                    mfaExpirationTimestampString = keyPairString.split('=')[1]
            }
        }

        if (userToken.isNullOrBlank()) {
            val errMsg = "responseCode 200, but userToken is null or blank"
            logger.error(errMsg)
            emitter.onError(Exception(errMsg))
            return null
        } else if (userSecret.isNullOrBlank()) {
            val errMsg = "responseCode 200, but userSecret is null or blank"
            logger.error(errMsg)
            emitter.onError(Exception(errMsg))
            return null
        } else {
            logger.debug("responseCode 200")
        }

        var mfaTokenData: MFATokenData? = null

        if (!mfaToken.isNullOrBlank() && !mfaExpirationTimestampString.isNullOrBlank()) {
            val mfaExpirationTimestamp =
                Timestamp.valueOf(mfaExpirationTimestampString).time
            mfaTokenData = MFATokenData(mfaToken = mfaToken, mfaExpirationDate = mfaExpirationTimestamp)
        }

        val connectData = OAuth1ConnectData(userToken = userToken, userSecret = userSecret)

        return OAuth1ConnectDataWithMFA(mfaTokenData, connectData)
    }

    private lateinit var emitter: ExternalMapsConfiguration<OAuth1ConnectDataWithMFA>

    fun toObservable(): SingleSource<OAuth1ConnectDataWithMFA> {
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
