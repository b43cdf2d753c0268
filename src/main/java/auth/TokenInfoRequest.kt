/*
 * Asks the OAuth tokeninfo endpoint about an access token and reports the outcome to an RxJava
 * SingleObserver. The HttpRequestObservable base receives the logger, method and URL and supplies
 * the connection. sendRequest writes the form-encoded body and dispatches on the response code. A
 * 200 reply is parsed into OAuth2ITTokenInfo, a 4xx reply becomes a successful
 * ITAuth2TokenInfoResponse holding the error text, and any other code goes to onError. Both error
 * handlers signal the observer from finally, so a failure while reading the error body still
 * produces a result.
 */
package auth

import auth2.ITAuth2TokenInfoResponse
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth2ITTokenInfo
import com.garmin.android.library.mobileauth.util.checkRateLimit
import com.garmin.android.library.mobileauth.util.readString
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import org.json.JSONObject
import org.slf4j.Logger
import io.reactivex.SingleObserver

internal class TokenInfoRequest(
    val environment: GarminEnvironment,
    val accessToken: String
) : HttpRequestObservable(
    MobileAuthUtil.getNamedLogger("ITValidateAuth2Request"),
    "POST",
    URL(environment.baseUrl + "/api/oauth/tokeninfo")
) {
    override fun sendRequest(observer: SingleObserver<in Any>) {
        val body = "access_token=$accessToken"
        val bodyBytes = body.toByteArray()

        val conn = connection

        // Without a connection from the base class nothing is sent and the observer is not
        // signalled here.
        if (conn != null) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.setRequestProperty("Content-Length", "${bodyBytes.size}")
            conn.outputStream.write(bodyBytes)

            // For example, 401 goes to handleClientError and 503 to handleOtherResponse.
            val responseCode = conn.checkRateLimit()
            when {
                responseCode == HttpURLConnection.HTTP_OK -> {
                    handleSuccess(observer, conn, logger, responseCode)
                }
                responseCode in 400..499 -> {
                    handleClientError(observer, conn, logger, responseCode)
                }
                else -> {
                    handleOtherResponse(observer, conn, logger, responseCode)
                }
            }
        }
    }

    fun handleSuccess(
        observer: SingleObserver<in ITAuth2TokenInfoResponse>,
        conn: HttpURLConnection,
        logger: Logger,
        responseCode: Int
    ) {
        val responseBody = conn.inputStream.use { it.readString() }
        val json = JSONObject(responseBody)

        // expires_in is in seconds and is added to the current UTC time, so 3600 gives an
        // expiration one hour after this reply is parsed, stored as epoch milliseconds.
        val expiresIn = json.getInt("expires_in")
        val expirationCalendar = MobileAuthUtil.getUtcCalendar()
        expirationCalendar.add(Calendar.SECOND, expiresIn)

        // getString throws JSONException when audience, user_id or scope is absent, and that
        // exception leaves handleSuccess before onSuccess is called.
        val clientId: String = json.getString("audience")
        val customerId: String = json.getString("user_id")
        val scopeList: String = json.getString("scope")
        val tokenExpiration = expirationCalendar.timeInMillis

        val tokenInfo = OAuth2ITTokenInfo(clientId, customerId, scopeList, tokenExpiration)
        logger.debug("HTTP $responseCode")
        observer.onSuccess(
            ITAuth2TokenInfoResponse(responseCode, tokenInfo, null)
        )
    }

    // Client errors are delivered as a successful result carrying the error body
    fun handleClientError(
        observer: SingleObserver<in ITAuth2TokenInfoResponse>,
        conn: HttpURLConnection,
        logger: Logger,
        responseCode: Int
    ) {
        var errorString = ""
        try {
            // The error stream is preferred, with the input stream as a fallback when it is null;
            // a read failure is logged and the result still carries whatever text was read.
            errorString = (conn.errorStream ?: conn.inputStream).use { it.readString() }
        } catch (e: Throwable) {
            logger.error("handle400s($responseCode)", e)
        } finally {
            logger.warn("HTTP $responseCode -> $errorString")
            observer.onSuccess(
                ITAuth2TokenInfoResponse(responseCode, null, errorString)
            )
        }
    }

    fun handleOtherResponse(
        observer: SingleObserver<in ITAuth2TokenInfoResponse>,
        conn: HttpURLConnection,
        logger: Logger,
        responseCode: Int
    ) {
        var errorString = ""
        try {
            errorString = (conn.errorStream ?: conn.inputStream).use { it.readString() }
        } catch (e: Throwable) {
            logger.error("handleResponseAllOthers($responseCode)", e)
        } finally {
            logger.warn("HTTP $responseCode -> $errorString")
            // Unlike 4xx codes, these are surfaced as an error carrying both the code and the body
            // text.
            observer.onError(Exception("HTTP $responseCode -> $errorString"))
        }
    }
}
