/*
 * Bundles an HTTP status code with nullable OAuth2 data, MFA token data and error text. Callers
 * check which of the three is present.
 */
package auth2

import com.garmin.android.library.mobileauth.model.MFATokenData
import com.garmin.android.library.mobileauth.model.OAuth2ITData

data class ITAuth2Response (
    val httpResponseCode: Int,
    val oAuth2ITData: OAuth2ITData?,
    val mfaTokenData: MFATokenData?,
    val error: String?
) {
    override fun toString(): String {
        return "ITAuth2Response(httpResponseCode=$httpResponseCode, oAuth2ITData=$oAuth2ITData, mfaTokenData=$mfaTokenData, error=$error)"
    }
}
