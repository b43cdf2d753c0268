/*
 * Posts a form-encoded body to the OAuth token endpoint and turns the reply into an
 * ITAuth2Response. The URL is the base URL, uri and grant type joined; for example,
 * connect_exchange gives baseUrl + /api/oauth/token?grant_type=connect_exchange. Subclasses supply
 * the body and any extra headers. sendRequest runs inside subscribeActual on the open connection,
 * and replies with 200 or 4xx are emitted through onSuccess while all others go through onError.
 */
package auth

import auth2.ITAuth2Response
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.MFATokenData
import com.garmin.android.library.mobileauth.model.OAuth2ITData
import com.garmin.android.library.mobileauth.util.checkRateLimit
import com.garmin.android.library.mobileauth.util.readString
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.sql.Timestamp
import java.util.Calendar
import org.json.JSONObject
import org.slf4j.Logger
import io.reactivex.SingleObserver

/**
 * Abstract HTTP Request to access an OAuth Token
 */
@Suppress("LongParameterList")
internal abstract class OAuthTokenRequest(
    private val logTag: String,
    private val environment: GarminEnvironment,
    grantType: String,
    uri: String = "/api/oauth/token"
) : HttpRequestObservable(
    logger = MobileAuthUtil.getNamedLogger(logTag),
    method = "POST",
    url = URL(environment.baseUrl + uri + "?grant_type=" + grantType)
) {

    protected abstract val requestBody: ByteArray

    /**
     * Any properties that are unique to the type of request
     */
    protected abstract fun HttpURLConnection.configureConnection()

    open override fun sendRequest(observer: SingleObserver<in Any>) {
        // Read once so the Content-Length header and the bytes written come from the same array,
        // since the subclass getter builds a new one on each access.
        val requestBody = requestBody
        connection?.let { connection ->
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.setRequestProperty("Accept-Language", "en_US")
            connection.setRequestProperty("Accept-Charset", "UTF-8")
            connection.setRequestProperty("Content-Length", requestBody.size.toString())
            // Subclass headers are added after the common ones, so they can replace them. They
            // also come before the body is written, because request properties can no longer be
            // set once the connection is open.
            connection.configureConnection()
            connection.outputStream.write(requestBody)

            // Only exactly 200 counts as success: 201 or 302 falls to handleOtherResponse, while
            // 401 goes to handleClientErrorResponse.
            when (val responseCode = connection.checkRateLimit()) {
                HttpURLConnection.HTTP_OK -> {
                    // parse the response with the expectation that it is a success
                    handleSuccessResponse(observer, connection, logger, responseCode)
                }

                in 400..499 -> {
                    // parse the response with the expectation that it is a failure related to the client
                    handleClientErrorResponse(observer, connection, logger, responseCode)
                }

                // parse any other response in general
                else -> {
                    handleOtherResponse(observer, connection, logger, responseCode)
                }
            }
        }
    }

    private fun handleSuccessResponse(
        observer: SingleObserver<in ITAuth2Response>,
        connection: HttpURLConnection,
        logger: Logger,
        responseCode: Int
    ) {
        val responseBody = connection.inputStream.use(InputStream::readString)
        val json = JSONObject(responseBody)
        // expires_in is taken as seconds from now, so 3600 gives the current UTC time plus one
        // hour, in epoch milliseconds. access_token and refresh_token are required; a missing key
        // throws JSONException, which reaches subscribeActual's catch and becomes onError.
        val secondsUntilTokenExpiration = json.getInt("expires_in")
        val expirationTimeCalendar = MobileAuthUtil.getUtcCalendar()
        expirationTimeCalendar.add(Calendar.SECOND, secondsUntilTokenExpiration)
        val expirationTimeUtcMillis = expirationTimeCalendar.timeInMillis
        val oauth2Token = OAuth2ITData(
            accessToken = json.getString("access_token"),
            accessTokenExpireDateUTC = expirationTimeUtcMillis,
            refreshToken = json.getString("refresh_token"),
            customerGUID = json.optString("customerId", ""),
        )
        // MFA data is built only when both mfaToken and mfaExpirationTimestamp are non-blank. The
        // timestamp must fit Timestamp.valueOf's yyyy-mm-dd hh:mm:ss[.f] form; a parse failure is
        // logged and leaves the MFA data null instead of failing the response.
        val mfaTokenData = json.optString("mfaToken", "").takeIf { it.isNotBlank() }?.let { singleUseMfaTokenBase64 ->
            json.optString("mfaExpirationTimestamp", "").takeIf { it.isNotBlank() }?.let { mfaTimeStamp ->
                try {
                    MFATokenData(
                        tokenVal = singleUseMfaTokenBase64,
                        tokenExpiryUtc = Timestamp.valueOf(mfaTimeStamp).time
                    )
                } catch (ex: Exception) {
                    logger.error("handleResponse200: MFATokenData", ex)
                    null
                }
            }
        }

        val logMessage = "HTTP $responseCode"
        logger.debug(logMessage)
        observer.onSuccess(ITAuth2Response(responseCode, oauth2Token, mfaTokenData, null))
    }

    /**
     * A 4xx reply still succeeds the Single, carrying the status code and the server's error body
     * for the caller to inspect. The body comes from errorStream, or from inputStream when that is
     * null. If reading throws, the body stays empty and the response is emitted anyway from
     * finally.
     */
    @Suppress("TooGenericExceptionCaught")
    private fun handleClientErrorResponse(
        observer: SingleObserver<in ITAuth2Response>,
        connection: HttpURLConnection,
        logger: Logger,
        responseCode: Int
    ) {
        var errorResponseBodyFromServer = ""
        try {
            errorResponseBodyFromServer = (connection.errorStream ?: connection.inputStream).use(InputStream::readString)
        } catch (ex: Throwable) {
            val errorMessage = "handleResponse400sNot429($responseCode)"
            logger.error(errorMessage, ex)
        } finally {
            val errorMessage = "HTTP $responseCode -> $errorResponseBodyFromServer"
            logger.warn(errorMessage)
            observer.onSuccess(ITAuth2Response(responseCode, null, null, errorResponseBodyFromServer))
        }
    }

    /**
     * A code that is neither 200 nor 4xx fails the Single with an Exception whose message looks
     * like "HTTP 500 -> <body>". A read failure leaves the body empty but the error is still
     * emitted.
     */
    @Suppress("TooGenericExceptionCaught")
    private fun handleOtherResponse(
        observer: SingleObserver<in ITAuth2Response>,
        connection: HttpURLConnection,
        logger: Logger,
        responseCode: Int
    ) {
        var errorResponseBodyFromServer = ""
        try {
            errorResponseBodyFromServer = (connection.errorStream ?: connection.inputStream).use(InputStream::readString)
        } catch (ex: Throwable) {
            val errorMessage = "handleResponseAllOthers($responseCode)"
            logger.error(errorMessage, ex)
        } finally {
            val errorMessage = "HTTP $responseCode -> $errorResponseBodyFromServer"
            logger.warn(errorMessage)
            observer.onError(Exception(errorMessage))
        }
    }
}
