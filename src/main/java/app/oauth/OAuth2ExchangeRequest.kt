/*
 * Posts a URL-encoded form holding the consumer key to the user exchange endpoint, using OAuth 2
 * data, and hands back the response text. getAccessToken runs the request through execute and then
 * returns responseBody. handleResponse sets that field only after a 200 status and a non-blank
 * body, and it throws an exception in every other case.
 */
package app.oauth

import auth2.OAuth1ConnectConsumer
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.exception.RateLimitException
import com.garmin.android.library.mobileauth.http.gc.GCCommonHttp
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth2DIData
import com.garmin.android.library.mobileauth.util.readString
import oauth.signpost.exception.OAuthMessageSignerException
import org.json.JSONException
import org.slf4j.Logger
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL

class OAuth2ExchangeRequest
    (
    environment: GarminEnvironment,
    oAuth2DIData: OAuth2DIData,
    private val oAuth1Consumer: OAuth1ConnectConsumer
) : GCCommonHttp(
    GCCommonHttp.Companion.RequestMethod.POST,
    "/oauth-service/oauth/exchange/user/1.0",
    environment,
    null,
    null,
    oAuth2DIData,
    false
) {
    private var responseBody: String? = null

    @Throws(IOException::class)
    override fun handleResponse(url: URL, responseCode: Int) {
        // Any status other than 200 ends the request with an exception naming the status and URL,
        // including other 2xx codes.
        if (HttpURLConnection.HTTP_OK != responseCode) {
            val msg = "POST $responseCode: $url"
            logger.error(msg)
            throw Exception(msg)
        }

        logger.debug("POST 200: $url")
        val body = readResponseBody()?.trim()
        // The body is trimmed first, so whitespace-only content such as a lone newline counts as
        // empty and is rejected.
        if (body == null || body.isEmpty()) {
            val msg = "200 for [POST: $url] but empty response body"
            logger.error(msg)
            throw Exception(msg)
        }

        responseBody = body
    }

    @Throws(RateLimitException::class, IOException::class, OAuthMessageSignerException::class, JSONException::class)
    fun getAccessToken(): String? {
        execute() // populates responseBody
        return responseBody
    }

    private val logger: Logger =
        MobileAuthUtil.getNamedLogger("GCOAuth1UsingDIOAuth2Request")

    @Throws(UnsupportedEncodingException::class)
    override fun buildBody(): String {
        // The consumer key is the only form field, and it is encoded to match the form content
        // type that getContentType reports.
        return "consumer_key=${GCCommonHttp.encode2(oAuth1Consumer.getKey())}"
    }

    override fun getContentType(): String {
        return "application/x-www-form-urlencoded"
    }

    @Throws(IOException::class)
    private fun readResponseBody(): String? {
        // use closes the stream after reading. A null stream yields null, which handleResponse rejects as an
        // empty body.
        return getInputStream()?.use { stream ->
            stream.readString()
        }
    }
}
