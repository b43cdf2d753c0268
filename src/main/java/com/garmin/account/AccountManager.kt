/*
 * Signs an account in and keeps its access token. Each public login entry point publishes
 * ValidatingStatus on the flow controller's validation status. It then launches a coroutine on the
 * RxJava io scheduler, which fetches customer info from the account service and hands it to
 * loginInner. loginInner asks LoginFlowController to validate the login and turns each failed
 * result into a status that carries retry information. On success it stores the library
 * collection, the token and the customer info, then loads registered and supported devices before
 * going idle. The nested ExploreAccessTokenRetriever reads stored and mobile-auth tokens, checks
 * and refreshes them, and exposes them as Rx streams.
 */
package com.garmin.account

import account.service.ClientCredentials
import android.content.Context
import app.auth2.CreateSystemAccountSingle
import auth2.ITServiceTicket
import account.service.GarminAccountService
import com.garmin.account.creation.LoginFlowController
import com.garmin.account.database.AccessTokenDao
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.account.network.AccessToken
import com.garmin.account.network.CustomerInfo
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import devicefeatures.DeviceCapabilities
import entitymapper.toAccessTokenEntity
import entitymapper.toCustomerInfoEntity
import entitymapper.toExploreAccountTypeCode
import entitymapper.toRegisteredDeviceEntity
import account.ExploreAccountService2 as ExploreAccountService
import httpclient.ErrorMessageProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asCoroutineDispatcher
import kotlinx.coroutines.rx2.await
import app.library.entity.CollectionEntity
import app.library.entity.LibraryDao
import app.library.entity.LIBRARY_COLLECTION_UUID
import logging.Logger2 as Logger
import optional.MaybeValue
import optional.toMaybeValue as toOptional
import explore.sync2.ExploreRegionService
import mapper.DeviceMapper
import app.device4.AccessToken2
import app.account.AccessTokenUiModel
import app.account.TokenAndExpiration
import tokenmodel.getLoggedInStatus
import app.account.serviceBaseUrl
import app.account.servicesBaseUrl
import app.account.toAccessTokenUiModel
import app.account.toCountry
import app.account.toGarminAccountType
import device.unit.UnitId
import java.io.IOException
import java.util.Date
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * Holds no login state of its own: all progress is published through
 * loginFlowController.validationStatus, and all persistence goes through the DAOs passed in here.
 */
class AccountManager(
    private val garminAccountServiceFactory: GarminAccountService.ServiceFactory,
    private val oAuthClientIdDataStore: ClientCredentials,
    private val accessTokenDao: AccessTokenDao,
    private val loginFlowController: LoginFlowController,
    private val collectionDao: LibraryDao,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val regionServiceFactory: ExploreRegionService.ServiceFactory,
    private val exploreAccountServiceFactory: ExploreAccountService.ServiceFactory,
    private val mbTesterData: DeviceCapabilities
) {

    /**
     * The token is private, so callers outside only read customerInfo from it, as login does.
     */
    data class AccountCredentialsWithCustomerInfo(
        private val accessTokenWithTime: AccessTokenWithTime,
        val customerInfo: CustomerInfo
    )

    /**
     * date defaults to the moment of construction; loginInner stores it with the token as the
     * instant from which expireInSeconds is counted.
     */
    data class AccessTokenWithTime(
        val accessToken: AccessToken,
        val date: Date = Date()
    )

    /**
     * The customer id comes from the token itself; the !! turns a null reply into a
     * NullPointerException, which the calling job's catch logs.
     */
    private suspend fun getCustomerInfo(
        garminAccountService: GarminAccountService,
        clientId: String,
        accessTokenWithTime: AccessTokenWithTime
    ): AccountCredentialsWithCustomerInfo {
        val customerId = accessTokenWithTime.accessToken.customerId
        val customerInfo = garminAccountService.getCustomer(customerId, clientId)!!
        return AccountCredentialsWithCustomerInfo(accessTokenWithTime, customerInfo)
    }

    /**
     * As an extension on CoroutineScope, the login job belongs to the caller's scope and is
     * cancelled with it.
     */
    fun CoroutineScope.login(
        mobileAuthTokenData: AccessTokenUiModel,
        servicesBseUrl: String,
        systemUnitId: UnitId? = null
    ) {
        // Published synchronously, before the job starts, so observers see the validating state
        // before any network call is made.
        loginFlowController.validationStatus.accept(
            LoginFlowController.LoginValidationStatus.ValidatingStatus
        )
        // The account service call and the DAO writes in loginInner run on the io scheduler rather
        // than the caller's dispatcher.
        launch(Schedulers.io().asCoroutineDispatcher()) {
            try {
                val garminAccountService = garminAccountServiceFactory.getImageMap(servicesBseUrl)
                val clientId = oAuthClientIdDataStore.clientId

                // Lifetimes count in seconds from now; a missing expiration counts as none left. The
                // token's scope and type are not known at this point and stay null.
                val issuedAt = Date()
                // Example: an expiration 3,600,000 ms after issuedAt gives expireInSeconds 3600,
                // and a null expiration gives 0. With no refresh token, both refreshToken and
                // refreshTokenExpiresIn are null.
                val accessTokenWithTime = AccessTokenWithTime(
                    AccessToken(
                        accessToken = mobileAuthTokenData.currentToken.token,
                        customerId = mobileAuthTokenData.customerId,
                        expireInSeconds = ((mobileAuthTokenData.currentToken.expiration?.time ?: issuedAt.time) - issuedAt.time) / 1000,
                        refreshToken = mobileAuthTokenData.refreshToken?.token,
                        refreshTokenExpiresIn = mobileAuthTokenData.refreshToken?.expiration?.let { (it.time - issuedAt.time) / 1000 },
                        scope = null,
                        tokenType = null
                    ),
                    issuedAt
                )
                val accountCredentials = getCustomerInfo(garminAccountService, clientId, accessTokenWithTime)
                // Residence is taken from the customer record's country, and no region code or
                // privacy acceptance is passed, so loginInner uses its defaults.
                loginInner(
                    accessTokenWithTime,
                    accountCredentials.customerInfo,
                    mobileAuthTokenData.exploreAccountType,
                    residence = accountCredentials.customerInfo.toCountry(),
                    systemUnitId = systemUnitId
                )
            } catch (e: Exception) {
                Logger.log(e)
                // A cancelled job publishes nothing and leaves the status as it was;
                // cancelPendingRequests is what returns a validating flow to idle. Any other
                // failure publishes SucceededStatus.
                if (e !is CancellationException) {
                    loginFlowController.validationStatus.accept(
                        LoginFlowController.LoginValidationStatus.SucceededStatus
                    )
                }
            }
        }
    }

    /**
     * Login with a service ticket (the account creation screen): the ticket is exchanged for the
     * signed-in account as the sign-in screen does, then that account's token logs in as after a
     * sign-in. Without a ticket, or with an account already signed in, the login starts at once.
     */
    fun <T> login(
        host: T,
        ticket: String?,
        serviceUrl: String?,
        garminAccountType: GarminAccountType?,
        exploreAccountType: ExploreAccountType?,
        systemUnitId: UnitId?
    ) where T : Context, T : CoroutineScope {
        // host must be both a Context, for the account creation call, and a CoroutineScope, which
        // owns the job.
        loginFlowController.validationStatus.accept(
            LoginFlowController.LoginValidationStatus.ValidatingStatus
        )
        host.launch(Schedulers.io().asCoroutineDispatcher()) {
            try {
                // The ticket is exchanged only when both ticket and serviceUrl are given and
                // mobile auth has no active account; otherwise the existing account is used
                // directly.
                if (ticket != null && serviceUrl != null && AuthenticationHelper.getActiveAccount() == null) {
                    // await suspends until the account creation completes; an error from it goes
                    // to the catch below and no login is attempted.
                    CreateSystemAccountSingle(host, ITServiceTicket(serviceUrl, ticket), true).await()
                }
                // A new retriever is built for each call; observeOptionalUiModel reads the token
                // from mobile auth, not from the database.
                val token = ExploreAccessTokenRetriever(accessTokenDao, garminAccountServiceFactory)
                    .observeOptionalUiModel().await().orNull()
                    ?: throw IllegalStateException("No signed-in account to log in with")
                // An explicit account type picks the base URL; otherwise it follows the active
                // account's environment.
                val baseUrl = garminAccountType?.serviceBaseUrl()
                    ?: servicesBaseUrl(AuthenticationHelper.getActiveAccount()?.environment)
                // An explicit exploreAccountType overrides the token's. host.login starts a second
                // job that publishes ValidatingStatus again and owns the rest of the flow; this
                // job ends once it is launched.
                host.login(token.copy(exploreAccountType = exploreAccountType ?: token.exploreAccountType), baseUrl, systemUnitId)
            } catch (e: Exception) {
                Logger.log(e)
                // As in login: a cancellation publishes no status, any other failure SucceededStatus.
                if (e !is CancellationException) {
                    loginFlowController.validationStatus.accept(
                        LoginFlowController.LoginValidationStatus.SucceededStatus
                    )
                }
            }
        }
    }

    /**
     * Has a single path to IdleStatus: validation succeeds, the token is persisted and devices are
     * loaded. Every failed validation returns before anything is stored.
     */
    private suspend fun loginInner(
        accessTokenWithTime: AccessTokenWithTime,
        customerInfo: CustomerInfo,
        exploreAccountType: ExploreAccountType,
        exploreRegionCode: String? = null,
        residence: Country? = null,
        chinesePrivacyPolicyAccepted: Boolean = false,
        systemUnitId: UnitId? = null
    ) {
        // Validate the pre-conditions of the login
        val loginResult = loginFlowController.performValidation(
            exploreAccountType,
            customerInfo.id,
            exploreRegionCode,
            residence,
            chinesePrivacyPolicyAccepted,
            systemUnitId
        )
        // Built for every result but used only by the four error branches, which hand it to the UI
        // so retryLogin can be called with the same token and customer.
        val retryLoginInfo = LoginFlowController.RetryLoginInfo(
            accessTokenWithTime,
            exploreAccountType,
            customerInfo.id
        )
        when (loginResult) {
            LoginFlowController.ValidationResult.FAILED_LOCATION_REQUIRED -> {
                loginFlowController.validationStatus.accept(
                    LoginFlowController.LoginValidationStatus.LocationRequiredError(
                        retryLoginInfo
                    )
                )
                return
            }

            LoginFlowController.ValidationResult.FAILED_NO_REGISTERED_DEVICES -> {
                loginFlowController.validationStatus.accept(
                    LoginFlowController.LoginValidationStatus.NoRegisteredDevicesError(
                        retryLoginInfo
                    )
                )
                return
            }

            LoginFlowController.ValidationResult.FAILED_RESIDENCY_VERIFICATION_REQUIRED -> {
                loginFlowController.validationStatus.accept(
                    LoginFlowController.LoginValidationStatus.ResidenceVerificationRequiredError(
                        retryLoginInfo
                    )
                )
                return
            }

            LoginFlowController.ValidationResult.FAILED_CHINESE_PRIVACY_POLICY_NOT_ACCEPTED -> {
                loginFlowController.validationStatus.accept(
                    LoginFlowController.LoginValidationStatus.ChinesePrivacyPolicyNotYetAcceptedError(
                        retryLoginInfo
                    )
                )
                return
            }

            // An unclassified validation failure publishes SucceededStatus and stores nothing.
            LoginFlowController.ValidationResult.FAILED_UNKNOWN -> {
                loginFlowController.validationStatus.accept(LoginFlowController.LoginValidationStatus.SucceededStatus)
                return
            }

            LoginFlowController.ValidationResult.SUCCEEDED -> {
                // The library collection with the fixed LIBRARY_COLLECTION_UUID is written, with
                // an empty name, before the token is stored.
                collectionDao.updateCollections(
                    listOf(
                        CollectionEntity(
                            uuid = LIBRARY_COLLECTION_UUID,
                            name = ""
                        )
                    )
                )
            }
        }

        // Persist the access token and the customer info
        val networkAccessToken = accessTokenWithTime.accessToken
        // The token is stored with the date from AccessTokenWithTime as its start and tagged with
        // the account type, together with the customer info.
        accessTokenDao.insertAccessTokenAndCustomerInfo(
            networkAccessToken.toAccessTokenEntity(accessTokenWithTime.date, exploreAccountType),
            customerInfo.toCustomerInfoEntity()
        )

        // Load the registered and the supported devices
        loadAccountData(networkAccessToken, exploreAccountType)

        loginFlowController.validationStatus.accept(LoginFlowController.LoginValidationStatus.IdleStatus)
    }

    /**
     * Takes the retry information an error status carried, plus the user's answers (region code,
     * residence, privacy acceptance). It fetches the customer again by accountUuid from the
     * service chosen by accountType.
     */
    fun CoroutineScope.retryLogin(
        accessTokenWithTime: AccessTokenWithTime,
        accountUuid: UUID,
        accountType: GarminAccountType,
        exploreAccountType: ExploreAccountType,
        exploreRegionCode: String?,
        residence: Country?,
        chinesePrivacyPolicyAccepted: Boolean,
        systemUnitId: UnitId?
    ) {
        loginFlowController.validationStatus.accept(
            LoginFlowController.LoginValidationStatus.ValidatingStatus
        )
        launch(Schedulers.io().asCoroutineDispatcher()) {
            try {
                val garminAccountService = garminAccountServiceFactory.getImageMap(accountType.serviceBaseUrl())
                val clientId = oAuthClientIdDataStore.clientId
                val customerInfo = garminAccountService.getCustomer(accountUuid, clientId)!!
                loginInner(
                    accessTokenWithTime,
                    customerInfo,
                    exploreAccountType,
                    exploreRegionCode,
                    residence ?: customerInfo.toCountry(),
                    chinesePrivacyPolicyAccepted,
                    systemUnitId
                )
            } catch (e: Exception) {
                Logger.log(e)
                if (e !is CancellationException) {
                    loginFlowController.validationStatus.accept(
                        LoginFlowController.LoginValidationStatus.SucceededStatus
                    )
                }
            }
        }
    }

    /**
     * Only a successful response changes storage. Devices that map to null are dropped, and the
     * remaining list replaces every registered device stored for that customer.
     */
    private fun CoroutineScope.getExploreRegisteredDevicesAsync(
        accountService: ExploreAccountService,
        accessToken: AccessToken
    ): Deferred<Unit> = async {
        val response = accountService.getRegisteredDevices(oAuthClientIdDataStore.clientId, true).await()
        response.successBody?.let {
            val registeredDevices = it.mapNotNull { exploreRegisteredDevice ->
                exploreRegisteredDevice.toRegisteredDeviceEntity(accessToken.customerId)
            }
            registeredDeviceDao.replaceRegisteredDevicesForCustomer(registeredDevices, accessToken.customerId)
        }
    }

    /**
     * The secure pairing capability is sent with the request. Devices from all groups are
     * flattened into one list, each tagged with its group's name and the customer id.
     */
    private fun CoroutineScope.getExploreSupportedDevicesAsync(
        accessToken: AccessToken,
        accountService: ExploreAccountService
    ): Deferred<Unit> = async {
        val clientId = oAuthClientIdDataStore.clientId
        val response =
            accountService.getExploreDeviceList(clientId, mbTesterData.isSecurePairingSupported)
        val infos =
            response.successBody.orEmpty().flatMap { group ->
                group.devices.map { device -> DeviceMapper.map(device, group.groupName, accessToken.customerId) }
            }
        // Only update when the service returned any devices
        if (infos.any()) {
            registeredDeviceDao.updateDeviceInfos(infos)
        }
    }

    /**
     * The region service chosen by account type yields the sync URL; when the response carries
     * none, no devices are loaded.
     */
    private suspend fun loadAccountData(accessToken: AccessToken, exploreAccountType: ExploreAccountType) {
        coroutineScope {
            try {
                val exploreSync =
                    regionServiceFactory.forAccount(exploreAccountType)
                        .fetchSyncResultSuspend(accessToken.customerId)
                val baseUrl = exploreSync.successBody?.syncUrl
                if (baseUrl != null) {
                    val exploreAccountService = exploreAccountServiceFactory.getImageMap(baseUrl)
                    // The registered and supported device requests run concurrently in this scope,
                    // and awaitAll waits for both.
                    awaitAll(
                        getExploreRegisteredDevicesAsync(exploreAccountService, accessToken),
                        getExploreSupportedDevicesAsync(accessToken, exploreAccountService)
                    )
                }
            } catch (e: Exception) {
                // Failures here are logged, including a failed region sync lookup.
                Logger.log(e)
            }
        }
    }

    /**
     * The login jobs run in the caller's scope and end with it; a flow left validating by such a
     * job goes back to idle.
     */
    fun cancelPendingRequests() {
        // Only a validating flow is reset; error statuses that wait for the user's answer are
        // kept.
        if (loginFlowController.validationStatus.getValue() == LoginFlowController.LoginValidationStatus.ValidatingStatus) {
            loginFlowController.validationStatus.accept(LoginFlowController.LoginValidationStatus.IdleStatus)
        }
    }

    /**
     * Sets IdleStatus whatever the current status is.
     */
    fun notifyLoginCompleted() {
        loginFlowController.validationStatus.accept(
            LoginFlowController.LoginValidationStatus.IdleStatus
        )
    }

    /**
     * Reads tokens from two sources: the DAO for stored entities and mobile auth for the live
     * account. ErrorMessageProvider is served through getMessage.
     */
    class ExploreAccessTokenRetriever(
        private val accessTokenDao: AccessTokenDao,
        private val garminAccountServiceFactory: GarminAccountService.ServiceFactory
    ) : ErrorMessageProvider {

        /**
         * Starts as false; getLoggedInState hands out this same subject.
         */
        private val loggedInState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

        /**
         * Returns the latest stored token, or null when none is stored.
         */
        suspend fun getAccessTokenUiModelSuspending(): AccessTokenUiModel? =
            accessTokenDao.getLatestAccessToken()?.toAccessTokenUiModel()

        /**
         * Returns null when nothing is stored or a needed refresh fails. Otherwise storage is read
         * again, so a refreshed token replaces the one checked.
         */
        suspend fun getFreshAccessTokenIfInvalidSuspending(): AccessTokenUiModel? {
            val currentAccessToken = accessTokenDao.getLatestAccessToken()?.toAccessTokenUiModel() ?: return null
            val isInvalidToken = isInvalidToken(currentAccessToken)
            if (isInvalidToken) {
                val isTokenRefreshed = refreshTokenViaMobileAuth()
                if (!isTokenRefreshed) {
                    return null
                }
            }
            // Return the latest token from storage
            return accessTokenDao.getLatestAccessToken()?.toAccessTokenUiModel()
        }

        /**
         * Asks the service chosen by the token's account type; any error counts as a valid token.
         */
        private suspend fun isInvalidToken(accessTokenUiModel: AccessTokenUiModel): Boolean {
            return try {
                val garminAccountService =
                    garminAccountServiceFactory.getImageMap(accessTokenUiModel.exploreAccountType.toGarminAccountType().serviceBaseUrl())
                val tokenInfoResponse = garminAccountService.getTokenInfo(accessTokenUiModel.currentToken.token)
                // A 400 response marks the token as invalid
                val isTokenInvalid = tokenInfoResponse?.code == 400
                if (isTokenInvalid) {
                    // Removes the stored customer info for that customer once the token is known
                    // to be invalid.
                    accessTokenDao.deleteCustomerInfo(accessTokenUiModel.customerId)
                }
                isTokenInvalid
            } catch (e: IOException) {
                e.message
                false
            } catch (e: Exception) {
                Logger.log(e)
                false
            }
        }

        /**
         * Returns true only when the mobile-auth refresh succeeds, its access token is not
         * expired, and a current token could be read and saved. Every other path, exceptions
         * included, ends at the final false.
         */
        private suspend fun refreshTokenViaMobileAuth(): Boolean {
            try {
                val credentialsResponse = AuthenticationHelper.refreshOAuth2ITCredentials()
                if (credentialsResponse.success) {
                    credentialsResponse.oAuth2ITData?.let { oAuth2ITData ->
                        if (!oAuth2ITData.isAccessTokenExpired()) {
                            val accessTokenUiModel = getMobileAuthAccessToken()

                            return if (accessTokenUiModel != null) {
                                saveAccessTokenUiModel(accessTokenUiModel)
                                true
                            } else {
                                false
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.log(e)
            }
            return false
        }

        /**
         * startTime takes the refresh token's expiry, or the current time when there is no
         * refresh token; lifetimes are stored in seconds from it, so a missing expiration leaves none.
         */
        private suspend fun saveAccessTokenUiModel(accessTokenUiModel: AccessTokenUiModel) {
            // Example: a refresh expiry at T and an access expiry at T + 3,600,000 ms give
            // expireInSeconds 3600 and refreshTokenExpiresIn 0.
            val refreshDate = accessTokenUiModel.refreshToken?.expiration ?: Date()
            val accessTokenEntity = AccessToken2(
                customerId = accessTokenUiModel.customerId,
                accessToken = accessTokenUiModel.currentToken.token,
                accessTokenInvalid = false,
                expireInSeconds = ((accessTokenUiModel.currentToken.expiration?.time ?: refreshDate.time) - refreshDate.time) / 1000,
                refreshToken = accessTokenUiModel.refreshToken?.token,
                refreshTokenExpiresIn = accessTokenUiModel.refreshToken?.expiration?.let { (it.time - refreshDate.time) / 1000 },
                refreshTokenInvalid = false,
                scope = null,
                tokenType = null,
                startTime = refreshDate,
                exploreDeploymentEnvironment = accessTokenUiModel.exploreAccountType.toExploreAccountTypeCode()
            )
            // Both invalid flags are written as false, so dbListToUiModelOrNullIfInvalid will
            // return this entity.
            accessTokenDao.insertAccessToken(accessTokenEntity)
        }

        /**
         * Does nothing when mobile auth yields no token.
         */
        suspend fun saveCurrentAccessToken() {
            val accessTokenUiModel = getMobileAuthAccessToken()
            if (accessTokenUiModel != null) {
                saveAccessTokenUiModel(accessTokenUiModel)
            }
        }

        /**
         * blockingGet blocks the calling thread on both lookups. A valid stored token is
         * preferred, then the mobile-auth token, and an empty string when neither exists.
         */
        override fun getMessage(): String =
            observeValidUiModel().blockingGet()?.orNull()?.currentToken?.token
                ?: observeOptionalUiModel().blockingGet()?.orNull()?.currentToken?.token
                ?: ""

        /**
         * Re-emits on each change of the stored tokens, deriving the status from the first entity
         * or from null.
         */
        fun observeLoggedInStatus(): Observable<LoggedInStatus> =
            accessTokenDao.observeAccessTokens().map {
                dbListToUiModel(it).orNull().getLoggedInStatus()
            }

        /**
         * Reads the stored tokens once as a Single; only the first entity is used.
         */
        fun observeUiModelList(): Single<MaybeValue<AccessTokenUiModel>> =
            accessTokenDao.observeAccessTokensAsObservable().map(this::dbListToUiModel)

        /**
         * Like observeUiModelList, but empty when the first stored entity is flagged invalid.
         */
        fun observeValidUiModel(): Single<MaybeValue<AccessTokenUiModel>> =
            accessTokenDao.observeAccessTokensAsObservable().map(this::dbListToUiModelOrNullIfInvalid)

        /**
         * Emits the first stored token's customer id, or an empty value when no token is stored.
         */
        fun observeCustomerIds(): Observable<MaybeValue<UUID>> =
            accessTokenDao.observeAccessTokens().map {
                val accessToken = dbListToUiModel(it)
                if (accessToken.isPresent) {
                    MaybeValue.of(accessToken.value.customerId)
                } else {
                    MaybeValue.empty<UUID>()
                }
            }

        /**
         * Observable that tracks the stored access tokens and emits when they change.
         */
        fun observeUiModelOnDemand(): Observable<MaybeValue<AccessTokenUiModel>> =
            accessTokenDao.observeAccessTokens().map(this::dbListToUiModel)

        /**
         * Cold execution that does not track database, intended to fetch
         * data only once
         */
        fun observeOptionalUiModel(): Single<MaybeValue<AccessTokenUiModel>> =
            Single.create<MaybeValue<AccessTokenUiModel>> { emitter ->
                if (emitter.isDisposed) return@create
                // Runs on each subscription; a failed or absent mobile-auth read becomes an empty
                // value instead of an error.
                emitter.onSuccess(getMobileAuthAccessToken().toOptional())
            }

        /**
         * Needs both an active account and a successful credentials read. Missing token data gives
         * an empty token with expiration Date(0). The same token and expiry fill both currentToken
         * and refreshToken.
         */
        private fun getMobileAuthAccessToken(): AccessTokenUiModel? {
            try {
                val activeAccount = AuthenticationHelper.getActiveAccount()
                if (activeAccount != null) {
                    val credentialsResponse = AuthenticationHelper.getOAuth2ITCredentials()
                    if (credentialsResponse.success) {
                        // UUID.fromString throws on a malformed guid; the catch below logs that
                        // and the method returns null.
                        val customerGuid = UUID.fromString(activeAccount.customerGuid)
                        val accessToken = credentialsResponse.oAuth2ITData
                        val actualToken = accessToken?.accessToken ?: ""
                        val tokenExpiredUTC = accessToken?.accessTokenExpireDateUTC ?: 0L
                        return AccessTokenUiModel(
                            customerId = customerGuid,
                            currentToken = TokenAndExpiration(
                                token = actualToken,
                                expiration = Date(tokenExpiredUTC)
                            ),
                            refreshToken = TokenAndExpiration(
                                token = actualToken,
                                expiration = Date(tokenExpiredUTC)
                            ),
                            exploreAccountType = when (activeAccount.environment) {
                                GarminEnvironment.TEST -> ExploreAccountType.Test
                                GarminEnvironment.CHINA -> ExploreAccountType.China
                                GarminEnvironment.CHINA_TEST -> ExploreAccountType.ChinaTest
                                GarminEnvironment.PROD -> ExploreAccountType.Prod
                                else -> ExploreAccountType.Prod
                            }
                        )
                    }
                }
            } catch (e: Exception) {
                Logger.log(e)
            }
            return null
        }

        /**
         * Only the first entity is consulted; later entities never affect the result.
         */
        fun dbListToUiModelOrNullIfInvalid(accessTokenEntityList: List<AccessToken2>): MaybeValue<AccessTokenUiModel> =
            if (accessTokenEntityList.firstOrNull()?.accessTokenInvalid == true) {
                MaybeValue.empty<AccessTokenUiModel>()
            } else {
                accessTokenEntityList.firstOrNull().toAccessTokenUiModel().toOptional()
            }

        fun dbListToUiModel(accessTokenEntityList: List<AccessToken2>): MaybeValue<AccessTokenUiModel> =
            accessTokenEntityList.firstOrNull().toAccessTokenUiModel().toOptional()

        /**
         * Deletion happens only when the Completable is subscribed, once per subscription.
         */
        fun clearAllAccessTokens(): Completable =
            Completable.fromAction {
                accessTokenDao.deleteAll()
            }

        fun getLoggedInState(): BehaviorSubject<Boolean> = loggedInState
    }
}
