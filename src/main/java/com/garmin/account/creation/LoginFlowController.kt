/*
 * Checks whether an account may log in and reports the result as a simple enum. performValidation
 * builds an AccountValidator on every call from its arguments plus the factories, client
 * credentials and app info the controller holds, runs validate, and maps the validator's result
 * onto ValidationResult. validationStatus is a relay that starts at IdleStatus and holds a
 * LoginValidationStatus. Each error status with a payload carries a RetryLoginInfo holding the
 * access token, account type and account UUID.
 */
package com.garmin.account.creation

import account.ExploreAccountService2
import app.account.AppInfo
import account.service.ClientCredentials
import com.garmin.account.AccountManager
import com.garmin.account.Country
import com.garmin.account.ExploreAccountType
import com.garmin.account.creation.AccountValidator.Failure
import com.garmin.account.creation.AccountValidator.ValidationResult.ErrorResult
import com.garmin.account.creation.AccountValidator.ValidationResult.SuccessResult
import device.unit.UnitId
import explore.sync2.ExploreRegionService
import java.util.UUID

class LoginFlowController(
    val exploreRegionServiceFactory: ExploreRegionService.ServiceFactory,
    val exploreAccountServiceFactory: ExploreAccountService2.ServiceFactory,
    val oAuthClientIdDataStore: ClientCredentials,
    val appInfo: AppInfo) {

    /**
     * Each FAILED_ value except FAILED_UNKNOWN matches exactly one AccountValidator Failure in
     * performValidation.
     */
    enum class ValidationResult {
        SUCCEEDED,
        FAILED_UNKNOWN,
        FAILED_LOCATION_REQUIRED,
        FAILED_NO_REGISTERED_DEVICES,
        FAILED_RESIDENCY_VERIFICATION_REQUIRED,
        FAILED_CHINESE_PRIVACY_POLICY_NOT_ACCEPTED
    }

    /**
     * As a data class, two instances are equal when the token, the account type and the UUID are
     * all equal; the two getters below return the constructor values unchanged.
     */
    data class RetryLoginInfo(val accessTokenWithTime : AccountManager.AccessTokenWithTime, val accountType : ExploreAccountType, val accountUuid : UUID) {

        val accessTokenInfo : AccountManager.AccessTokenWithTime
            get() = accessTokenWithTime

        val accountUuidValue : UUID
            get() = accountUuid
    }

    sealed class LoginValidationStatus {
        object IdleStatus: LoginValidationStatus()
        object ValidatingStatus: LoginValidationStatus()
        data class LocationRequiredError(val retryLoginInfo: RetryLoginInfo): LoginValidationStatus()
        data class NoRegisteredDevicesError(val retryLoginInfo: RetryLoginInfo): LoginValidationStatus()
        /**
         * Unlike its siblings, it takes retryLoginInfo through a lateinit property, so that
         * property must be set before equals, hashCode or toString run, or they throw
         * UninitializedPropertyAccessException. Two instances are equal when their retryLoginInfo
         * values are equal.
         */
        class AccountMismatchError : LoginValidationStatus() {
            lateinit var retryLoginInfo: RetryLoginInfo

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is AccountMismatchError) return false
                return retryLoginInfo == other.retryLoginInfo
            }

            override fun hashCode(): Int {
                return retryLoginInfo.hashCode()
            }

            override fun toString(): String {
                return "AccountMismatchError(retryLoginInfo=$retryLoginInfo)"
            }
        }
        data class ResidenceVerificationRequiredError(val retryLoginInfo: RetryLoginInfo): LoginValidationStatus()
        data class ChinesePrivacyPolicyNotYetAcceptedError(val retryLoginInfo: RetryLoginInfo): LoginValidationStatus()
        object SucceededStatus: LoginValidationStatus()
    }

    /**
     * The relay replays its latest value to each new subscriber and, being a relay, never emits
     * completion or error.
     */
    val validationStatus: com.jakewharton.rxrelay2.BehaviorRelay<LoginValidationStatus> = com.jakewharton.rxrelay2.BehaviorRelay.createDefault<LoginValidationStatus>(LoginValidationStatus.IdleStatus)

    suspend fun performValidation(accountType: ExploreAccountType,
                          accountUuid: UUID,
                          exploreRegionCode : String?,
                          verifiedCountry: Country?,
                          chinesePrivacyPolicyAccepted : Boolean?,
                          systemUnitId: UnitId?) : ValidationResult
    {
        val accountValidator = AccountValidator(accountType,
            accountUuid,
            exploreRegionCode,
            verifiedCountry,
            chinesePrivacyPolicyAccepted,
            systemUnitId,
            exploreRegionServiceFactory,
            exploreAccountServiceFactory,
            oAuthClientIdDataStore,
            appInfo)

        val result = accountValidator.validate()

        // SuccessResult is a single object, so equality picks it out. For example, an ErrorResult
        // with reason NO_VALID_DEVICES becomes FAILED_NO_REGISTERED_DEVICES.
        return if (result == SuccessResult) {
            ValidationResult.SUCCEEDED
        } else if (result is ErrorResult) {
            // Failure reasons that have no case here fall through to FAILED_UNKNOWN.
            when (result.reason) {
                Failure.LOCATION_REQUIRED -> ValidationResult.FAILED_LOCATION_REQUIRED
                Failure.NO_VALID_DEVICES -> ValidationResult.FAILED_NO_REGISTERED_DEVICES
                Failure.RESIDENCE_VERIFICATION_REQUIRED -> ValidationResult.FAILED_RESIDENCY_VERIFICATION_REQUIRED
                Failure.CHINESE_PRIVACY_POLICY_NOT_ACCEPTED -> ValidationResult.FAILED_CHINESE_PRIVACY_POLICY_NOT_ACCEPTED
                else -> ValidationResult.FAILED_UNKNOWN
            }
        } else {
            // A result that is neither SuccessResult nor an ErrorResult is also reported as
            // FAILED_UNKNOWN.
            ValidationResult.FAILED_UNKNOWN
        }
    }
}
