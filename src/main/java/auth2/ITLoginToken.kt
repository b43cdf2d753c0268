package auth2

import com.garmin.android.library.mobileauth.model.OAuthTokenGrantor

/**
 * A login token with the SSO embed URL it was issued for, and the grantor whose token obtained it.
 */
internal data class ITLoginToken(
    val loginToken: String,
    val ssoEmbedUrl: String,
    val tokenGrantor: OAuthTokenGrantor
)
