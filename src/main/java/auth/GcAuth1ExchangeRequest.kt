/*
 * Builds the form body and connection settings for exchanging an OAuth1 access token for an
 * ITAuth2 access and refresh token. The base OAuthTokenRequest posts it with grant type
 * connect_exchange and handles the reply.
 */
package auth

import com.garmin.android.library.mobileauth.model.GarminEnvironment
import java.net.HttpURLConnection
import java.net.URLEncoder

/**
 * HTTP Request to use an OAuth1 Access Token
 * to generate an ITAuth2 Access Token and Refresh Token
 */
internal class GcAuth1ExchangeRequest(
    private val environment: GarminEnvironment,
    private val clientID: String,
    private val oAuth1GCAccessToken: String
) : OAuthTokenRequest(
    logTag = "ITAuth2UsingGCAuth1Request",
    environment = environment,
    grantType = "connect_exchange"
) {

    /**
     * Only the token is URL-encoded; the client ID is inserted as is.
     */
    override val requestBody: ByteArray
        get() = run {
            "client_id=$clientID" + "&" +
                "connect_access_token=" + URLEncoder.encode(oAuth1GCAccessToken, "UTF-8")
        }.toByteArray()

    override fun HttpURLConnection.configureConnection() {
        // The five listed environments get no extra header; any other environment gets
        // connect.api.host set to its connectApiHost.
        when (environment) {
            GarminEnvironment.PROD,
            GarminEnvironment.CHINA,
            GarminEnvironment.CHINA_TEST,
            GarminEnvironment.TEST,
            GarminEnvironment.STAGE -> {
                // no-op
            }

            else -> {
                setRequestProperty(
                    "connect.api.host",
                    environment.connectApiHost
                )
            }
        }
    }
}
