package auth

import com.garmin.android.library.mobileauth.model.GarminEnvironment
import java.net.HttpURLConnection
import java.net.URLEncoder

/**
 * HTTP Request to use an ITAuth2 Access Token
 * to generate an ITAuth2 Access Token and Refresh Token
 */
internal class OAuth2ExchangeRequest(
    private val environment: GarminEnvironment,
    private val thisAppClientID: String,
    private val otherAppAccessToken: String,
) : OAuthTokenRequest(
    logTag = "ITAuth2UsingITAuth2Request",
    environment = environment,
    grantType = "oauth_exchange"
) {

    /**
     * The body carries the other app's token as access_token, alongside this app's client_id. Only
     * the token is URL-encoded.
     */
    override val requestBody: ByteArray
        get() = run {
            "client_id=$thisAppClientID" +
                "&" +
                "access_token=" + URLEncoder.encode(otherAppAccessToken, "UTF-8")
        }.toByteArray()

    /**
     * No headers are needed beyond the shared ones that sendRequest sets.
     */
    override fun HttpURLConnection.configureConnection() {
        // no-op
    }
}
