package auth

import com.garmin.android.library.mobileauth.model.GarminEnvironment
import java.net.HttpURLConnection
import java.net.URLEncoder

internal class RefreshAuth2Request
/**
 * An OAuth 2.0 grant used to refresh the IT token.
 *
 * @param environment  environment
 * @param clientId     client ID
 * @param refreshToken IT refresh token
 */
(environment: GarminEnvironment, private val clientId: String, private val refreshToken: String) : OAuthTokenRequest("ITRefreshAuth2Request", environment, "refresh_token") {

    override val requestBody: ByteArray get() {
        // Only the refresh token is percent-encoded. The client ID is sent as given, so it must
        // already be form-safe.
        val bodyStr = "client_id=$clientId&refresh_token=" + URLEncoder.encode(refreshToken, "UTF-8")
        return bodyStr.toByteArray()
    }

    // Nothing extra is set on the connection for this grant.
    override fun HttpURLConnection.configureConnection() {
    }

}
