/*
 * Decides how to serve a stored OAuth2 DI credential, as one subclass of the shared credentials
 * fetcher. All setup is passed to the base class. The override chooses one of four outcomes:
 * return the stored credential unchanged, refresh it, return null, or throw. The choice depends on
 * whether a DI rate limit is active and how close the access and refresh tokens are to expiry.
 */
package app.auth2

import android.content.Context
import auth2.CredentialUpdateCallback
import auth2.MobileAuthConfig
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.biz.MobileAuthRateLimitMgr
import com.garmin.android.library.mobileauth.exception.RateLimitException
import com.garmin.android.library.mobileauth.model.CredentialType
import com.garmin.android.library.mobileauth.model.CredentialUpdateMethod
import com.garmin.android.library.mobileauth.model.Credentials
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth2DICredentialsResponse
import com.garmin.android.library.mobileauth.model.OAuth2DIData

/**
 * The base class receives the log tag, the update callback and the other arguments, and supplies
 * `log`, `credentialUpdateDelegate` and `refreshTokens` to the override.
 */
class OAuth2DICredentialsFetcher constructor(
    appContext: Context,
    credentials: Credentials,
    mobileAuthConfig: MobileAuthConfig,
    environment: GarminEnvironment,
    customerGUID: String,
    skipUsingOtherAppsCredentials: Boolean,
    mfaToken: String?,
    mode: AuthenticationHelper.Mode,
    credentialUpdateDelegate: CredentialUpdateCallback?
) : CredentialsFetcher(
    logTag = "GetOAuth2DICredentials",
    appContext = appContext,
    credentials = credentials,
    mobileAuthConfig = mobileAuthConfig,
    environment = environment,
    customerGuid = customerGUID,
    skipOtherAppsCredentials = skipUsingOtherAppsCredentials,
    mfaToken = mfaToken,
    authMode = mode,
    credentialUpdateDelegate = credentialUpdateDelegate
) {

    /**
     * Returns null when there is nothing usable to return, and throws RateLimitException only when
     * the stored access token has expired while a rate limit is active.
     */
    override fun credentialsFromStoredDi(oAuth2DIData: OAuth2DIData?): OAuth2DICredentialsResponse? {
        // With no stored DI data there is nothing to check or refresh.
        if (oAuth2DIData == null) {
            return null
        }
        // Check if rate limited
        MobileAuthRateLimitMgr.getActiveRateLimit(CredentialType.OAUTH2_DI)
            .let { rateLimit ->
                return if (rateLimit != null) {
                    // While rate limited, no refresh is tried. An expired token therefore cannot
                    // be replaced and has to fail.
                    if (oAuth2DIData.isAccessTokenExpired()) {
                        // The callback is told that an update started and then that validation
                        // failed. Both calls happen before the exception is thrown.
                        credentialUpdateDelegate?.onUpdateStarted()
                        log.warn("getOrRefresh: OAuth2DI expired for this app and rate limiting in effect, throwing exception ${MobileAuthUtil.formatRateLimitExpiration(rateLimit.retryAfterTimestampUTC)}")
                        RateLimitException(rateLimit.serverResponseCode, "").also {
                            credentialUpdateDelegate?.onValidationFailed(
                                CredentialUpdateMethod.NONE,
                                it
                            )
                        }
                            .let { throw it }
                    } else {
                        // While rate limited, a token that has not yet expired is returned as it
                        // is, even if it expires soon. For example, a token with 30 minutes left
                        // is returned unchanged here, but would be refreshed if no rate limit were
                        // active.
                        log.warn("getOrRefresh: OAuth2DI not expired and rate limiting in effect, returning credential ${MobileAuthUtil.formatRateLimitExpiration(rateLimit.retryAfterTimestampUTC)}")
                        OAuth2DICredentialsResponse(
                            success = true,
                            oAuth2DIData = oAuth2DIData,
                            null
                        )
                    }
                } else {
                    // The cases are tested in order, so the refresh-token check only matters once
                    // the access token is within its one-hour window.
                    when {
                        // For example, an access token with 3 hours left is returned without any
                        // network call.
                        !oAuth2DIData.isAccessTokenExpiringWithinHours(1) -> {
                            log.debug("getOrRefresh: OAuth2DI not yet expired for this app, returning credential")
                            OAuth2DICredentialsResponse(
                                success = true,
                                oAuth2DIData = oAuth2DIData,
                                null
                            )
                        }
                        // An access token in its last hour whose refresh token has expired returns
                        // null instead of trying a refresh that cannot work.
                        oAuth2DIData.isRefreshTokenExpired() -> {
                            log.warn("getOrRefresh: OAuth2DI refresh token expired, refresh impossible")
                            null
                        }
                        else -> {
                            // Credential expired or will in one hour
                            log.debug("getOrRefresh: OAuth2DI expired or expiring within 1 hour for this app, refresh token not expired, attempting refresh")
                            // The second argument is false. Its meaning is set in the base class.
                            refreshTokens(oAuth2DIData, false)
                        }
                    }
                }
            }
    }
}
