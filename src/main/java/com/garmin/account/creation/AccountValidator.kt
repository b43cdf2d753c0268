/*
 * Runs a one-shot, step-by-step server workflow that ends in either success or a failure reason
 * for an account. validate() suspends the caller, stores its continuation and launches the first
 * step. Each step makes one network exchange, picks the next ValidationState and passes it to
 * updateState, which stores it and runs the next step at once. The path is: fetch sync info,
 * optionally register the system unit, settle the China/Korea privacy consent, create the account,
 * then poll the creation job. Only DoneState and ErrorState resume the stored continuation, and
 * that is how the caller gets its result.
 */
package com.garmin.account.creation

import account.ConsentRecord
import account.ExploreAccountService2
import app.account.AppInfo
import app.account.isChina
import app.account.isKorea
import account.service.ClientCredentials
import com.garmin.account.Country
import com.garmin.account.ExploreAccountType
import com.garmin.account.creation.AccountValidator.Failure.ACCOUNT_CREATION_ERROR
import com.garmin.account.creation.AccountValidator.Failure.LOCATION_REQUIRED
import com.garmin.account.creation.AccountValidator.Failure.NO_VALID_DEVICES
import com.garmin.account.creation.AccountValidator.Failure.SYSTEM_REGISTRATION_ERROR
import com.garmin.account.creation.AccountValidator.Failure.TOO_MANY_POLLING_ATTEMPTS
import com.garmin.account.creation.AccountValidator.ValidationResult.ErrorResult
import com.garmin.account.creation.AccountValidator.ValidationResult.SuccessResult
import com.garmin.account.creation.AccountValidator.ValidationState.ChinaPolicyCheckState
import com.garmin.account.creation.AccountValidator.ValidationState.DoneState
import com.garmin.account.creation.AccountValidator.ValidationState.ErrorState
import com.garmin.account.creation.AccountValidator.ValidationState.IdleState
import com.garmin.account.creation.AccountValidator.ValidationState.PollingState
import com.garmin.account.creation.AccountValidator.ValidationState.SyncReadyState
import com.garmin.account.creation.AccountValidator.ValidationState.SyncUrlCheckState
import com.garmin.account.creation.AccountValidator.ValidationState.UnitRegistrationState
import com.garmin.explore.account.network.ConsentState.GRANTED
import com.garmin.explore.account.network.ConsentType.INREACH_EXPLORE_CHINA_PRIVACY
import com.garmin.explore.account.network.WebAssociateType
import com.garmin.explore.region.network.SyncInfo
import device.unit.UnitId
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger2
import explore.sync2.ExploreRegionService

/**
 * The constructor values are fixed for the run. A null chinesePrivacyPolicyAccepted is handled
 * like false, and a non-null systemUnitId adds the unit registration step.
 */
class AccountValidator(
    private val exploreAccountType: ExploreAccountType,
    private val accountUuid: UUID,
    private val exploreLocation: String?,
    private val verifiedResidence: Country?,
    private val chinesePrivacyPolicyAccepted: Boolean?,
    private val systemUnitId: UnitId?,
    private val regionServiceFactory: ExploreRegionService.ServiceFactory,
    private val exploreAccountServiceFactory: ExploreAccountService2.ServiceFactory,
    private val oAuthClientIdDataStore: ClientCredentials,
    private val appInfo: AppInfo
) {
    /**
     * Set only by validate, before the first step is launched. Each terminal branch of
     * performNextActionAsync, and its catch block, resumes it.
     */
    private lateinit var resultContinuation: Continuation<ValidationResult>

    /**
     * No transition sets IdleState again, so an instance can be validated only once; any later
     * call gets ILLEGAL_STATE.
     */
    private var state: ValidationState = IdleState

    suspend fun validate(): ValidationResult {
        return coroutineScope {
            // The step chain is launched as a child of this coroutineScope, so validate returns
            // only after the chain has finished and the continuation has been resumed.
            suspendCancellableCoroutine { cont ->
                if (state == IdleState) {
                    resultContinuation = cont
                    state = SyncUrlCheckState
                    launch { performNextActionAsync() }
                } else {
                    cont.resume(ValidationResult.ErrorResult(Failure.ILLEGAL_STATE))
                }
            }
        }
    }

    // Determines if a policy acceptance check is required or if it is already known.
    private suspend fun resolveChinaPolicy(syncInfo: SyncInfo): ChinaPrivacyPolicyResult {
        // Without a verified residence no request is made, and the caller turns this into
        // RESIDENCE_VERIFICATION_REQUIRED.
        val accountRegion = verifiedResidence ?: return ChinaPrivacyPolicyResult.NO_VALID_RESIDENCE
        // Only China and Korea residences need consent; any other country skips the account
        // service entirely.
        return if (!accountRegion.isChina() && !accountRegion.isKorea()) {
            ChinaPrivacyPolicyResult.CONSENT_NOT_REQUIRED
        } else {
            val exploreAccountService = exploreAccountServiceFactory.createService(syncInfo.syncUrl)

            // Example: a Korea residence with the flag true posts a new consent. With false or
            // null the existing consents are read instead, so an earlier grant still lets the user
            // pass.
            chinesePrivacyPolicyAccepted?.let {
                if (it) {
                    postUserConsent(exploreAccountService)
                } else {
                    getExistingConsent(exploreAccountService)
                }
            } ?: getExistingConsent(exploreAccountService)
        }
    }

    // An entity may already be provisioned, in which case no account needs to be created.
    private suspend fun checkChinesePrivacyPolicyResidencyAndAcceptance(syncInfo: SyncInfo) {
        val nextState = when (resolveChinaPolicy(syncInfo)) {
            ChinaPrivacyPolicyResult.NO_VALID_RESIDENCE -> {
                ErrorState(Failure.RESIDENCE_VERIFICATION_REQUIRED)
            }
            ChinaPrivacyPolicyResult.CONSENT_NOT_REQUIRED,
            ChinaPrivacyPolicyResult.CONSENT_ACCEPTED_SUCCESSFULLY,
            ChinaPrivacyPolicyResult.CONSENT_ALREADY_ACCEPTED -> {
                // Move forward.
                if (syncInfo.provisioned) DoneState else ChinaPolicyCheckState(syncInfo)
            }
            // Service failures and a consent that was not granted map to different failures, so
            // the caller can tell a failed request from a missing acceptance.
            ChinaPrivacyPolicyResult.CONSENT_API_ERROR -> {
                ErrorState(Failure.CHINESE_PRIVACY_POLICY_CONSENT_ERROR)
            }
            ChinaPrivacyPolicyResult.CONSENT_NOT_ACCEPTED -> {
                ErrorState(Failure.CHINESE_PRIVACY_POLICY_NOT_ACCEPTED)
            }
        }

        updateState(nextState)
    }

    // Posts the user's acceptance of the China privacy policy.
    private suspend fun postUserConsent(
            accountService: ExploreAccountService2
    ): ChinaPrivacyPolicyResult {
        // The update sends the consent type, the account UUID and the app version, and the
        // returned record must itself show the China consent as granted.
        val consentUpdateResult = accountService.updateConsent(
                INREACH_EXPLORE_CHINA_PRIVACY, accountUuid, appInfo.appVersion
        ).await()

        // A null body and a record with another type or state both map to CONSENT_API_ERROR, never
        // to CONSENT_NOT_ACCEPTED.
        return consentUpdateResult.successBody?.let {
            if (isChinaPolicyConsentGranted(it)) {
                ChinaPrivacyPolicyResult.CONSENT_ACCEPTED_SUCCESSFULLY
            } else ChinaPrivacyPolicyResult.CONSENT_API_ERROR
        } ?: ChinaPrivacyPolicyResult.CONSENT_API_ERROR
    }

    // Checks whether the China privacy policy consent has already been granted.
    private suspend fun getExistingConsent(
            accountService: ExploreAccountService2
    ): ChinaPrivacyPolicyResult {
        // A null body is an API error. A list with at least one granted China consent counts as
        // already accepted, while an empty list or a list of only other records gives
        // CONSENT_NOT_ACCEPTED.
        return accountService.getConsents().await().successBody?.let { consentList ->
            consentList.filter { isChinaPolicyConsentGranted(it)  }
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        ChinaPrivacyPolicyResult.CONSENT_ALREADY_ACCEPTED
                    } ?: ChinaPrivacyPolicyResult.CONSENT_NOT_ACCEPTED
        } ?: ChinaPrivacyPolicyResult.CONSENT_API_ERROR
    }

    /**
     * Dispatches on the current state. Each working branch ends by calling updateState, which
     * calls back into this method, so the whole run happens in one call chain until DoneState or
     * ErrorState resumes the caller.
     */
    private suspend fun performNextActionAsync() {
        try {
            // Copying state into a local val lets the branches smart-cast and read fields such as
            // syncInfo and jobId.
            when (val currentState = state) {
                is IdleState -> return
                is SyncUrlCheckState -> {
                    checkSyncUrl()
                }
                is UnitRegistrationState -> {
                    registerSystemUnitId(currentState.unitId, currentState.syncInfo)
                }
                is SyncReadyState -> {
                    checkChinesePrivacyPolicyResidencyAndAcceptance(currentState.syncInfo)
                }
                is ChinaPolicyCheckState -> {
                    createExploreAccount(currentState.syncInfo)
                }
                is PollingState -> {
                    pollCreationStatus(currentState.jobId, currentState.pollAttempts)
                }
                is DoneState -> resultContinuation.resume(SuccessResult)
                is ErrorState -> resultContinuation.resume(ErrorResult(currentState.reason))
            }
        } catch (e: Exception) {
            // Any exception thrown by a step, including one from an awaited network call, ends the
            // run as ACCOUNT_CREATION_ERROR. Each nested call has its own try, so the innermost
            // failing step handles the exception.
            Logger2.d(e)
            resultContinuation.resume(ErrorResult(ACCOUNT_CREATION_ERROR))
        }
    }

    private suspend fun checkSyncUrl() {
        // The sync info fetched here is carried through the later states, and each later service
        // is created for its syncUrl.
        val syncInfo = regionServiceFactory.forAccount(exploreAccountType).fetchSyncInfo(accountUuid).await()
        // With a system unit id, the unit is registered first and SyncReadyState follows from
        // there. Without one, the flow goes straight to the consent check.
        val nextState = systemUnitId?.let {
            UnitRegistrationState(it, syncInfo)
        } ?: SyncReadyState(syncInfo)

        updateState(nextState)
    }

    private suspend fun createExploreAccount(syncInfo: SyncInfo) {
        val exploreAccountService = exploreAccountServiceFactory.createService(syncInfo.syncUrl)
        // A null exploreLocation requests creation with no location; otherwise the given location
        // is sent.
        val createExploreAccountResponse = if (exploreLocation == null) {
            exploreAccountService.createExploreAccount().awaitFirst().successBody
        } else {
            exploreAccountService.createExploreAccountAtLocation(exploreLocation).awaitFirst().successBody
        }

        when {
            // The checks run in order, so a successful response wins over its locationRequired and
            // noValidDevices flags.
            createExploreAccountResponse == null -> {
                updateState(ErrorState(ACCOUNT_CREATION_ERROR))
            }
            createExploreAccountResponse.successful -> {
                // A successful response without a jobId cannot be polled and is treated as a
                // creation error.
                createExploreAccountResponse.jobId?.let {
                    updateState(PollingState(it, 0))
                } ?: updateState(ErrorState(ACCOUNT_CREATION_ERROR))
            }
            createExploreAccountResponse.locationRequired -> {
                updateState(ErrorState(LOCATION_REQUIRED))
            }
            createExploreAccountResponse.noValidDevices -> {
                // Best-effort attempt; a failure is only logged.
                try {
                    exploreAccountService.addUserRole(oAuthClientIdDataStore.clientId).await()
                } catch (e: Exception) {
                    Logger2.e(e, "Failed to add ROLE_OUTDOOR_USER")
                }
                // The result is NO_VALID_DEVICES whether or not the role request succeeded.
                updateState(ErrorState(NO_VALID_DEVICES))
            }
            else -> updateState(ErrorState(ACCOUNT_CREATION_ERROR))
        }
    }

    /**
     * Attempts 0 through 14 each wait 4000 ms before checking. So there are at most 15 checks
     * taking at least 60 seconds, and attempt 15 ends with TOO_MANY_POLLING_ATTEMPTS.
     */
    private suspend fun pollCreationStatus(jobId: Int, pollAttempts: Int) {
        if (pollAttempts < 15) {
            delay(4000)
            val regionService = regionServiceFactory.forAccount(exploreAccountType)
            val syncInfo = regionService.fetchSyncInfo(accountUuid).await()
            // A provisioned sync info ends polling without asking for the job status.
            if (syncInfo.provisioned) {
                updateState(DoneState)
            } else {
                val response = exploreAccountServiceFactory.createService(syncInfo.syncUrl)
                        .checkExploreUserCreateStatus(jobId).awaitFirst()
                // Only an HTTP 200 response has its status body read. Any other code leads to one
                // more sync-info check instead of another poll.
                if (response.code == 200) {
                    // Status 3 means created; 4, 5 and 7 mean the creation failed.
                    when (response.successBody) {
                        3 -> { updateState(DoneState) }
                        4,
                        5,
                        7 -> { updateState(ErrorState(ACCOUNT_CREATION_ERROR)) }
                        else -> { updateState(PollingState(jobId, pollAttempts + 1)) }
                    }
                } else {
                    // The status request failed; check whether the account got provisioned anyway.
                    val latestSyncInfo = regionService.fetchSyncInfo(accountUuid).await()

                    // Unlike a pending status, a failed status request never schedules another
                    // poll.
                    if (latestSyncInfo.provisioned) updateState(DoneState) else updateState(
                            ErrorState(
                                    ACCOUNT_CREATION_ERROR
                            )
                    )
                }
            }
        } else {
            updateState(ErrorState(TOO_MANY_POLLING_ATTEMPTS))
        }
    }

    /**
     * Each transition runs the next step directly, so the call depth grows by one per transition,
     * including one per polling attempt.
     */
    private suspend fun updateState(newState: ValidationState) {
        state = newState
        performNextActionAsync()
    }

    private suspend fun registerSystemUnitId(unitId: UnitId, syncInfo: SyncInfo) {
        // The unit is attached as a GUEST association under this app's OAuth client id.
        val response = exploreAccountServiceFactory.createService(syncInfo.syncUrl)
            .registerDevice(oAuthClientIdDataStore.clientId, unitId, WebAssociateType.GUEST).await()

        when {
            // 409 can be OK for an account that already has
            // a unit registered, so the user can still be created.
            response.isSuccessful || response.code() == 409 -> updateState(SyncReadyState(syncInfo))
            else -> updateState(ErrorState(SYSTEM_REGISTRATION_ERROR))
        }
    }

    /**
     * Both the consent type and its GRANTED state must match; a granted consent of another type
     * does not count.
     */
    private fun isChinaPolicyConsentGranted(consent: ConsentRecord) =
            (consent.consentTypeId == INREACH_EXPLORE_CHINA_PRIVACY) &&
            (consent.state == GRANTED)

    sealed class ValidationResult {
        object SuccessResult : ValidationResult()
        // toString returns only the reason's name.
        class ErrorResult(val reason: Failure) : ValidationResult() {
            override fun toString(): String {
                return reason.toString()
            }
        }
    }

    /**
     * Each state carries the data its step needs: the sync info from checkSyncUrl, or the jobId
     * and attempt count for polling.
     */
    sealed class ValidationState {
        object IdleState : ValidationState()
        object SyncUrlCheckState : ValidationState()
        class UnitRegistrationState(val unitId: UnitId, val syncInfo: SyncInfo) : ValidationState()
        class SyncReadyState(val syncInfo: SyncInfo) : ValidationState()
        class ChinaPolicyCheckState(val syncInfo: SyncInfo) : ValidationState()
        /**
         * pollAttempts starts at 0 from createExploreAccount and is incremented only when the job
         * status is still pending.
         */
        class PollingState(val jobId: Int, val pollAttempts: Int) : ValidationState()
        object DoneState : ValidationState()
        class ErrorState(val reason: Failure) : ValidationState()
    }

    // Used internally, not to be confused with the error enum shown to the front-end.
    enum class ChinaPrivacyPolicyResult {
        NO_VALID_RESIDENCE,
        CONSENT_NOT_REQUIRED,
        /**
         * Produced when a consent request returns no body, or when a posted consent does not come
         * back as granted.
         */
        CONSENT_API_ERROR,
        /**
         * Produced only when existing consents are read, never when one is posted.
         */
        CONSENT_NOT_ACCEPTED,
        CONSENT_ACCEPTED_SUCCESSFULLY,
        CONSENT_ALREADY_ACCEPTED,
    }

    enum class Failure {
        ILLEGAL_STATE, // validate() was called when the validator was no longer idle.
        /**
         * Also the result for any exception thrown during a step.
         */
        ACCOUNT_CREATION_ERROR,
        SYSTEM_REGISTRATION_ERROR,
        NO_VALID_DEVICES,
        /**
         * Reached when pollAttempts gets to 15.
         */
        TOO_MANY_POLLING_ATTEMPTS,
        /**
         * Produced when the creation response has locationRequired set and is not successful.
         */
        LOCATION_REQUIRED,
        CHINESE_PRIVACY_POLICY_NOT_ACCEPTED,
        RESIDENCE_VERIFICATION_REQUIRED, // This entity currently has no verified residence.
        CHINESE_PRIVACY_POLICY_CONSENT_ERROR,
    }
}
