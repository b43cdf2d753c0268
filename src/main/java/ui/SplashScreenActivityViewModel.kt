/*
 * Decides where the splash screen sends the user by combining the sign-in state from
 * authenticationHelper, the stored access token, network availability and a persisted flag that
 * records whether legacy auth has been evaluated. evaluateCredentials is the entry point: it reads
 * the account state on the io dispatcher and then takes one of two paths. One is the migration
 * path, handleLegacyAuthNotEvaluatedAndNoUserSignedInScenarion, then
 * migrateCurrentExploreAccountToMobileAuth, which uses getV1TokenService. The other is the account
 * comparison in compareOldAndNewAccountThenNavigateFurther. It then publishes one EvaluationResult
 * on the main thread. markUserJustAuthenticated must be called before evaluateCredentials for a
 * login to count as new, and that flag is cleared after every evaluation.
 */
package ui

import analytics.ExploreAnalytics
import android.annotation.SuppressLint
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccessTokenUiModel
import app.account.toGarminEnvironment
import analytics4.EventTracker
import app.country.QuariLixGateway
import app.settings3.CoroutineDispatcherProvider
import app.settings3.LegacyAuthPreference
import app.settings3.OneShotValue
import app.sync.model.WebSyncTerminationReporter
import auth2.ConnectMigrationDto
import com.garmin.account.AccountManager
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.exception.NoNetworkException
import explore.sync2.ExploreRegionService
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import oauth.V1TokenService
import logging.Logger2
import java.util.Date
import ui.devices.ExploreAccountService
import util.NetworkConnectionObserver

// This ViewModel is the brain of the account state.
class SplashScreenActivityViewModel(
    private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
    private val networkConnectionObserver: NetworkConnectionObserver,
    private val legacyAuthRepository: LegacyAuthPreference,
    private val regionServiceFactory: ExploreRegionService.ServiceFactory,
    private val v1TokenServiceFactory: V1TokenService.V1TokenServiceFactory,
    private val exploreAccountService: ExploreAccountService,
    private val webSyncTerminationManager: WebSyncTerminationReporter,
    private val eventAnalytics: EventTracker,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val authenticationHelper: QuariLixGateway,
) : ViewModel(), LifecycleObserver {

    /**
     * Destinations published by evaluateCredentials; IDLE comes only from the TRANSITIONING
     * account state.
     */
    enum class EvaluationResult {
        NAVIGATE_TO_MOBILE_AUTH,
        NAVIGATE_TO_ACCOUNT_VALIDATOR,
        NAVIGATE_TO_MAIN_ACTIVITY,
        IDLE;
    }

    // Set when the user has just authenticated via mobile auth; cleared after each evaluation.
    private var userJustAuthenticatedViaMobileAuth = false

    /**
     * Written only on the main dispatcher inside evaluateCredentials, wrapped in OneShotValue.
     */
    private val mutableEvaluationResults = MutableLiveData<OneShotValue<EvaluationResult>>()
    val evaluationResults: LiveData<OneShotValue<EvaluationResult>>
        get() = mutableEvaluationResults

    // Called when there's no system account and legacy auth hasn't been evaluated yet.
    suspend fun handleLegacyAuthNotEvaluatedAndNoUserSignedInScenarion(): EvaluationResult {
        // With no stored token there is nothing to migrate, so the user goes straight to mobile
        // auth.
        val currentAccessToken = exploreAccessTokenRetriever.getAccessTokenUiModelSuspending()
            ?: return EvaluationResult.NAVIGATE_TO_MOBILE_AUTH

        val currentDate = Date()
        // compareTo > 0 means now is strictly after the expiration, so a token expiring at exactly
        // this instant still counts as valid.
        val currentTokenExpired =
            currentDate.compareTo(currentAccessToken.currentToken.expiration) > 0
        // Checked only once the current token has expired; a null refresh token or null expiration
        // counts as expired. Example: current token expired yesterday and refresh token expires
        // tomorrow gives false, so migration continues.
        val refreshTokenExpired =
            currentTokenExpired && (currentAccessToken.refreshToken?.expiration?.let { currentDate.compareTo(it) > 0 } ?: true)

        if (refreshTokenExpired) {
            Logger2.i("Token expired, account migration will be skipped")
            return EvaluationResult.NAVIGATE_TO_MOBILE_AUTH
        }

        // Offline with a usable token lets the user in without marking legacy auth evaluated, so
        // migration is attempted again on a later launch.
        return if (networkConnectionObserver.hasInternetAccess()) {
            migrateCurrentExploreAccountToMobileAuth(currentAccessToken)
        } else {
            EvaluationResult.NAVIGATE_TO_MAIN_ACTIVITY
        }
    }

    suspend fun migrateCurrentExploreAccountToMobileAuth(currentAccessToken: AccessTokenUiModel): EvaluationResult {
        try {
            val v1Service = getV1TokenService(currentAccessToken)
            val authToken = v1Service.getV1Token(refreshCache = true)

            // Both token and clientId must be non-empty; the orEmpty calls below only satisfy the
            // nullable types, since this check already excludes null.
            return if (!authToken?.token.isNullOrEmpty() && !authToken?.clientId.isNullOrEmpty()) {
                val connectMigrationDto = ConnectMigrationDto(
                    currentAccessToken.exploreAccountType.toGarminEnvironment(),
                    authToken?.token.orEmpty(),
                    authToken?.clientId.orEmpty()
                )
                // Legacy auth is marked evaluated only when authenticate succeeds; a false result
                // leaves it unevaluated, so a later NO_SYSTEM_ACCOUNT launch tries migration
                // again.
                if (authenticationHelper.authenticate(connectMigrationDto)) {
                    legacyAuthRepository.markLegacyAuthEvaluated()
                    EvaluationResult.NAVIGATE_TO_ACCOUNT_VALIDATOR
                } else {
                    EvaluationResult.NAVIGATE_TO_MOBILE_AUTH
                }
            } else {
                EvaluationResult.NAVIGATE_TO_MOBILE_AUTH
            }
        } catch (e: NoNetworkException) {
            // Caught before the general Exception so that losing the network mid-migration lets
            // the user continue offline instead of forcing a new sign-in.
            return EvaluationResult.NAVIGATE_TO_MAIN_ACTIVITY
        } catch (e: Exception) {
            // Any other failure, including one thrown inside getV1TokenService, falls back to
            // mobile auth.
            Logger2.i("Something went wrong while trying to migrate account: $e")
            return EvaluationResult.NAVIGATE_TO_MOBILE_AUTH
        }
    }

    suspend fun getV1TokenService(token: AccessTokenUiModel): V1TokenService {
        // successBody can be null, in which case the sync URL resolves to an empty string.
        val syncResult = regionServiceFactory
            .forAccount(token.exploreAccountType)
            .fetchSyncResultSuspend(token.customerId)
            .successBody

        val syncUrl = syncResult?.syncUrl.orEmpty()

        // An empty syncUrl is passed on to getImageMap unchanged.
        return v1TokenServiceFactory.getImageMap(syncUrl)
    }

    /**
     * Compares the customer id of the stored token, case-insensitively, with the customerGuid of
     * the account authenticationHelper reports, then decides the destination; every path that
     * returns marks legacy auth evaluated.
     */
    @SuppressLint("CheckResult")
    suspend fun compareOldAndNewAccountThenNavigateFurther(isNewLogin: Boolean = true): EvaluationResult {
        val authenticatedAccountState = authenticationHelper.getAccount()
        val currentExploreToken = exploreAccessTokenRetriever.getAccessTokenUiModelSuspending()

        // A null token or an empty customer id skips the mismatch branch entirely.
        val hasExploreCustomerId = currentExploreToken?.customerId?.toString()?.isNotEmpty() ?: false
        // A null customerGuid against a non-empty customer id counts as a mismatch.
        if (hasExploreCustomerId && !currentExploreToken?.customerId?.toString().equals(
                authenticatedAccountState?.customerGuid,
                ignoreCase = true
            )
        ) {
            if (!legacyAuthRepository.hasEvaluatedLegacyAuth()) {
                // The event is logged only when the mismatch is found before legacy auth was
                // evaluated, not on later launches.
                eventAnalytics.logSimpleEvent(ExploreAnalytics.Event.SSOUpgradeDifferentAccount)
            }

            try {
                // A failed sign-out is logged and swallowed so navigation to the validator still
                // happens.
                exploreAccountService.signOut(shouldStopSync = false).await()
            } catch (e: Exception) {
                Logger2.error(e, "Error attempting to clear account data")
            }
            legacyAuthRepository.markLegacyAuthEvaluated()
            return EvaluationResult.NAVIGATE_TO_ACCOUNT_VALIDATOR
        }

        legacyAuthRepository.markLegacyAuthEvaluated()

        // Order matters: isNewLogin is tested first, so a new login with no stored token still
        // reaches the validator; only on a returning launch does a missing token sign the account
        // out and send the user to mobile auth.
        return when {
            isNewLogin -> EvaluationResult.NAVIGATE_TO_ACCOUNT_VALIDATOR
            currentExploreToken == null -> {
                authenticationHelper.signOut()
                EvaluationResult.NAVIGATE_TO_MOBILE_AUTH
            }

            else -> EvaluationResult.NAVIGATE_TO_MAIN_ACTIVITY
        }
    }

    fun markUserJustAuthenticated() {
        // Consumed and reset by the next evaluateCredentials run.
        userJustAuthenticatedViaMobileAuth = true
    }

    // This function is the heart of the account evaluation logic.
    // it evaluates the account all possible account states and retrieves the final result of that evaluation //
    fun evaluateCredentials(): Job {
        // The returned Job lets the caller wait for or cancel the evaluation.
        return viewModelScope.launch(coroutineDispatcherProvider.io) {
            var evaluationResult: EvaluationResult

            val accountState = authenticationHelper.getAccountState(logResult = false)
            // After a fresh login, any state other than SIGNED_IN also goes to the validator.
            if (userJustAuthenticatedViaMobileAuth) {
                evaluationResult =
                    if (accountState == AuthenticationHelper.AccountState.SIGNED_IN) {
                        compareOldAndNewAccountThenNavigateFurther()
                    } else {
                        EvaluationResult.NAVIGATE_TO_ACCOUNT_VALIDATOR
                    }
            } else {
                evaluationResult = when (accountState) {
                    AuthenticationHelper.AccountState.SIGNED_IN -> {
                        compareOldAndNewAccountThenNavigateFurther(false)
                    }

                    AuthenticationHelper.AccountState.NO_SYSTEM_ACCOUNT -> {
                        // Migration is attempted only while legacy auth has not been evaluated.
                        if (legacyAuthRepository.hasEvaluatedLegacyAuth()) {
                            EvaluationResult.NAVIGATE_TO_MOBILE_AUTH
                        } else {
                            handleLegacyAuthNotEvaluatedAndNoUserSignedInScenarion()
                        }
                    }

                    AuthenticationHelper.AccountState.SIGNED_OUT -> {
                        // Only when unevaluated and offline can a stored token with a customer id
                        // let the user in; being online or already evaluated always means mobile
                        // auth.
                        if (!legacyAuthRepository.hasEvaluatedLegacyAuth() && !networkConnectionObserver.hasInternetAccess()) {
                            val currentExploreToken =
                                exploreAccessTokenRetriever.getAccessTokenUiModelSuspending()
                            val hasExploreCustomerId =
                                currentExploreToken?.customerId?.toString()?.isNotEmpty() ?: false
                            if (hasExploreCustomerId) {
                                EvaluationResult.NAVIGATE_TO_MAIN_ACTIVITY
                            } else {
                                EvaluationResult.NAVIGATE_TO_MOBILE_AUTH
                            }
                        } else {
                            EvaluationResult.NAVIGATE_TO_MOBILE_AUTH
                        }
                    }

                    AuthenticationHelper.AccountState.TRANSITIONING -> {
                        EvaluationResult.IDLE
                    }
                }
            }

            if (evaluationResult == EvaluationResult.NAVIGATE_TO_ACCOUNT_VALIDATOR) {
                // Runs for every path that ends at the account validator.
                webSyncTerminationManager.resetTerminationRelay()
            }

            // Cleared whatever the outcome, so the next evaluation is treated as a returning
            // launch unless markUserJustAuthenticated is called again.
            userJustAuthenticatedViaMobileAuth = false

            // LiveData.value must be set on the main thread, hence the switch from io.
            withContext(coroutineDispatcherProvider.main) {
                // A result equal to the content already held is not republished. For example, two
                // consecutive IDLE evaluations notify observers once.
                if (mutableEvaluationResults.value?.content != evaluationResult) {
                    mutableEvaluationResults.value = OneShotValue(evaluationResult)
                }
            }
        }
    }
}
