/*
 * Decides how to serve a stored OAuth2 IT credential, as one subclass of the shared credential
 * exchange. Setup is passed positionally to the base class. The override checks the rate limit
 * first and then checks whether the access token expires within one hour. It then returns the
 * stored credential, refreshes it, or throws.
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
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth2ITCredentialsResponse
import com.garmin.android.library.mobileauth.model.OAuth2ITData

/**
 * The base class gets the account rather than separate credentials, and supplies `logger`,
 * `credentialUpdateDelegate` and `refreshOAuth2IT`.
 */
class OAuth2ITCredentialsFetcher constructor(
    appContext: Context,
    account: GarminAccount,
    mobileAuthConfig: MobileAuthConfig,
    environment: GarminEnvironment,
    mode: AuthenticationHelper.Mode,
    credentialUpdateDelegate: CredentialUpdateCallback?
) : AbstractCredentialExchange(
    "GetOAuth2ITCredentials",
    appContext,
    account,
    mobileAuthConfig,
    environment,
    mode,
    credentialUpdateDelegate
) {

    /**
     * Unlike the DI version, there is no refresh-token expiry check. Any token in its last hour
     * goes straight to `refreshOAuth2IT`.
     */
    override fun checkOAuth2IT(oAuth2ITData: OAuth2ITData?): OAuth2ITCredentialsResponse? {
        // A missing IT credential gives null without checking the rate limit.
        if (oAuth2ITData == null) {
            return null
        }
        // Check if rate limited
        MobileAuthRateLimitMgr.getActiveRateLimit(CredentialType.OAUTH2_IT)
            .let { rateLimit ->
                return if (rateLimit != null) {
                    // Expiry is taken from the stored UTC expiry date.
                    if (MobileAuthUtil.isAccessTokenExpired(oAuth2ITData.accessTokenExpireDateUTC)) {
                        // The callback gets `onUpdateFinished` and then `onRefreshFailed` with
                        // method NONE. Both calls happen before the RateLimitException is thrown.
                        credentialUpdateDelegate?.onUpdateFinished()
                        logger.warn("getOrRefresh: OAuth2IT expired for this app and rate limiting in effect, throwing exception ${MobileAuthUtil.formatRateLimitExpiration(rateLimit.retryAfterTimestampUTC)}")
                        // The exception carries the server response code saved with the active
                        // rate limit.
                        RateLimitException(rateLimit.serverResponseCode, "").also {
                            credentialUpdateDelegate?.onRefreshFailed(
                                CredentialUpdateMethod.NONE,
                                it
                            )
                        }
                            .let { throw it }
                    } else {
                        logger.warn("getOrRefresh: OAuth2IT not expired and rate limiting in effect, returning credential ${MobileAuthUtil.formatRateLimitExpiration(rateLimit.retryAfterTimestampUTC)}")
                        // While rate limited, a token that is still valid is returned as it is,
                        // even when it is in its last hour.
                        OAuth2ITCredentialsResponse(success = true, null, oAuth2ITData = oAuth2ITData, null)
                    }
                } else {
                    when {
                        // With no rate limit, a token with 3 hours left is returned without a
                        // call. A token with 30 minutes left goes to the refresh branch.
                        !MobileAuthUtil.isExpiredAfterHours(
                            oAuth2ITData.accessTokenExpireDateUTC,
                            1
                        ) -> {
                            logger.debug("getOrRefresh: OAuth2IT not yet expired for this app, returning credential")
                            OAuth2ITCredentialsResponse(
                                success = true,
                                null,
                                oAuth2ITData = oAuth2ITData,
                                null,
                                null
                            )
                        }
                        else -> {
                            // Credential expired or will in one hour
                            logger.debug("getOrRefresh: OAuth2IT expired or expiring within 1 hour for this app, attempting refresh")
                            // The result of the refresh becomes this method's result.
                            refreshOAuth2IT(oAuth2ITData)
                        }
                    }
                }
            }
    }
}
