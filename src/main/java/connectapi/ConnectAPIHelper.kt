/*
 * Builds authenticated Connect API access from two sources: consumer credentials picked by account
 * type, and the OAuth1 user token and secret read from AuthenticationHelper. getConnectRetrofit
 * works synchronously from the active account's environment and hands all four values to
 * createHttpClient. getConsentCountry is a suspend path that starts from the explore access token,
 * stops with null as soon as a piece is missing, then builds a service and asks it for the consent
 * country. Both use the same injected credentials provider and service factory, and neither keeps
 * state between calls.
 */
package connectapi

import app.account.explore.toAccountType
import app.connectapi.ConnectApiService
import auth.consumer.ConsumerCredentialsProvider
import com.garmin.account.AccountManager
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import okhttp3.OkHttpClient
import kotlinx.coroutines.runBlocking
import oauth.MobileAuthEnvironmentMapper

/**
 *
 * Helper class that provides additional functionality relating to [AuthenticationHelper] and the
 * [ConnectApiService].
 */
class ConnectAPIHelper(private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
                       private val consumerCredentialsManagerFactory: ConsumerCredentialsProvider,
                       private val connectAPIServiceFactory: ConnectApiService.Factory) {

    /**
     * Returns a retrofit endpoint representing the Connect API.
     * Returned endpoint contains consumer and access token implementations.
     */
    fun getConnectRetrofit(): OkHttpClient {
        val account = AuthenticationHelper.getActiveAccount()
        // With no active account the environment falls back to PROD, so consumer credentials can
        // still be chosen; for example, a signed-out user gets the PROD account type.
        val environment = account?.environment ?: GarminEnvironment.PROD
        val accountType = toAccountType(environment)

        val consumers = consumerCredentialsManagerFactory.getCredentials(accountType)
        val consumerKey = consumers.consumerKey
        val consumerSecret = consumers.consumerSecret

        // runBlocking blocks the calling thread until the suspend credential lookup returns; a
        // null token is passed on as it is.
        val accessToken = runBlocking {
            AuthenticationHelper.getOAuth1ConnectCredentials().oAuth1ConnectData?.userToken
        }

        val accessSecret = runBlocking {
            AuthenticationHelper.getOAuth1ConnectCredentials().oAuth1ConnectData?.userSecret
        }

        // No environment is passed here, unlike createService below; only the chosen consumer
        // credentials reflect it.
        return connectAPIServiceFactory.createHttpClient(consumerKey, consumerSecret, accessToken, accessSecret)
    }

    suspend fun getConsentCountry(): String? {
        // Each missing value (access token, account type, user token or secret) ends the call with
        // null instead of throwing, so callers get null both when a value is missing and when the
        // service itself returns null.
        val accessToken = exploreAccessTokenRetriever.getAccessTokenUiModelSuspending() ?: return null
        val accountType = accessToken.exploreAccountType ?: return null
        // Here the environment comes from the explore account type rather than the active account,
        // and it is passed explicitly to createService.
        val environment = MobileAuthEnvironmentMapper.getAuthEnvironment(accountType)

        val consumerCredentials = consumerCredentialsManagerFactory.getCredentials(accountType)
        val consumerKey = consumerCredentials.consumerKey
        val consumerSecret = consumerCredentials.consumerSecret

        val userToken = AuthenticationHelper.getOAuth1ConnectCredentials().oAuth1ConnectData?.userToken ?: return null
        val userSecret = AuthenticationHelper.getOAuth1ConnectCredentials().oAuth1ConnectData?.userSecret ?: return null

        val connectApiService = connectAPIServiceFactory.createService(
                environment,
                consumerKey,
                consumerSecret,
                userToken,
                userSecret)

        return connectApiService.getConsentCountry()
    }
}
