/*
 * Decides whether an account's stored OAuth2IT credentials must be refreshed, running as the
 * "RefreshOAuth2ITCredentials" exchange on top of AbstractCredentialExchange. checkOAuth2IT
 * returns null when there are no credentials. It returns the existing credentials as a successful
 * response when they are not near expiry and validateTokens accepts them. In every other case it
 * passes them to refreshOAuth2IT.
 */
package app.auth2

import android.content.Context
import auth2.CredentialUpdateCallback
import auth2.MobileAuthConfig
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth2ITCredentialsResponse
import com.garmin.android.library.mobileauth.model.OAuth2ITData

internal class OAuth2ITCredentialsRefresher(
    appContext: Context,
    account: GarminAccount,
    mobileAuthConfig: MobileAuthConfig,
    environment: GarminEnvironment,
    mode: AuthenticationHelper.Mode,
    credentialUpdateDelegate: CredentialUpdateCallback?,
) : AbstractCredentialExchange(
    "RefreshOAuth2ITCredentials",
    appContext,
    account,
    mobileAuthConfig,
    environment,
    mode,
    credentialUpdateDelegate,
) {
    override fun checkOAuth2IT(existingCreds: OAuth2ITData?): OAuth2ITCredentialsResponse? {
        // With no stored credentials there is nothing to refresh, so the caller gets null rather
        // than a failure response.
        existingCreds ?: run { return null }

        logger.debug("getOrRefresh: found oAuth2IT credentials on this account")

        // Tokens reported as expiring within one hour skip validation entirely and go straight to
        // refresh.
        if (!existingCreds.isAccessTokenExpiringWithinHours(1)) {
            val credentialsValidationResponse = validateTokens(existingCreds)
            // The tokens count as valid only when the response is successful and also carries
            // data; if either is missing, control falls through to refresh.
            if (credentialsValidationResponse.oAuth2ITData != null && credentialsValidationResponse.success) {
                logger.error(
                    "getOrRefresh: the oAuth2IT tokens on this account still valid, app should " +
                            "be calling 'AuthenticationHelper.getOAuth2ITCredentials()'"
                )
                // nothing to do, these credentials are still valid, take no action
                return OAuth2ITCredentialsResponse(
                    true,
                    null,
                    existingCreds,
                    null,
                    null
                )
            } else {
                logger.debug(
                    "getOrRefresh: the oAuth2IT tokens TTL indicates it should not be expired - but they are no longer valid"
                )
            }
        }
        // Both tokens near expiry and tokens that failed validation arrive here.
        logger.debug("getOrRefresh: oAuth2IT account tokens expired, attempting refresh...")
        return refreshOAuth2IT(existingCreds)
    }

}
