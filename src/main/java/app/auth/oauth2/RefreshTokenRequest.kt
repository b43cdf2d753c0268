/*
 * Sends a refresh-token grant through AbstractOAuth2Request. The client id and the stored refresh
 * token are form-encoded into the body, and execute in the base class handles the HTTP exchange.
 */
package app.auth.oauth2

import auth2.OAuth2DIClient
import com.garmin.android.library.mobileauth.model.GarminEnvironment

internal class RefreshTokenRequest(
    environment: GarminEnvironment,
    oAuth2DIClient: OAuth2DIClient,
    val refreshToken: String
) : AbstractOAuth2Request(
    "DIRefreshAuth2Request",
    environment,
    oAuth2DIClient = oAuth2DIClient
) {

    override fun buildBody(): ByteArray {
        val builder = StringBuilder()
        builder.append("grant_type")
            .append("=")
            .append("refresh_token")
        builder.append("&")
        builder.append("client_id")
            .append("=")
            .append(urlEncode(oAuth2DIClient.id))
        builder.append("&")
        builder.append("refresh_token")
            .append("=")
            .append(urlEncode(refreshToken))
        // Gives e.g. "grant_type=refresh_token&client_id=<id>&refresh_token=<token>" once the
        // values are encoded; every byte is ASCII, so the default UTF-8 encoding changes nothing.
        return builder.toString().toByteArray()
    }
}
