package com.garmin.android.library.mobileauth.http.gc

import auth2.OAuth1ConnectConsumer
import auth2.getDiauthHost
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData
import com.garmin.android.library.mobileauth.model.OAuth2DIData
import com.garmin.android.library.mobileauth.util.checkRateLimit
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import oauth.signing.addAuthorizationHeader

/**
 * Request utility class for communicating with Garmin auth servers. Provides hooks for subclasses
 * to customize requests.
 *
 * @property httpRequestMethod HTTP method (GET, DELETE or POST)
 * @property uri Include leading slash
 * @property environment Selects Garmin server
 * @property oAuth1ConnectData Connect IQ User token
 * @property oAuth1ConnectConsumer Connect IQ Consumer Key
 * @property oAuth2DIData [OAuth2DIData] object to use OAuth2.0 authorization mechanism for
 * the DI server
 * @property useDIOAuth2Domain When true, build a URL pointing at the DI OAuth2.0 server instead of
 * the DI Connect server. When true, the passed-in URI MUST have a matching path.
 */
@Suppress("LeakingThis","UNUSED_PARAMETER")
abstract class GCCommonHttp(
    private val httpRequestMethod: RequestMethod,
    private val uri: String,
    private val environment: GarminEnvironment,
    private val oAuth1ConnectData: OAuth1ConnectData? = null,
    private val oAuth1ConnectConsumer: OAuth1ConnectConsumer? = null,
    private val oAuth2DIData: OAuth2DIData? = null,
    private val useDIOAuth2Domain: Boolean = false
) {

    companion object {
        enum class RequestMethod {
            GET, DELETE, POST
        }

        fun encode2(value: String): String {
            return URLEncoder.encode(value, "UTF-8")
        }
    }

    var connection: HttpURLConnection? = null

    abstract fun getContentType(): String?

    /**
     * Override this method to put data in the body of the request
     * @return body as a UTF-8 String
     */
    abstract fun buildBody(): String?

    /**
     * Override this method to handle the response from the server.
     *
     * @param url Server we're talking to.
     * @param responseCode server response code.
     */
    abstract fun handleResponse(url: URL, responseCode: Int)

    internal fun signRequest(connection: HttpURLConnection, contentType: String?, bodyData: String?) {
        val payLoadParameters =
            if (null != bodyData && "application/x-www-form-urlencoded".equals(
                    contentType,
                    ignoreCase = true
                )) {
                bodyData
            } else {
                null
            }

        val userToken = oAuth1ConnectData!!.userToken
        val userSecret = oAuth1ConnectData.userSecret
        val appConsumerKey = oAuth1ConnectConsumer!!.key
        val appConsumerSecret = oAuth1ConnectConsumer.secret
        addAuthorizationHeader(
            connection,
            userToken,
            userSecret,
            appConsumerKey,
            appConsumerSecret,
            payLoadParameters
        )
    }

    private fun buildUrl(): URL {
        if (!useDIOAuth2Domain) {
            return URL("${environment.connectHost()}$uri")
        } else {
            return URL("${environment.getDiauthHost()}$uri")
        }
    }

    fun execute() {
        try {
            val url = buildUrl()
            connection = url.openConnection() as HttpURLConnection
            connection?.run {
                setRequestProperty("User-Agent", AuthenticationHelper.getHttpShortUserAgent())
                setRequestProperty("X-Garmin-User-Agent", AuthenticationHelper.getHttpUserAgent())

                connectTimeout = 10 * 1000
                readTimeout = 10 * 1000
                doInput = true
                useCaches = false
                requestMethod = this@GCCommonHttp.httpRequestMethod.name
                // Qualified so that the connection's own content type is not picked up
                val contentType = this@GCCommonHttp.getContentType()
                val buildBody = buildBody()

                when {
                    oAuth2DIData != null -> {
                        setRequestProperty("Authorization", "Bearer ${oAuth2DIData.accessToken}")
                    }
                    else -> {
                        signRequest(this, contentType, buildBody)
                    }
                }

                if (null != buildBody) {
                    val data = buildBody.toByteArray()
                    doOutput = true
                    setFixedLengthStreamingMode(data.size)
                    setRequestProperty("Content-Type", contentType)
                    outputStream.write(data)
                }

                connect()
                handleResponse(url, checkRateLimit())
            }
        } finally {
            connection?.disconnect()
        }
    }

    fun getErrorStream(): InputStream? {
        return connection?.errorStream
    }

    fun getInputStream(): InputStream? {
        return connection?.inputStream
    }
}
