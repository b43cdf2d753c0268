package auth

import com.garmin.android.library.mobileauth.model.GarminEnvironment
import java.net.HttpURLConnection
import java.net.URLEncoder

/**
 * HTTP Request to use a DI Access Token
 * to generate an ITAuth2 Access Token and Refresh Token
 */
internal class DiAccessTokenExchangeRequest(
    private val environment: GarminEnvironment,
    private val clientID: String,
    private val oAuth2DIAccessToken: String,
) : OAuthTokenRequest(
    logTag = "ITAuth2UsingDIAuth2Request",
    environment = environment,
    grantType = "connect2_exchange"
) {

    /**
     * The body is form-encoded and rebuilt on every read. Only the access token is URL-encoded;
     * clientID goes in unchanged.
     */
    override val requestBody: ByteArray
        get() = run {
            "client_id=$clientID" + "&" + "connect_access_token=" +
                URLEncoder.encode(oAuth2DIAccessToken, "UTF-8")
        }.toByteArray()

    override fun HttpURLConnection.configureConnection() {
        // no-op
    }
}
