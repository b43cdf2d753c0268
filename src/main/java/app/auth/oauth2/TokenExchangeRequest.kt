/*
 * Exchanges another app's access token for this client's tokens through AbstractOAuth2Request. It
 * sends a token-exchange grant with fixed subject token type and grant type URNs, and adds an MFA
 * token only when one is supplied.
 */
package app.auth.oauth2

import auth2.OAuth2DIClient
import com.garmin.android.library.mobileauth.model.GarminEnvironment

internal class TokenExchangeRequest(
    environment: GarminEnvironment,
    val otherAppAccessToken: String,
    oAuth2DIClient: OAuth2DIClient, val mfaToken: String?
) :
    AbstractOAuth2Request(
        "DIOAuth2TokenExchanger",
        environment,
        oAuth2DIClient = oAuth2DIClient
    ) {
    override fun buildBody(): ByteArray {
            val builder = StringBuilder()
            builder.append("subject_token")
                .append("=")
                .append(urlEncode(otherAppAccessToken))
            builder.append("&")
            builder.append("client_id")
                .append("=")
                .append(urlEncode(oAuth2DIClient.id))
            builder.append("&")
            builder.append("subject_token_type")
                .append("=")
                .append(urlEncode("urn:ietf:params:oauth:token-type:access_token"))
            builder.append("&")
            builder.append("grant_type")
                .append("=")
                .append(urlEncode("urn:ietf:params:oauth:grant-type:token-exchange"))
        // Both null and blank values such as "" or "  " leave mfa_token out entirely. The
        // isNullOrBlank check also lets mfaToken smart-cast to a non-null String for urlEncode.
        if (!mfaToken.isNullOrBlank()) {
            builder.append("&")
                .append("mfa_token")
                .append("=")
                .append(urlEncode(mfaToken))
        }

            // The order of the fields does not matter to form decoding; only the '&' separators
            // and the encoding keep the fields apart.
            return builder.toString().toByteArray()
        }
}
