/*
 * Supplies the ephemeris helper with account-dependent settings: it picks the API URL string
 * resource from the current session's account type, reads the access token from the current
 * session, hands token refresh to the refresh-token manager and reads an on/off flag from a
 * boolean resource.
 */
package sync.device

import android.content.Context
import com.garmin.account.AccountManager
import com.garmin.account.ExploreAccountType
import com.garmin.account.token.RefreshTokenManager
import com.garmin.android.apps.explore.R
import common.core.sync.device.ephemeris.EphemerisHelperDelegate
import concurrency.WorkScope
import kotlinx.coroutines.rx2.a

internal class EphemerisHelperDelegateImpl(
    private val loggedInStatusObservables: AccountManager.LoggedInStatusObservables,
    private val refreshTokenManager: RefreshTokenManager,
    private val context: Context,
    override val scope: WorkScope,
) : EphemerisHelperDelegate {

    override suspend fun getGciApiUrl(): String {
        // China and ChinaTest share the China URL, while Test and Dev share the test URL.
        return when (loggedInStatusObservables.sessionObservable().a().value().accountType()) {
            ExploreAccountType.Prod -> context.getString(R.string.conduit_epo_gci_api_url)
            ExploreAccountType.China -> context.getString(R.string.conduit_epo_gci_api_url_china)
            ExploreAccountType.ChinaTest -> context.getString(R.string.conduit_epo_gci_api_url_china)
            ExploreAccountType.Test,
            ExploreAccountType.Dev ->
                context.getString(R.string.conduit_epo_gci_api_url_test)
        }
    }

    /**
     * Yields an empty string, not null, when the current session, its OAuth token or its access
     * token is missing.
     */
    override suspend fun getCurrentAccessToken(): String =
        loggedInStatusObservables.currentSession()?.oauthToken()?.accessToken() ?: ""

    override suspend fun refreshToken() {
        refreshTokenManager.refreshTokenIfNecessary()
    }

    override fun isEphemerisEnabled(): Boolean {
        return context.resources.getBoolean(R.bool.enable_conduit_ephemeris)
    }
}
