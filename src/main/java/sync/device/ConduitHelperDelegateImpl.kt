/*
 * Supplies a device sync layer with account-derived data: per-unit OAuth 1 credentials, the server
 * location, access tokens, the client id, an HTTP client and network readiness. fetchUnit resolves
 * the account type and access token, looks up the sync region, lists the account's registered
 * devices and matches one to the unit's cached product number, then hands off to
 * getDeviceOAuthData. getDeviceOAuthData obtains a v1 token through getV1Token and calls the
 * device OAuth service; a 401 triggers one token refresh through fetchUnitStatus and a single
 * retry. A missing token, no matching device, a second 401 or an empty body all yield an empty
 * EphemerisOauthData. The non-suspending getters block the calling thread on the account list.
 */
package sync.device

import android.content.Context
import account.AuthToken
import account.ExploreAccountService2
import auth2.toConnectEnvironment
import com.garmin.account.AccountManager
import com.garmin.account.ExploreAccountType
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.account.network.DeviceOauth1DataImpl
import com.garmin.explore.account.network.V1TokenImpl
import com.garmin.proto.generated.GDICredentials
import conduit.ConduitHelperDelegate
import auth.consumer.ConsumerCredentialsProvider
import account.service.ClientCredentials
import app.inreach.model.EphemerisAuth
import okhttp3.OkHttpClient
import kotlinx.coroutines.rx2.await
import mapper.DeviceMapper
import oauth.DeviceOauthService
import oauth.MobileAuthEnvironmentMapper
import oauth.V1TokenService
import explore.sync2.ExploreRegionService
import app.settings3.LegacyAuthPreference
import app.settings3.SyncPreferences
import device.unit.UnitId
import util.NetworkConnectionObserver
import dagger.Lazy

internal class ConduitHelperDelegateImpl(
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val appContext: Context,
    private val v1TokenServiceFactory: V1TokenService.V1TokenServiceFactory,
    private val deviceOAuthServiceFactory: DeviceOauthService.DeviceOauthServiceFactory,
    private val regionServiceFactory: ExploreRegionService.ServiceFactory,
    private val exploreAccountServiceFactory: ExploreAccountService2.ServiceFactory,
    private val deviceDao: GcmCacheDevicesDao,
    private val oAuthClientIdDataStore: ClientCredentials,
    private val okHttpClient: Lazy<OkHttpClient>,
    private val consumerCredentialsManagerFactory: ConsumerCredentialsProvider,
    private val legacyAuthRepository: LegacyAuthPreference,
    private val mbTesterStatusRepository: SyncPreferences,
    private val registeredDevicesDao: RegisteredDeviceDao,
    private val networkConnectionObserver: NetworkConnectionObserver,
) : ConduitHelperDelegate {
    override suspend fun fetchUnit(
        unitId: UnitId,
    ): EphemerisAuth.EphemerisOauthData {
        // The account type comes from the list's first emission and selects both the auth
        // environment and the consumer credentials, so those two always belong to the same account
        // type.
        val accountType = exploreAccessTokenRetriever.observeUiModelList().await().value.exploreAccountType
        val authEnvironment = MobileAuthEnvironmentMapper.getAuthEnvironment(accountType)
        // This client id is used only to list devices; the OAuth call later receives the matched
        // device's own applicationKey instead.
        val applicationKey = oAuthClientIdDataStore.clientId
        val credentials = consumerCredentialsManagerFactory.getCredentials(accountType)
        val oauth1ClientId = credentials.consumerKey
        val oauth1ClientSecret = credentials.consumerSecret

        val accessToken = exploreAccessTokenRetriever.getAccessTokenUiModelSuspending()

        // With no access token, no network call is made and the result is empty.
        if (accessToken == null) {
            return EphemerisAuth.EphemerisOauthData()
        } else {
            // The region is chosen from the token's account type rather than from accountType
            // above, and its syncUrl serves both the device listing and the v1 token lookup.
            val syncLocation = regionServiceFactory.forAccount(accessToken.exploreAccountType)
                .fetchSyncInfo(accessToken.customerId)
                .await()
            // successBody can be null, for example on a failed response; deviceList is then null,
            // find yields null and the method falls through to an empty result.
            val deviceList =
                exploreAccountServiceFactory
                    .getImageMap(syncLocation.syncUrl).getConnectDeviceList(
                        applicationKey,
                        mbTesterStatusRepository.hasConnectData(),
                    ).successBody
            val productNumber: String? = deviceDao.deviceSuspend(unitId)?.productNumber

            // Only the first device whose mapped part number equals the unit's cached product
            // number is used.
            val matchingDevice = deviceList?.devices?.find { device ->
                DeviceMapper.toProductNumber(device.partNumber).equals(productNumber)
            }

            if (matchingDevice != null) {
                // isRetry starts as false so that one 401 retry is still allowed.
                return getDeviceOAuthData(
                    syncUrl = syncLocation.syncUrl,
                    connectApiUrl = authEnvironment,
                    consumerKey = oauth1ClientId,
                    consumerSecret = oauth1ClientSecret,
                    applicationKey = matchingDevice.applicationKey,
                    isRetry = false,
                )
            }
        }

        return EphemerisAuth.EphemerisOauthData()
    }

    override suspend fun fetchGcsLocation(): GDICredentials.GCSLocation {
        val accountType = exploreAccessTokenRetriever.observeUiModelList().await().value.exploreAccountType

        // The when has no else branch, so adding an account type stops compilation here and in
        // getGcsLocation until it is mapped. Both China types share CHINA, and Test and Dev share
        // TEST.
        return when (accountType) {
            ExploreAccountType.China -> GDICredentials.GCSLocation.CHINA
            ExploreAccountType.ChinaTest -> GDICredentials.GCSLocation.CHINA
            ExploreAccountType.Prod -> GDICredentials.GCSLocation.PRODUCTION
            ExploreAccountType.Test -> GDICredentials.GCSLocation.TEST
            ExploreAccountType.Dev -> GDICredentials.GCSLocation.TEST
        }
    }

    override suspend fun fetchUnitStatus() {
        // Refreshes the access token only when the stored one is invalid; getDeviceOAuthData calls
        // this before its single retry.
        exploreAccessTokenRetriever.getFreshAccessTokenIfInvalidSuspending()
    }

    override suspend fun fetchToken(): String {
        val uiModel = exploreAccessTokenRetriever.getAccessTokenUiModelSuspending()
        // An absent model or token yields an empty string rather than null.
        return uiModel?.currentToken?.token ?: ""
    }

    override fun getGcsLocation(): GDICredentials.GCSLocation {
        // Blocks the calling thread until the list emits. This mapping must stay identical to
        // the one in fetchGcsLocation.
        val accountType = exploreAccessTokenRetriever.observeUiModelList().blockingGet().value.exploreAccountType

        return when (accountType) {
            ExploreAccountType.China -> GDICredentials.GCSLocation.CHINA
            ExploreAccountType.ChinaTest -> GDICredentials.GCSLocation.CHINA
            ExploreAccountType.Prod -> GDICredentials.GCSLocation.PRODUCTION
            ExploreAccountType.Test -> GDICredentials.GCSLocation.TEST
            ExploreAccountType.Dev -> GDICredentials.GCSLocation.TEST
        }
    }

    /**
     * Blocks on the first emission of the account list and returns its current token value.
     */
    override fun getApiBaseUrl(): String =
        exploreAccessTokenRetriever.observeUiModelList().blockingGet().value.currentToken.token

    override fun getEnvironment(): ConnectEnvironment {
        val activeAccount = AuthenticationHelper.getActiveAccount()
        val mobileEnv = activeAccount?.environment

        // Falls back to PROD when there is no active account, the account has no environment, or
        // the mapping gives null.
        return mobileEnv?.toConnectEnvironment() ?: ConnectEnvironment.PROD
    }

    private suspend fun getDeviceOAuthData(
        syncUrl: String,
        connectApiUrl: String,
        consumerKey: String,
        consumerSecret: String,
        applicationKey: String,
        isRetry: Boolean,
    ): EphemerisAuth.EphemerisOauthData {
        // The v1 token is resolved on every attempt, so the retry passes isRetry = true to
        // getV1Token as well.
        val v1Token = getV1Token(syncUrl, isRetry)

        // Missing v1 token fields are passed as empty strings rather than aborting the call.
        val deviceOauthService = deviceOAuthServiceFactory.createService(
            connectApiUrl,
            consumerKey,
            consumerSecret,
            v1Token?.token ?: "",
            v1Token?.clientId ?: "",
        )

        val response = deviceOauthService.getDeviceOauthData(applicationKey)

        // An unauthorized response is retried once after refreshing the access token.
        return if (response?.code == 401 && !isRetry) {
            fetchUnitStatus()
            getDeviceOAuthData(
                syncUrl,
                connectApiUrl,
                consumerKey,
                consumerSecret,
                applicationKey,
                isRetry = true,
            )
        } else if (response?.code == 401) {
            EphemerisAuth.EphemerisOauthData()
        } else if (response != null) {
            // A null body becomes an empty list, so firstOrNull safely gives null; entries after
            // the first are ignored.
            val body = response.successBody ?: listOf<DeviceOauth1DataImpl>()
            val data = body.firstOrNull()
            if (data != null) {
                EphemerisAuth.EphemerisOauthData(
                    consumerKey = data.deviceConsumerTokenDto.token,
                    consumerSecret = data.deviceConsumerTokenDto.secret,
                    token = data.userTokenDto.token,
                    tokenSecret = data.userTokenDto.secret,
                )
            } else {
                EphemerisAuth.EphemerisOauthData()
            }
        } else {
            EphemerisAuth.EphemerisOauthData()
        }
    }

    private suspend fun getV1Token(syncUrl: String, isRetry: Boolean): AuthToken? {
        // When the legacy flag is set, the OAuth 1 user token and secret are read from
        // AuthenticationHelper, each defaulting to an empty string.
        val isLegacy = legacyAuthRepository.legacyAuthEvaluated
        val v1Token = if (isLegacy) {
            V1TokenImpl(
                AuthenticationHelper.getOAuth1ConnectCredentials().oAuth1ConnectData?.userToken ?: "",
                AuthenticationHelper.getOAuth1ConnectCredentials().oAuth1ConnectData?.userSecret ?: "",
            )
        } else {
            null
        }

        // A legacy token is used only if both of its fields are non-empty; otherwise the v1 token
        // service for the sync URL is asked, and it also receives isRetry.
        return if (v1Token != null && v1Token.token.isNotEmpty() && v1Token.clientId.isNotEmpty()) {
            v1Token
        } else {
            val finalV1Token = v1TokenServiceFactory.createService(syncUrl).getV1Token(isRetry)
            finalV1Token
        }
    }

    override fun getClientId(): String = oAuthClientIdDataStore.clientId

    /**
     * The OkHttpClient is obtained through dagger Lazy, so it is created on first use rather than
     * at construction.
     */
    override fun getSettings(): OkHttpClient = okHttpClient.get()

    /**
     * Readiness depends only on internet access, not on whether a token or account is present.
     */
    override fun isReady(): Boolean = networkConnectionObserver.hasInternetAccess()
}
