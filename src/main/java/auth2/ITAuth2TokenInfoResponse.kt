/*
 * Pairs an HTTP status code with optional OAuth2 token info or an error message, visible only
 * inside the module.
 */
package auth2

import com.garmin.android.library.mobileauth.model.OAuth2ITTokenInfo

internal data class ITAuth2TokenInfoResponse (
    val httpResponseCode: Int,
    val oAuth2TokenInfo: OAuth2ITTokenInfo?,
    val error: String?
) {
    override fun toString(): String {
        return "ITAuth2TokenInfoResponse(httpResponseCode=$httpResponseCode, oAuth2TokenInfo=$oAuth2TokenInfo, error=$error)"
    }
}
