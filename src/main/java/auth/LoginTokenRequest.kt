/*
 * Exchanges one of three kinds of access token for an SSO login token by POSTing a URL-encoded
 * form to the requestToken endpoint. buildFormBody picks the token and records its kind in
 * tokenGrantor, and handleSuccessResponse later packs that kind into the ITLoginToken. sendRequest
 * builds the body first, so the grantor is always set before a response is handled. A 200 reply is
 * parsed for its logintoken field, and any other status is passed to the observer as an error
 * carrying the error-stream body.
 */
package auth

import auth2.ITLoginToken
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuthTokenGrantor
import com.garmin.android.library.mobileauth.util.checkRateLimit
import com.garmin.android.library.mobileauth.util.getClientId
import com.garmin.android.library.mobileauth.util.readString
import org.json.JSONObject
import io.reactivex.SingleObserver
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

internal class LoginTokenRequest(
    private val environment: GarminEnvironment,
    private val customerGuid: String,
    private val itAccessToken: String? = null,
    private val diAccessToken: String? = null,
    private val gcAccessToken: String? = null
) : HttpRequestObservable(
    logger = MobileAuthUtil.getNamedLogger("ITLoginTokenRequest"),
    method = "POST",
    url = URL(environment.ssoUrl + "/sso/requestToken")
) {
    /**
     * Sent as the service parameter and also returned inside ITLoginToken, so a later ticket
     * request names the same service.
     */
    private val ssoEmbedUrl = environment.ssoUrl + "/sso/embed"
    /**
     * Stays null until buildFormBody runs.
     */
    private var tokenGrantor: OAuthTokenGrantor? = null

    override fun sendRequest(observer: SingleObserver<in Any>) {
        // The body is built first so that its byte count is known for the Content-Length header,
        // which must be set before writing.
        val body = buildFormBody()
        connection?.apply {
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            setRequestProperty("Content-Length", body.size.toString())
            outputStream.write(body)
            var code = checkRateLimit()
            when (code) {
                200 -> handleSuccessResponse(observer, this, code)
                else -> handleErrorResponse(observer, this, code)
            }
        }
    }

    private fun buildFormBody(): ByteArray {
        val appId = URLEncoder.encode(getClientId(), "UTF-8")
        val serviceUrl = URLEncoder.encode(ssoEmbedUrl, "UTF-8")
        // Prefer the IT token, then the DI token, then the Connect OAuth1 token.
        val token = when {
            // A blank or empty token is skipped, so with itAccessToken " " and diAccessToken "abc"
            // the form carries connectAccessToken2=abc and the grantor is OAUTH2_DI.
            !itAccessToken.isNullOrBlank() -> {
                tokenGrantor = OAuthTokenGrantor.OAUTH2_IT
                "accesstoken=${URLEncoder.encode(itAccessToken, "UTF-8")}"
            }
            !diAccessToken.isNullOrBlank() -> {
                tokenGrantor = OAuthTokenGrantor.OAUTH2_DI
                "connectAccessToken2=${URLEncoder.encode(diAccessToken, "UTF-8")}"
            }
            else -> {
                // This is the fallback whenever both earlier tokens are null or blank; a null
                // gcAccessToken becomes the text "null" through toString().
                tokenGrantor = OAuthTokenGrantor.OAUTH1_CONNECT
                "connectAccessToken=${URLEncoder.encode(gcAccessToken.toString(), "UTF-8")}"
            }
        }
        // The access token, appid and service are percent-encoded. customerGuid is
        // inserted as given.
        val bodyStr = "version=4&$token&customerGUID=$customerGuid&appid=$appId&service=$serviceUrl"
        // Kotlin's toByteArray uses UTF-8, so the Content-Length above counts bytes rather than
        // characters.
        return bodyStr.toByteArray()
    }

    private fun handleErrorResponse(
        observer: SingleObserver<in ITLoginToken>,
        connection: HttpURLConnection,
        code: Int
    ) {
        // The message starts as "-> ", so if reading the error stream fails a 500 is reported as
        // "HTTP 500 -> ".
        var absentOrEmpty = "-> "
        try {
            // Any failure while reading the error stream is caught and logged, so the observer is
            // still notified.
            val responseBody = connection.errorStream.use { it.readString() }
            absentOrEmpty = "-> $responseBody"
        } catch (t: Throwable) {
            logger.error("handleNot200AndNotRateLimiting($code)", t)
        } finally {
            // In finally so that onError is reached whether or not the body could be read.
            logger.warn("HTTP $code $absentOrEmpty")
            observer.onError(Exception("HTTP $code $absentOrEmpty"))
        }
    }

    private fun handleSuccessResponse(
        observer: SingleObserver<in ITLoginToken>,
        connection: HttpURLConnection,
        code: Int
    ) {
        val body = connection.inputStream.use { it.readString() }
        // optString turns a missing key into "", and the next check treats that the same as an
        // empty value.
        val token = JSONObject(body).optString("logintoken", "")
        logger.debug("HTTP $code")
        when {
            // An empty token is thrown rather than passed to observer.onError.
            token.isEmpty() -> throw Throwable("IT returned 200, but response body does not contain 'logintoken', assume current IT token not usable")
            else -> observer.onSuccess(ITLoginToken(token, ssoEmbedUrl, tokenGrantor!!))
        }
    }
}
