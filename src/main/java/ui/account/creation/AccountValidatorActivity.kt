/*
 * Runs an account validation flow whose whole UI state lives in stateRelay, a BehaviorRelay of
 * AccountCreationState. On a fresh start onCreate marks validation as running, logs in with the
 * stored access token in the background and seeds a Verifying step.
 * LoginFlowController.validationStatus drives the flow: handleLoginFlowEvent turns each status
 * into a new CreationStep, handleCreationStep shows one fragment per step, and onLoginFlowResult
 * finishes the activity with a result once the status is idle. Fragment callbacks copy the user's
 * choice into the state and call retryLogin again. Subscriptions live from onResume to onPause,
 * and cancelling the coroutine job cancels pending account requests.
 */
package ui.account.creation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope

import com.garmin.account.AccountManager
import com.garmin.account.Country
import com.garmin.account.ExploreAccountType
import com.garmin.account.GarminAccountType
import com.garmin.account.LoggedInStatus
import com.garmin.account.creation.LoginFlowController
import com.garmin.account.creation.LoginFlowController.LoginValidationStatus
import com.garmin.android.lib.legal.LegalLocaleEnum
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.explore.deviceinteraction.gcm.GcmAppRemote
import com.garmin.util.EnvironmentCheck

import app.devicefeatures.toUnitId

import geolocation.GarminCountryCodesWorker
import geolocation.GeolocationManager
import geolocation.WhereAmIUpdateWorker

import java.util.UUID

import javax.inject.Inject

import kotlin.Pair
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import map.lordevia.LordeViaWorker

import app.account.servicesBaseUrl

import app.talberen.CountryCodesDao

import analytics4.EventTracker

import ui.AppLaunchHelper
import ui.account.CountryListPage
import ui.account.PrivacyPolicyFragment
import ui.account.creation.error.ErrorFragment
import ui.account.creation.region.RegionFragment
import ui.devices.ExploreAccountService
import ui.devices.wifi.GetExploreDevicesWorker
import ui.gpx.GpxFeature

import app.country.CountrySettingFragment

import base.BaseActivity

import app.binding.AccountValidatorBinding

import app.account.retry.toLoginFlowState
import app.account.retry.toParcelRetryLoginInfo

import logging.Logger2

import auth.AuthSessionManager

import extensions.hasIntentExtra

import com.garmin.android.apps.explore.R

/**
 * Hosts the flow's fragments in one container and receives the country and privacy policy
 * callbacks. The step-handling logic is kept in the file-level functions below, which reach into
 * this activity's public fields.
 */
class AccountValidatorActivity : BaseActivity(), CoroutineScope,
    CountrySettingFragment.CountrySelectionListener,
    PrivacyPolicyFragment.PrivacyPolicyListener {

    override fun onBackPressed() {
        // Back is ignored so the user can't leave the account authentication flow.
    }

    companion object {
        /**
         * Intent extra key that createIntent writes. onCreate finishes at once if the extra is
         * missing.
         */
        private const val INPUT_PARAMETERS = "INPUT_PARAMETERS"
        /**
         * Bundle key for the AccountCreationState that onSaveInstanceState writes and onCreate
         * reads back after recreation.
         */
        private const val ACCOUNT_CREATION_STATE = "ACCOUNT_CREATION_STATE"

        /**
         * Builds the only intent this activity expects. The InputParameters it carries supply the
         * account types and systemUnitId for every retryLogin call.
         */
        fun createIntent(context: Context, input: AppLaunchHelper.InputParameters): Intent {
            return Intent(context, AccountValidatorActivity::class.java).apply {
                putExtra(INPUT_PARAMETERS, input)
            }
        }
    }

    /**
     * Read again on every coroutineContext access, so cancelling coroutineContext always targets
     * the current job. resetScope swaps in a new one. It must be set in onCreate before anything
     * touches coroutineContext.
     */
    lateinit var scope: Job

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope

    @Inject
    internal lateinit var loginFlowController: LoginFlowController

    @Inject
    internal lateinit var accountManager: AccountManager

    @Inject
    internal lateinit var exploreAccountService: ExploreAccountService

    @Inject
    internal lateinit var exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever

    @Inject
    internal lateinit var exploreDevicesRequester: GetExploreDevicesWorker.Requester

    @Inject
    internal lateinit var geolocationWorker: GeolocationManager

    @Inject
    internal lateinit var helper: CountryCodesDao

    @Inject
    internal lateinit var countryCodesWorker: GarminCountryCodesWorker.UniqueWorkScheduler

    @Inject
    internal lateinit var lordeViaWorker: LordeViaWorker.LordeViaScheduler

    @Inject
    internal lateinit var whereAmIUpdateWorker: WhereAmIUpdateWorker.WorkScheduler

    @Inject
    internal lateinit var analyticsLogger: AuthSessionManager

    @Inject
    internal lateinit var gcmAppRemote: GcmAppRemote

    @Inject
    internal lateinit var settingsStore: EventTracker

    @Inject
    internal lateinit var gpxFeature: GpxFeature

    @Inject
    internal lateinit var appLaunchHelper: AppLaunchHelper

    lateinit var inputParameters: AppLaunchHelper.InputParameters

    /**
     * Holds the onResume subscriptions. onPause uses clear rather than dispose, so the same
     * container can be filled again on the next resume.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Single source of truth for the step and the user's choices. getValue() is null until the
     * first accept, which is why callers log "Unexpectedly null" and why the `!!` reads assume
     * onCreate has already seeded or restored a value.
     */
    val stateRelay: com.jakewharton.rxrelay2.BehaviorRelay<AccountCreationState> = com.jakewharton.rxrelay2.BehaviorRelay.create<AccountCreationState>()

    /**
     * Acts only on the RESIDENCE page, and only while the current step carries retry info. The
     * residence is written into the relay before the retry, because requestExploreAccessToken
     * reads residence from the relay rather than from a parameter.
     */
    override fun onCountrySelected(page: CountryListPage, country: Country) {
        if (page == CountryListPage.RESIDENCE) {
            val retryLoginInfo = (stateRelay.getValue()?.step as? CreationStep.RetryLoginInfoHolder)
                ?.retryLoginInfo?.let { retryLoginInfo ->
                    retryLoginInfo.toLoginFlowState()
                }
            if (retryLoginInfo != null) {
                stateRelay.getValue()?.let { creationState ->
                    stateRelay.accept(creationState.copy(residence = country))
                } ?: Logger2.error("Unexpectedly null BehaviorRelay")

                requestExploreAccessToken(
                    accessTokenWithTime = retryLoginInfo.accessTokenInfo,
                    accountUuidValue = retryLoginInfo.accountUuidValue
                )
            }
        }
    }

    override fun onLegalLocaleSelected(page: CountryListPage, locale: LegalLocaleEnum) {
        // Legal locale selection isn't handled in this flow.
    }

    /**
     * Goes through resetScope, so choosing nothing cancels pending requests and finishes with
     * RESULT_CANCELED.
     */
    override fun onNothingSelected() {
        resetScope()
    }

    /**
     * Mirrors onCountrySelected for the ChinesePrivacyPolicy step. The accepted flag must be
     * stored first, because the retry reads chinesePrivacyPolicyAccepted from the relay.
     */
    override fun onAccept() {
        val retryLoginInfo = (stateRelay.getValue()?.step as? CreationStep.ChinesePrivacyPolicy)
            ?.retryLoginInfo?.let { retryLoginInfo ->
                retryLoginInfo.toLoginFlowState()
            }
        if (retryLoginInfo != null) {
            stateRelay.getValue()?.let { creationState ->
                stateRelay.accept(creationState.copy(chinesePrivacyPolicyAccepted = true))
            } ?: Logger2.error("Unexpectedly null BehaviorRelay")

            requestExploreAccessToken(
                accessTokenWithTime = retryLoginInfo.accessTokenInfo,
                accountUuidValue = retryLoginInfo.accountUuidValue
            )
        }
    }

    /**
     * Declining logs out and then resets, which ends the activity. See loginToExploreAccount.
     */
    override fun onDecline() {
        loginToExploreAccount()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (EnvironmentCheck.getStatusCode(this) and 2 != 0
            || !EnvironmentCheck.isSupported(this) || EnvironmentCheck.isCompatible(this)
        ) {
            Logger2.error("Robot detected")
            finish()
        }

        // The scope is created here, before any code that cancels or launches on coroutineContext.
        val binding = AccountValidatorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        scope = createCoroutineScope()

        // These three jobs are scheduled on every onCreate, including recreation after a
        // configuration change.
        lordeViaWorker.enqueue()
        countryCodesWorker.enqueueUniqueWork()
        whereAmIUpdateWorker.enqueuePeriodicWork()

        if (hasIntentExtra(INPUT_PARAMETERS)) {
            // The extra is known to be present here, so a null from getParcelableExtra means it
            // isn't an InputParameters, and that is treated as a programming error.
            inputParameters =
                intent.getParcelableExtra<AppLaunchHelper.InputParameters>(INPUT_PARAMETERS)
                    ?: throw IllegalStateException()
            // After recreation the saved state is restored and no new validation starts. Only a
            // fresh start marks the flow as validating, logs in with the signed-in account's token and seeds
            // the state.
            savedInstanceState?.getParcelable<AccountCreationState>(ACCOUNT_CREATION_STATE)?.let {
                stateRelay.accept(it)
            } ?: run {
                // Declares validation as running before the login starts. The status is consumed
                // by the validationStatus subscriptions made in onResume.
                loginFlowController.validationStatus.accept(LoginValidationStatus.ValidatingStatus)

                // Log in with the signed-in account's access token in the background; the login stores it
                this.lifecycleScope.launch(Dispatchers.IO) {
                    // blockingGet waits on the IO dispatcher, not the main thread. When the
                    // optional holds no token, orNull gives null and no login is attempted.
                    exploreAccessTokenRetriever.observeOptionalUiModel().blockingGet().orNull()?.let {
                        // When there is no active account, environment is null and is passed to
                        // servicesBaseUrl as is.
                        val environment =
                            AuthenticationHelper.getActiveAccount()?.environment
                        with(accountManager) {
                            login(
                                it,
                                servicesBaseUrl(environment)
                            )
                        }
                    }
                }

                // The initial state has no region and eulaAccepted = true. That flag keeps
                // onLoginFlowResult from cancelling on NotLoggedIn until clearStepError sets it to
                // false.
                stateRelay.accept(
                    AccountCreationState(
                        step = CreationStep.Verifying(),
                        exploreRegionCode = null,
                        eulaAccepted = true,
                    )
                )
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the current job fires the invokeOnCompletion handler from
        // createCoroutineScope, which cancels pending account requests.
        coroutineContext.cancel()
    }

    override fun onPause() {
        super.onPause()

        // Stops all four onResume subscriptions. Steps reached while paused are rendered from the
        // relay's latest value on the next resume.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // When the activity is resumed on one of these two error steps, the login is retried with
        // the retry info stored in that step. Other steps are left for the subscriptions below to
        // render.
        stateRelay.getValue()?.step?.let { step ->
            when (step) {
                is CreationStep.Verifying -> {} // Login is in progress, don't do anything about it
                is CreationStep.NoRegisteredDevicesError ->
                    step.retryLoginInfo.toLoginFlowState().let { retryLoginInfo ->
                        requestExploreAccessToken(
                            accessTokenWithTime = retryLoginInfo.accessTokenInfo,
                            accountUuidValue = retryLoginInfo.accountUuidValue
                        )
                    }

                is CreationStep.LocationRequiredError ->
                    step.retryLoginInfo.toLoginFlowState().let { retryLoginInfo ->
                        requestExploreAccessToken(
                            accessTokenWithTime = retryLoginInfo.accessTokenInfo,
                            accountUuidValue = retryLoginInfo.accountUuidValue
                        )
                    }

                else -> {} // Nothing to do here
            }
        }

        // Only IdleStatus passes the filter. switchMap pairs each idle event with the live
        // logged-in status stream and drops the previous inner subscription when a new idle status
        // arrives.
        loginFlowController
            .validationStatus
            .filter { it.isLoggedInFlow() }
            .switchMap { switchToLoginStatus(this, it) }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { onLoginFlowResult(this, it) }
            .also(disposables::add)

        // distinctUntilChanged keeps a repeated identical status from rewriting the step again.
        loginFlowController
            .validationStatus
            .distinctUntilChanged()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { handleLoginFlowEvent(this, it) }
            .also(disposables::add)

        // Renders a fragment for each step change. There is no observeOn, so it runs on whichever
        // thread called accept.
        stateRelay
            .map(AccountCreationState::step)
            .distinctUntilChanged()
            .subscribe { handleCreationStep(this, it) }
            .also(disposables::add)

        // Fills in socialProfileId for a NoRegisteredDevicesError that lacks one. The rewritten
        // step has a non-null id, so it fails this filter and does not loop.
        stateRelay
            .map(AccountCreationState::step)
            .filter(CreationStep::isNoRegisteredDevicesWithoutId)
            .distinctUntilChanged()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { updateNoRegisteredDevicesState(this, it) }
            .also(disposables::add)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved before super so the parcelable state goes into the same bundle. If the relay is
        // still empty, null is stored and onCreate will start a fresh validation instead.
        outState.putParcelable(ACCOUNT_CREATION_STATE, stateRelay.getValue())
        super.onSaveInstanceState(outState)
    }

    /**
     * Every reset ends the activity with RESULT_CANCELED. The new job only matters for work done
     * before the finish takes effect.
     */
    fun resetScope() {
        coroutineContext.cancel()
        scope = createCoroutineScope()
        finishWithFailure()
    }

    /**
     * A SupervisorJob keeps one failing child from cancelling its siblings. The completion handler
     * runs on cancel as well as on normal completion.
     */
    fun createCoroutineScope(): CompletableJob = SupervisorJob().apply {
        invokeOnCompletion { accountManager.cancelPendingRequests() }
    }

    fun openGarminConnectApp() {
        // Acts only on a NoRegisteredDevicesError step. A missing socialProfileId is sent as -1L,
        // and the `!!` throws if the relay is still empty.
        val error = stateRelay.getValue()!!.step as? CreationStep.NoRegisteredDevicesError
        if (error != null) {
            gcmAppRemote.launchCompanionApp(
                this,
                error.socialProfileId ?: -1L,
                analyticsLogger.currentSession()
            )
        }
    }

    fun requestExploreAccessToken(
        accessTokenWithTime: AccountManager.AccessTokenWithTime,
        accountUuidValue: UUID
    ) {
        // No retry is sent while the step is Verifying. Region, residence and the privacy flag all
        // come from the relay, so callers must accept their updated state before calling this.
        if (stateRelay.getValue()!!.step !is CreationStep.Verifying) {
            with(accountManager) {
                retryLogin(
                    accessTokenWithTime = accessTokenWithTime,
                    accountUuid = accountUuidValue,
                    accountType = getGarminAccountType(),
                    exploreAccountType = getExploreAccountType(),
                    exploreRegionCode = stateRelay.getValue()!!.exploreRegionCode,
                    residence = stateRelay.getValue()!!.residence,
                    chinesePrivacyPolicyAccepted = stateRelay.getValue()!!.chinesePrivacyPolicyAccepted,
                    systemUnitId = inputParameters.systemUnitId?.toUnitId()
                )
            }
        }
    }

    fun loginToExploreAccount() {
        // The logout runs on IO, then the next two steps run on the main thread in order.
        // clearStepError sets eulaAccepted to false before onResetFromActivity finishes the
        // activity.
        exploreAccountService.logout()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .andThen(io.reactivex.Completable.fromCallable { clearStepError(this) })
            .andThen(io.reactivex.Completable.fromCallable { onResetFromActivity(this) })
            .subscribe()
    }

    fun hasFragmentWithTag(tag: String): Boolean {
        // FragmentManager commits are asynchronous, so a fragment committed moments ago may not be
        // found here yet.
        return supportFragmentManager.findFragmentByTag(tag) != null
    }

    fun replaceFragment(fragment: Fragment, tag: String) {
        // replace removes whatever fragment is in accountCreationContainer, so only one step
        // fragment is shown at a time.
        supportFragmentManager.commit {
            replace(R.id.accountCreationContainer, fragment, tag)
        }
    }

    fun finishWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun finishWithFailure() {
        // Gives the same RESULT_CANCELED as finishWithCanceled, so the caller cannot tell the two
        // apart from the result code.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun finishWithCanceled() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun getGarminAccountType(): GarminAccountType {
        // Requires inputParameters, which is set only when onCreate found the intent extra.
        return inputParameters.accountType
    }

    fun getExploreAccountType(): ExploreAccountType {
        return inputParameters.exploreAccountType
    }

    fun showVerification() {
        // Avoid adding a duplicate fragment.
        if (hasFragmentWithTag("VERIFICATION_FRAGMENT_TAG")) {
            return
        }

        replaceFragment(VerificationFragment.newInstance(), "VERIFICATION_FRAGMENT_TAG")
    }

    fun showResidenceSelection() {
        // Avoid adding a duplicate fragment.
        if (hasFragmentWithTag("RESIDENCE_FRAGMENT_TAG")) {
            return
        }

        replaceFragment(CountrySettingFragment.newInstance(CountryListPage.RESIDENCE), "RESIDENCE_FRAGMENT_TAG")
    }

    fun showLocationRequiredError(error: CreationStep.LocationRequiredError) {
        // Avoid adding a duplicate fragment.
        if (hasFragmentWithTag("LOCATION_FRAGMENT_TAG")) {
            return
        }

        replaceFragment(RegionFragment.newInstance(error), "LOCATION_FRAGMENT_TAG")
    }

    fun showNoRegisteredDevicesError(error: CreationStep.NoRegisteredDevicesError) {
        // Avoid adding a duplicate fragment.
        if (hasFragmentWithTag("ERROR_FRAGMENT_TAG")) {
            return
        }

        // ERROR_FRAGMENT_TAG is shared by the no-devices, mismatch and unknown error fragments.
        // While any of them is shown, a different error mode will not replace it.
        replaceFragment(ErrorFragment.create(ErrorMode.NO_REGISTERED_DEVICES, error.retryLoginInfo.toLoginFlowState()), "ERROR_FRAGMENT_TAG")
    }

    fun showAccountMismatchError(error: CreationStep.AccountMismatchError) {
        // Avoid adding a duplicate fragment.
        if (hasFragmentWithTag("ERROR_FRAGMENT_TAG")) {
            return
        }

        replaceFragment(ErrorFragment.create(ErrorMode.ACCOUNT_MISMATCH, error.retryLoginInfo.toLoginFlowState()), "ERROR_FRAGMENT_TAG")
    }

    fun showChinesePrivacyPolicy() {
        // Avoid adding a duplicate fragment.
        if (hasFragmentWithTag("CHINESE_PRIVACY_POLICY_FRAGMENT_TAG")) {
            return
        }

        replaceFragment(PrivacyPolicyFragment.newInstance(), "CHINESE_PRIVACY_POLICY_FRAGMENT_TAG")
    }

    /**
     * Called with the region the user picked. The region is stored for later retries, but this
     * call passes regionCode directly and skips the Verifying check that requestExploreAccessToken
     * applies.
     */
    fun onRegionSelected(accessTokenWithTime: AccountManager.AccessTokenWithTime, accountUuid: UUID, regionCode: String) {
        stateRelay.getValue()?.let {
            stateRelay.accept(it.copy(exploreRegionCode = regionCode))
        } ?: run {
            Logger2.error("Unexpectedly null BehaviorRelay")
        }

        with(accountManager) {
            retryLogin(
                accessTokenWithTime = accessTokenWithTime,
                accountUuid = accountUuid,
                accountType = getGarminAccountType(),
                exploreAccountType = getExploreAccountType(),
                exploreRegionCode = regionCode,
                residence = stateRelay.getValue()?.residence,
                chinesePrivacyPolicyAccepted = stateRelay.getValue()?.chinesePrivacyPolicyAccepted ?: false,
                systemUnitId = inputParameters.systemUnitId?.toUnitId()
            )
        }
    }

    fun showUnknownError() {
        // Avoid adding a duplicate fragment.
        if (hasFragmentWithTag("ERROR_FRAGMENT_TAG")) {
            return
        }

        replaceFragment(ErrorFragment.create(ErrorMode.UNKNOWN), "ERROR_FRAGMENT_TAG")
    }
}

/**
 * True only for IdleStatus, so only an idle status leads to a finish decision.
 */
private fun LoginValidationStatus.isLoggedInFlow(): Boolean =
    this == LoginValidationStatus.IdleStatus

private fun switchToLoginStatus(
    activity: AccountValidatorActivity,
    loginFlow: LoginValidationStatus
): io.reactivex.ObservableSource<Pair<LoggedInStatus, LoginValidationStatus>> {
    // Pairs every logged-in status emission with the idle status that started this inner stream.
    return activity.exploreAccessTokenRetriever.observeLoggedInStatus().map { it to loginFlow }
}

private fun onLoginFlowResult(activity: AccountValidatorActivity, result: Pair<LoggedInStatus, LoginValidationStatus>) {
    // Example: in the initial state, eulaAccepted is true and NotLoggedIn does nothing. After
    // clearStepError sets it to false, NotLoggedIn leads to finishWithCanceled. Statuses not named
    // below are ignored.
    val (loggedInStatus, loginValidationStatus) = result

    // Process logged in status only once the login flow is idle again
    if (loginValidationStatus != LoginValidationStatus.IdleStatus) return

    if (loggedInStatus == LoggedInStatus.NotLoggedIn && activity.stateRelay.getValue()!!.eulaAccepted) {
        // Not logged in while the EULA is accepted: the flow stays open
    } else if (loggedInStatus == LoggedInStatus.NotLoggedIn) {
        // User has not logged in
        activity.finishWithCanceled()
    } else if (loggedInStatus == LoggedInStatus.LoggedInExpired) {
        // User has logged in, but the login has expired
        activity.finishWithFailure()
    } else if (loggedInStatus == LoggedInStatus.LoggedInCurrent) {
        // User is logged in
        activity.finishWithSuccess()
    }
}

private fun onResetFromActivity(activity: AccountValidatorActivity) {
    activity.resetScope()
}

/**
 * Despite its name, all this does is set eulaAccepted to false. That lets onLoginFlowResult cancel
 * on NotLoggedIn.
 */
private fun clearStepError(activity: AccountValidatorActivity) {
    activity.stateRelay.getValue()?.let {
        activity.stateRelay.accept(it.copy(eulaAccepted = false))
    } ?: run {
        Logger2.error("Unexpectedly null BehaviorRelay")
    }
}

/**
 * Each error status carries retry info that is converted to its parcelable form, so the resulting
 * step survives onSaveInstanceState. Statuses not listed, such as IdleStatus, leave the state
 * untouched.
 */
private fun handleLoginFlowEvent(activity: AccountValidatorActivity, validationStatus: LoginValidationStatus) {
    if (validationStatus == LoginValidationStatus.ValidatingStatus) {
        activity.stateRelay.getValue()?.let {
            activity.stateRelay.accept(it.copy(step = CreationStep.Verifying()))
        } ?: run {
            Logger2.error("Unexpectedly null BehaviorRelay")
        }
    } else if (validationStatus is LoginValidationStatus.LocationRequiredError) {
        val step = validationStatus.retryLoginInfo
            .toParcelRetryLoginInfo()
            .let { CreationStep.LocationRequiredError(it, null) }
        activity.stateRelay.getValue()?.let {
            activity.stateRelay.accept(it.copy(step = step))
        } ?: run {
            Logger2.error("Unexpectedly null BehaviorRelay")
        }
    } else if (validationStatus is LoginValidationStatus.NoRegisteredDevicesError) {
        val step = validationStatus.retryLoginInfo
            .toParcelRetryLoginInfo()
            .let { CreationStep.NoRegisteredDevicesError(it) }
        activity.stateRelay.getValue()?.let {
            activity.stateRelay.accept(it.copy(step = step))
        } ?: run {
            Logger2.error("Unexpectedly null BehaviorRelay")
        }
    } else if (validationStatus is LoginValidationStatus.AccountMismatchError) {
        val step = validationStatus.retryLoginInfo
            .toParcelRetryLoginInfo()
            .let(CreationStep::AccountMismatchError)
        activity.stateRelay.getValue()?.let {
            activity.stateRelay.accept(it.copy(step = step))
        } ?: run {
            Logger2.error("Unexpectedly null BehaviorRelay")
        }
    } else if (validationStatus is LoginValidationStatus.ResidenceVerificationRequiredError) {
        val loginInfo = validationStatus.retryLoginInfo.toParcelRetryLoginInfo()
        val step = CreationStep.VerifyResidence(retryLoginInfo = loginInfo)
        activity.stateRelay.getValue()?.let {
            activity.stateRelay.accept(it.copy(step = step))
        } ?: run {
            Logger2.error("Unexpectedly null BehaviorRelay")
        }
    } else if (validationStatus is LoginValidationStatus.ChinesePrivacyPolicyNotYetAcceptedError) {
        val loginInfo = validationStatus.retryLoginInfo.toParcelRetryLoginInfo()
        val step = CreationStep.ChinesePrivacyPolicy(retryLoginInfo = loginInfo)
        activity.stateRelay.getValue()?.let {
            activity.stateRelay.accept(it.copy(step = step))
        } ?: run {
            Logger2.error("Unexpectedly null BehaviorRelay")
        }
    } else if (validationStatus == LoginValidationStatus.SucceededStatus) {
        // A SucceededStatus that reaches this point is mapped to the UnknownError step, not to a
        // success screen.
        activity.stateRelay.getValue()?.let { currentState ->
            activity.stateRelay.accept(currentState.copy(step = CreationStep.UnknownError()))
        } ?: run {
            Logger2.error("Unexpectedly null BehaviorRelay")
        }
    }
}

/**
 * Maps each step to exactly one fragment. A step type not listed here changes nothing on screen.
 */
private fun handleCreationStep(activity: AccountValidatorActivity, step: CreationStep) {
    if (step is CreationStep.Verifying) {
        activity.showVerification()
    } else if (step is CreationStep.LocationRequiredError) {
        if (step.regionList == null) {
            activity.showVerification()
        } else {
            activity.showLocationRequiredError(step)
        }
    } else if (step is CreationStep.NoRegisteredDevicesError) {
        activity.showNoRegisteredDevicesError(step)
    } else if (step is CreationStep.AccountMismatchError) {
        activity.showAccountMismatchError(step)
    } else if (step is CreationStep.UnknownError) {
        activity.showUnknownError()
    } else if (step is CreationStep.VerifyResidence) {
        activity.showResidenceSelection()
    } else if (step is CreationStep.ChinesePrivacyPolicy) {
        activity.showChinesePrivacyPolicy()
    }
}

/**
 * Matches only a no-devices error whose profile id has not been filled in yet.
 */
private val CreationStep.isNoRegisteredDevicesWithoutId: Boolean
    get() = this is CreationStep.NoRegisteredDevicesError
            && this.socialProfileId == null

private fun updateNoRegisteredDevicesState(activity: AccountValidatorActivity, step: CreationStep) {
    // This cast holds only because the upstream filter lets through nothing but
    // isNoRegisteredDevicesWithoutId steps. It uses -1L when there is no active account or profile
    // id.
    val error = step as CreationStep.NoRegisteredDevicesError
    activity.stateRelay.getValue()?.let {
        activity.stateRelay.accept(
            it.copy(
                step = error.copy(
                    socialProfileId = AuthenticationHelper.getActiveAccount()?.connectData?.userProfileId
                        ?: -1L
                )
            )
        )
    } ?: run {
        Logger2.error("Unexpectedly null BehaviorRelay")
    }
}
