/*
 * Runs the account creation flow as a small state machine. The activity starts a login from its
 * input parameters, then turns each login validation status from the flow controller into a
 * CreationStep kept in a BehaviorRelay of AccountCreationState. One relay subscription shows one
 * fragment per step, and others fill in data a step lacks, such as a profile id or a region list
 * read from the country code source. Fragment callbacks (policy accepted, residence or region
 * picked) write into the state and then ask the account manager to retry the login with the stored
 * region code, residence and policy flag. The relay subscriptions live from onResume to onPause,
 * and the state survives recreation through the instance state bundle.
 */
package ui.account.creation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garmin.account.Country
import app.talberen.CountryCodesDao
import com.garmin.explore.deviceinteraction.gcm.GcmAppRemote
import device.unit.UnitId
import com.garmin.account.AccountManager
import com.garmin.account.ExploreAccountType
import com.garmin.account.GarminAccountType
import com.garmin.account.LoggedInStatus
import com.garmin.account.creation.LoginFlowController
import com.garmin.android.apps.explore.R
import com.garmin.android.lib.legal.LegalLocaleEnum
import com.garmin.android.library.mobileauth.AuthenticationHelper
import extensions.hasIntentExtra
import app.account.CountryNameResolver
import app.account.retry.toLoginFlowState
import app.account.retry.toParcelRetryLoginInfo
import app.account.toGarminAccountType
import app.country.CountrySettingFragment
import auth.AuthSessionManager
import io.reactivex.functions.BiFunction
import ui.account.creation.error.ErrorFragment
import ui.account.creation.region.RegionListItemModel
import geolocation.GarminCountryCodesWorker
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import paperparcel.PaperParcel
import paperparcel.PaperParcelable
import ui.account.CountryListPage
import ui.account.PrivacyPolicyFragment
import ui.account.creation.region.RegionFragment
import ui.devices.ExploreAccountService
import ui.devices.GetRegisteredDevicesWorker
import ui.devices.SocialProfileCheckWorker
import ui.devices.wifi.GetExploreDevicesWorker

/**
 * Activity that drives the account creation flow, from verification through the further steps
 * that verification may require.
 */
class AccountCreationActivity : dagger.android.support.DaggerAppCompatActivity(), PrivacyPolicyFragment.PrivacyPolicyListener, CountrySettingFragment.CountrySelectionListener, CoroutineScope {

    /**
     * Assigned in onCreate before anything reads coroutineContext; reading the context earlier
     * throws because the lateinit is still unset. restartCoroutineJob replaces it.
     */
    lateinit var job: Job

    /**
     * Every coroutine started from this scope runs on the main dispatcher under the current job,
     * so cancelling that one job cancels all of them together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Cancels the current job, whose completion handler then cancels the account manager's pending
     * requests. It then installs a fresh job so that later launches still have a live parent. The
     * decline, nothing-selected, back and account refresh paths use it.
     */
    fun restartCoroutineJob() {
        coroutineContext.cancel()
        // The order matters: coroutineContext reads the job field, so assigning the new job before
        // cancelling would cancel the fresh job instead of the old one.
        job = createCoroutineJob()
    }

    /**
     * A SupervisorJob keeps one failing child from cancelling its siblings. The handler runs
     * however the job ends, so onDestroy and every restart both reach cancelPendingRequests.
     */
    private fun createCoroutineJob() = SupervisorJob().apply {
        // Cancel the account manager's pending login once the job completes
        invokeOnCompletion { accountManager.cancelPendingRequests() }
    }

    /**
     * These must be set before onCreate and onResume run. accountManager is also read by the job's
     * completion handler, so it must be set before any job can end.
     */
    lateinit var loginFlowController: LoginFlowController
    lateinit var accountManager: AccountManager
    lateinit var exploreAccountService: ExploreAccountService
    /**
     * Its logged-in status stream is paired with each idle validation status in onResume to decide
     * how the activity finishes.
     */
    lateinit var loggedInStatusObservables: AccountManager.ExploreAccessTokenRetriever
    internal lateinit var socialProfileChecker: SocialProfileCheckWorker.WorkScheduler
    lateinit var exploreDevicesFetcher: GetExploreDevicesWorker.Requester
    /**
     * Its country code stream feeds both the region list and the residence list subscriptions. An
     * empty emission is taken to mean the codes are not loaded yet.
     */
    lateinit var residenceCountriesSource: CountryCodesDao
    /**
     * Enqueued each time the residence subscription sees an empty country code list.
     */
    lateinit var countryCodesFetcher: GarminCountryCodesWorker.UniqueWorkScheduler
    lateinit var registrationIdProvider: AuthSessionManager
    /**
     * Used only by openNoRegisteredDevicesHelp, together with the session from
     * registrationIdProvider.
     */
    lateinit var noDevicesLauncher: GcmAppRemote
    /**
     * This worker and socialProfileChecker and exploreDevicesFetcher are enqueued together, and
     * only when the final status is LoggedInCurrent.
     */
    lateinit var registeredDevicesFetcher: GetRegisteredDevicesWorker.WorkScheduler

    /** Initial data required to start up the account creation flow. */
    @PaperParcel
    data class InputParameters(val ticket: String?, val serviceUrl: String?, val accountType: GarminAccountType?, val exploreAccountType: ExploreAccountType?, val systemUnitId: UnitId?) : PaperParcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR = PaperParcelAccountCreationActivity_InputParameters.CREATOR
        }
    }

    /**
     * When this is null, completeLogin falls back to ExploreAccountType.Prod.
     */
    private val exploreAccountType: ExploreAccountType?
        get() = inputParameters.exploreAccountType

    /**
     * Set only when the intent carries the extra. Without it the activity finishes at once and
     * this stays unset, so the getters below throw if they are reached.
     */
    lateinit var inputParameters: InputParameters
    /**
     * ticket and serviceUrl are read only by the first login in onCreate; retries go through
     * completeLogin and do not use them.
     */
    private val ticket: String?
        get() = inputParameters.ticket
    private val serviceUrl: String?
        get() = inputParameters.serviceUrl

    /**
     * When this is null, completeLogin derives the account type from the explore type.
     */
    private val garminAccountType: GarminAccountType?
        get() = inputParameters.accountType

    /**
     * Cleared rather than disposed in onPause, so the same container can take new subscriptions
     * again in onResume.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * The country picker closed without a choice. The state is left as it is; the job restart only
     * cancels the account manager's pending requests.
     */
    override fun onNothingSelected() {
        restartCoroutineJob()
    }

    /**
     * Declining the policy leaves the ChinesePrivacyPolicy step and its accepted flag unchanged;
     * it only cancels pending requests through a fresh job.
     */
    override fun onDecline() {
        restartCoroutineJob()
    }

    /**
     * This only acts while the current step is ChinesePrivacyPolicy. The accepted flag is written
     * before completeLogin, because resetDeviceWorkersWithAccount reads chinesePrivacyPolicyAccepted
     * back from the state.
     */
    override fun onAccept() {
        // If the relay is empty, or the step is any other kind, the chain below yields null and
        // nothing happens.
        val step = stateRelay.value?.step

        (step as? CreationStep.ChinesePrivacyPolicy)?.retryLoginInfo
            ?.let { it.toLoginFlowState() }?.let { retryLoginInfo ->
                stateRelay.value?.let {
                    // Record that the policy was accepted before retrying the login
                    stateRelay.accept(it.copy(chinesePrivacyPolicyAccepted = true))
                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                // The step here is ChinesePrivacyPolicy, not Verifying, so
                // resetDeviceWorkersWithAccount goes on to completeLogin.
                resetDeviceWorkersWithAccount(retryLoginInfo.accessTokenWithTime, retryLoginInfo.accountUuid)
            }
    }

    /**
     * The residence picker reports here. The step keeps showing until the retried login sends a
     * new validation status.
     */
    override fun onCountrySelected(page: CountryListPage, country: Country) {
        val step = stateRelay.value?.step

        // Only steps that implement RetryLoginInfoHolder pass the cast. For any other step
        // retryInfo is null and the pick is dropped.
        val retryInfo = (step as? CreationStep.RetryLoginInfoHolder)?.retryLoginInfo
            ?.let { it.toLoginFlowState() }

        // The residence is stored first for the same reason: completeLogin takes it from the
        // state. Picks from other pages, or outside a step with retry info, are ignored.
        if (page == CountryListPage.RESIDENCE && retryInfo != null) {
            stateRelay.value?.let {
                // copy keeps the step, region code and flags, and replaces only the residence.
                stateRelay.accept(it.copy(residence = country))
            } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
            resetDeviceWorkersWithAccount(retryInfo.accessTokenWithTime, retryInfo.accountUuid)
        }
    }

    /** Relay for the current state of Account Creation */
    private val stateRelay = com.jakewharton.rxrelay2.BehaviorRelay.create<AccountCreationState>()

    /**
     * Reports RESULT_CANCELED to the caller and closes. It is reached when the final status is
     * NotLoggedIn or LoggedInExpired.
     */
    private fun dismissWithCancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Reports RESULT_CANCELED and closes. It is reached by the early cancel path, when the user is
     * not logged in and eulaAccepted is false.
     */
    private fun cancelAndFinish() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * The only exit that reports RESULT_OK. The device workers are enqueued just before it.
     */
    private fun finishWithSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Each show method checks its tag first, so a repeated step does not replace a screen that is
     * already showing and lose that screen's state.
     */
    private fun showChinesePrivacyPolicy() {
        if (isFragmentShown(CHINESE_PRIVACY_POLICY_FRAGMENT_TAG)) return

        showFragment(PrivacyPolicyFragment.newInstance(), CHINESE_PRIVACY_POLICY_FRAGMENT_TAG)
    }

    private fun showResidenceScreen() {
        if (isFragmentShown(RESIDENCE_FRAGMENT_TAG)) return
        showFragment(CountrySettingFragment.newInstance(CountryListPage.RESIDENCE), RESIDENCE_FRAGMENT_TAG)
    }

    /**
     * The fragment gets the whole step, including its filled region list. The step subscription
     * calls this only once regionList is not null.
     */
    private fun showRegionFragment(e: CreationStep.LocationRequiredError) {
        if (isFragmentShown(LOCATION_FRAGMENT_TAG)) return
        showFragment(RegionFragment.newInstance(e), LOCATION_FRAGMENT_TAG)
    }

    private fun showVerification() {
        if (isFragmentShown(VERIFICATION_FRAGMENT_TAG)) return
        showFragment(VerificationFragment.newInstance(), VERIFICATION_FRAGMENT_TAG)
    }

    /**
     * The error screen gets the mode and the step's retry info, converted to the login flow state
     * form.
     */
    private fun showNoDevicesError(e: CreationStep.NoRegisteredDevicesError) {
        if (isFragmentShown(ERROR_FRAGMENT_TAG)) return
        showFragment(ErrorFragment.create(ErrorMode.NO_REGISTERED_DEVICES,
            e.retryLoginInfo.toLoginFlowState()), ERROR_FRAGMENT_TAG)
    }

    /**
     * Does nothing unless the current step is NoRegisteredDevicesError. The !! throws if the relay
     * holds no state yet.
     */
    fun openNoRegisteredDevicesHelp() {
        (stateRelay.value!!.step as? CreationStep.NoRegisteredDevicesError)?.let {
            // -1L stands in when the profile id is still missing; the fill-in subscription uses
            // the same value when there is no active account.
            noDevicesLauncher.launchCompanionApp(this, it.socialProfileId ?: -1L, registrationIdProvider.currentSession())
        }
    }

    private fun showAccountMismatchError(e: CreationStep.AccountMismatchError) {
        if (isFragmentShown(ERROR_FRAGMENT_TAG)) return
        showFragment(ErrorFragment.create(ErrorMode.ACCOUNT_MISMATCH,
            e.retryLoginInfo.toLoginFlowState()), ERROR_FRAGMENT_TAG)
    }

    /**
     * The unknown error carries no retry info, so only the mode is passed.
     */
    private fun showUnknownError() {
        if (isFragmentShown(ERROR_FRAGMENT_TAG)) return

        showFragment(ErrorFragment.create(ErrorMode.UNKNOWN), ERROR_FRAGMENT_TAG)
    }

    /**
     * refreshAccount runs on the io scheduler. Each andThen step starts only after the previous
     * one completes, on the main thread. A failed refresh skips both steps, goes to the error
     * consumer and leaves the state unchanged.
     */
    fun fetchExploreAccountData() {
        exploreAccountService.refreshAccount()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .andThen(io.reactivex.Completable.fromRunnable(Runnable {
                // Clearing eulaAccepted lets a later NotLoggedIn result take the early cancel path
                // in onResume.
                stateRelay.value?.let {
                    stateRelay.accept(it.copy(eulaAccepted = false))
                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
            }))
            .andThen(io.reactivex.Completable.fromRunnable(Runnable {
                // The restart cancels any account manager request still pending.
                restartCoroutineJob()
            }))
            .subscribe({}, { a1.a.a.b(it) })
    }

    /**
     * replace removes the fragment the container held before, so a step shown earlier is no longer
     * found and is shown again when the flow returns to it.
     */
    private fun isFragmentShown(tag: String) = supportFragmentManager.findFragmentByTag(tag) != null

    /**
     * Only one step screen is in the container at a time. commit throws once the state has been
     * saved, but the step subscription that calls this is cleared in onPause, which runs before
     * onSaveInstanceState.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().run {
            replace(R.id.accountCreationContainer, fragment, tag)
            commit()
        }
    }

    /**
     * The back key neither pops nor finishes here; it only cancels pending requests through a
     * fresh job.
     */
    override fun onBackPressed() {
        // Cancel pending work and start a fresh coroutine job
        restartCoroutineJob()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.account_creation_activity)

        // Created before the intent check, so onDestroy has a job to cancel even when the activity
        // finishes at once.
        job = createCoroutineJob()

        if (hasIntentExtra(INPUT_PARAMETERS)) {
            // A key that is present but holds null throws here instead of leaving inputParameters
            // unset.
            inputParameters = intent.getParcelableExtra(INPUT_PARAMETERS) ?: throw IllegalStateException()
            // This is non-null only when the activity is recreated. Then the login is not started
            // a second time, and the saved step is shown again.
            val savedState = savedInstanceState?.getParcelable<AccountCreationState>(ACCOUNT_CREATION_STATE_KEY)

            if (savedState == null) {
                accountManager.run {
                    // Start the login with the ticket from the input parameters
                    login(this@AccountCreationActivity,
                        ticket = ticket,
                        serviceUrl = serviceUrl,
                        garminAccountType = garminAccountType,
                        exploreAccountType = exploreAccountType,
                        systemUnitId = inputParameters.systemUnitId)
                }

                // eulaAccepted starts as true, so a NotLoggedIn result does not take the early
                // cancel path until eulaAccepted is cleared.
                stateRelay.accept(AccountCreationState(CreationStep.Verifying(), null, eulaAccepted = true))

            } else {
                // Restore the saved state
                stateRelay.accept(savedState)
            }
        } else {
            // Nothing to log in with
            finish()
        }
    }

    /**
     * Cancelling the job runs its completion handler, which cancels the account manager's pending
     * requests.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Cancel any coroutine work still running
        coroutineContext.cancel()
    }

    /**
     * After this, no relay changes reach the fragment manager until onResume subscribes again.
     */
    override fun onPause() {
        super.onPause()

        // Drop all subscriptions; they are set up again in onResume
        disposables.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the whole state: step, residence, region code and flags. The value is null if the
        // relay never received a state.
        outState.putParcelable(ACCOUNT_CREATION_STATE_KEY, stateRelay.value)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()

        // Retry the pending login when resuming on one of these errors
        stateRelay.value?.step?.let { step ->

            if (step !is CreationStep.Verifying) {
                // Only these two errors retry as soon as the activity comes back to the front. The
                // other steps wait for the user to make a choice in their fragment.
                when (step) {
                    is CreationStep.NoRegisteredDevicesError -> {
                        step.retryLoginInfo.toLoginFlowState().let { retryLoginInfo ->
                            resetDeviceWorkersWithAccount(retryLoginInfo.accessTokenWithTime, retryLoginInfo.accountUuid)
                        }
                    }
                    is CreationStep.LocationRequiredError -> {
                        step.retryLoginInfo.toLoginFlowState().let { retryLoginInfo ->
                            resetDeviceWorkersWithAccount(retryLoginInfo.accessTokenWithTime, retryLoginInfo.accountUuid)
                        }
                    }
                    else -> {}
                }
            }
        }

        // The controller's validationStatus stream is subscribed twice. The first subscription
        // handles only the idle status, to finish the activity; the second turns every other
        // status into a step.
        val loginActivity = loginFlowController

        // Final login result: cancel or finish depending on the logged in status
        disposables.add(
            loginActivity.validationStatus
                .filter { it == LoginFlowController.LoginValidationStatus.IdleStatus }
                .switchMap { status: LoginFlowController.LoginValidationStatus ->
                    loggedInStatusObservables.observeLoggedInStatus().map { Pair(it, status) }
                }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { t: Pair<LoggedInStatus, LoginFlowController.LoginValidationStatus> ->

                    val (finalStatus, loginState) = t

                    // Only act on the finished state
                    if (loginState != LoginFlowController.LoginValidationStatus.IdleStatus) return@subscribe

                    // Cancel if not logged in and not currently retrying the login process
                    val shouldCancel = (finalStatus == LoggedInStatus.NotLoggedIn &&
                        !stateRelay.value!!.eulaAccepted)

                    // Example: after fetchExploreAccountData has cleared eulaAccepted, a
                    // NotLoggedIn status ends here. With eulaAccepted true, NotLoggedIn instead
                    // reaches the when below and dismisses there.
                    if (shouldCancel) {
                        cancelAndFinish()
                        return@subscribe
                    }

                    // Any other logged-in status leaves the activity open to wait for the next
                    // emission of the switched stream.
                    when (finalStatus) {
                        LoggedInStatus.NotLoggedIn, LoggedInStatus.LoggedInExpired -> {
                            dismissWithCancel()
                        }
                        LoggedInStatus.LoggedInCurrent -> {
                            // The device workers are enqueued before finish, so they are queued
                            // even though the activity then closes.
                            resetDeviceWorkers()
                            finishWithSuccess()
                        }
                        else -> {}
                    }
                })

        // Map each intermediate login state to a creation step
        disposables.add(
            loginActivity.validationStatus
                .distinctUntilChanged()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { nextStep: LoginFlowController.LoginValidationStatus ->
                    val currentState = stateRelay.value

                    // Each branch replaces only the step and keeps the residence, region code and
                    // flags. If there is no state, the message is logged and nothing is written.
                    when (nextStep) {
                        // distinctUntilChanged drops repeated statuses, so the same error is not
                        // rebuilt into a new step. Each error step carries its retry info in
                        // parcelable form, so it survives the instance state bundle.
                        LoginFlowController.LoginValidationStatus.ValidatingStatus -> {

                            currentState?.let {
                                stateRelay.accept(it.copy(step = CreationStep.Verifying()))
                            } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                        }

                        is LoginFlowController.LoginValidationStatus.LocationRequiredError -> {
                            val retryLoginInfo = nextStep.retryLoginInfo

                            // The region list starts as null. That matches the region loading
                            // subscription and keeps the verification screen up until the list
                            // arrives.
                            CreationStep.LocationRequiredError(
                                retryLoginInfo.toParcelRetryLoginInfo(), null).also {
                                currentState?.let { current ->
                                    stateRelay.accept(current.copy(step = it))
                                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                            }
                        }
                        is LoginFlowController.LoginValidationStatus.NoRegisteredDevicesError -> {
                            val retryLoginInfo = nextStep.retryLoginInfo
                            CreationStep.NoRegisteredDevicesError(
                                retryLoginInfo.toParcelRetryLoginInfo()).also {
                                currentState?.let { current ->
                                    stateRelay.accept(current.copy(step = it))
                                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                            }
                        }
                        is LoginFlowController.LoginValidationStatus.AccountMismatchError -> {
                            val retryLoginInfo = nextStep.retryLoginInfo
                            CreationStep.AccountMismatchError(
                                retryLoginInfo.toParcelRetryLoginInfo()).also {
                                currentState?.let { current ->
                                    stateRelay.accept(current.copy(step = it))
                                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                            }
                        }
                        is LoginFlowController.LoginValidationStatus.ResidenceVerificationRequiredError -> {
                            val retryLoginInfo = nextStep.retryLoginInfo
                            // Once written, this step is watched by the residence subscription
                            // below until it has countryListAvailable set.
                            CreationStep.VerifyResidence(
                                retryLoginInfo.toParcelRetryLoginInfo()).also {
                                currentState?.let { current ->
                                    stateRelay.accept(current.copy(step = it))
                                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                            }
                        }

                        is LoginFlowController.LoginValidationStatus.ChinesePrivacyPolicyNotYetAcceptedError -> {
                            val retryLoginInfo = nextStep.retryLoginInfo
                            CreationStep.ChinesePrivacyPolicy(
                                retryLoginInfo.toParcelRetryLoginInfo()).also {
                                currentState?.let { current ->
                                    stateRelay.accept(current.copy(step = it))
                                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                            }
                        }

                        LoginFlowController.LoginValidationStatus.SucceededStatus -> {
                            currentState?.let {
                                stateRelay.accept(it.copy(step = CreationStep.UnknownError()))
                            } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                        }
                        // The idle status is handled by the first subscription, which decides how
                        // the activity finishes.
                        LoginFlowController.LoginValidationStatus.IdleStatus -> {}
                    }
                })

        // Every change of step redraws the screen, and a copy of a step with filled-in data counts
        // as a change. Example: a LocationRequiredError moves from the verification screen to the
        // region screen once its regionList is set. The subscriptions that write to the relay
        // switch to the main thread before accepting.
        disposables.add(stateRelay
            .map { it.step }
            .distinctUntilChanged()
            .subscribe {
                when (it) {
                    is CreationStep.Verifying -> {
                        showVerification()
                    }
                    is CreationStep.LocationRequiredError -> {
                        // Without regions the lookup is still running
                        if (it.regionList == null) {
                            showVerification()
                        } else {
                            showRegionFragment(it)
                        }
                    }
                    is CreationStep.NoRegisteredDevicesError -> {
                        showNoDevicesError(it)
                    }
                    is CreationStep.AccountMismatchError -> {
                        showAccountMismatchError(it)
                    }
                    is CreationStep.UnknownError -> showUnknownError()

                    is CreationStep.VerifyResidence -> {
                        showResidenceScreen()
                    }

                    is CreationStep.ChinesePrivacyPolicy -> {
                        showChinesePrivacyPolicy()
                    }
                }
            })

        // Fill in the missing account id of a no-registered-devices error
        disposables.add(stateRelay
            .map { it.step }
            .filter { it is CreationStep.NoRegisteredDevicesError && it.socialProfileId == null }
            .distinctUntilChanged()
            .map { noRegisteredDevicesError ->
                (noRegisteredDevicesError as CreationStep.NoRegisteredDevicesError).copy(
                    socialProfileId = AuthenticationHelper.getActiveAccount()?.connectData?.userProfileId ?: -1L)
            }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                // The filter passes only steps without an id, and the copy written here always has
                // one, -1 at least. So each error is filled once, and the step subscription then
                // sees the copy as a new step.
                stateRelay.value?.let { state ->
                    stateRelay.accept(state.copy(step = it))
                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
            })

        // Load the regions for a location required error that has none yet
        disposables.add(stateRelay
            .map { it.step }
            .filter { it is CreationStep.LocationRequiredError && it.regionList == null }
            .distinctUntilChanged()
            .switchMap { locationRequiredError ->
                // The regions to choose from are the country codes of the account service, the
                // list that the residence page offers too, named in the user's language.
                residenceCountriesSource.observeCountryCodes()
                    .filter { it.isNotEmpty() }
                    .take(1)
                    .map { locationRequiredError as CreationStep.LocationRequiredError to it }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                // switchMap drops an earlier lookup when a newer unfilled error arrives. take(1)
                // after the non-empty filter waits for the first loaded list and then ends.
                // Example: a list of two codes gives two region items, each with its code and its
                // display name.
                val (locationRequiredError, regionMap) = it
                // Once regions are set, the step no longer matches the regionList == null filter, so
                // the region map is loaded once per error.
                val withRegions = locationRequiredError.copy(
                    regionList = regionMap.map { code -> RegionListItemModel(code, CountryNameResolver.displayCountryName(code)) })
                stateRelay.value?.let { initialState ->
                    stateRelay.accept(initialState.copy(step = withRegions))
                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
            }, {
                // The source failed. The step becomes UnknownError, and this subscription ends
                // until the next onResume subscribes again.
                a1.a.a.b(it)
                stateRelay.value?.let { state ->
                    stateRelay.accept(state.copy(step = CreationStep.UnknownError()))
                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
            }))

        // takeUntil passes every emission up to and including the first non-empty list, then
        // completes. Example: the source emits an empty list and then a filled one; the fetch is
        // enqueued once, then the step is copied with countryListAvailable set.
        disposables.add(stateRelay
            .map { it.step }
            .filter { it is CreationStep.VerifyResidence && !it.countryListAvailable }
            .distinctUntilChanged()
            .switchMap { step ->
                residenceCountriesSource.observeCountryCodes()
                    .takeUntil { it.isNotEmpty() }
                    .map { countries -> Pair(step as CreationStep.VerifyResidence, countries) }
            }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({

                val (verifyResidenceStep, list) = it
                with(list) {

                    // An empty list only launches the country code fetch. countryListAvailable stays false,
                    // so the step still matches the filter.
                    if (isEmpty()) {
                        countryCodesFetcher.enqueueUniqueWork()
                    } else {
                        stateRelay.value?.let {
                            // Setting countryListAvailable to true stops this subscription from matching the
                            // step again.
                            stateRelay.accept(it.copy(step = verifyResidenceStep.copy(countryListAvailable = true)))
                        } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                    }
                }
            }, {
                // As with the regions, the step becomes UnknownError and this subscription ends
                // until the next onResume.
                a1.a.a.b(it)
                stateRelay.value?.let { state ->
                    stateRelay.accept(state.copy(step = CreationStep.UnknownError()))
                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
            }))
    }

    /**
     * Called only after the final status is LoggedInCurrent; it queues the social profile check
     * and both device fetches.
     */
    private fun resetDeviceWorkers() {
        socialProfileChecker.enqueueWork()
        registeredDevicesFetcher.enqueue()
        exploreDevicesFetcher.enqueue()
    }

    /**
     * While the step is still Verifying, nothing is retried, so a validation already under way is
     * not started again. The !! throws if the relay holds no state.
     */
    fun resetDeviceWorkersWithAccount(hmacAccount: AccountManager.AccessTokenWithTime, fitnessUserPk: UUID) {
        stateRelay.value!!.also {
            if (it.step !is CreationStep.Verifying)
                completeLogin(
                    hmacAccount,
                    fitnessUserPk,
                    stateRelay.value!!.exploreRegionCode,
                    stateRelay.value!!.residence,
                    stateRelay.value!!.chinesePrivacyPolicyAccepted)
        }
    }

    /**
     * Unlike resetDeviceWorkersWithAccount, this runs whatever the step is. If the state is
     * missing, it still logs in with a null residence and chinesePrivacyPolicyAccepted as false.
     */
    fun retryLogin(hmacAccount: AccountManager.AccessTokenWithTime, fitnessUserPk: UUID, identifier: String) {
        // Store the identifier in the state before logging in again
        stateRelay.value?.let {
            // Later completeLogin calls from resetDeviceWorkersWithAccount reuse this identifier
            // as the region code.
            stateRelay.accept(it.copy(exploreRegionCode = identifier))
        } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")

        // The identifier is passed in directly rather than read back from the state, so the region
        // code still reaches the login even when the state was missing.
        completeLogin(
            hmacAccount,
            fitnessUserPk,
            identifier,
            stateRelay.value?.residence,
            stateRelay.value?.chinesePrivacyPolicyAccepted ?: false)
    }

    /**
     * The account manager's retry of the login, with the input's account types; an input without
     * them takes the production backend's.
     */
    private fun completeLogin(accessTokenWithTime: AccountManager.AccessTokenWithTime, accountUuid: UUID,
                              regionCode: String?, residence: Country?, chinesePrivacyAccepted: Boolean) {
        // Example: with both account types null in the input, the login uses Prod and
        // Prod.toGarminAccountType().
        val exploreType = exploreAccountType ?: ExploreAccountType.Prod
        with(accountManager) {
            // systemUnitId is passed through unchanged from the input parameters, just as in the
            // first login.
            retryLogin(accessTokenWithTime, accountUuid, garminAccountType ?: exploreType.toGarminAccountType(),
                exploreType, regionCode, residence, chinesePrivacyAccepted, inputParameters.systemUnitId)
        }
    }

    /**
     * Required by CountrySelectionListener; this flow asks only for residence, never for a legal
     * locale.
     */
    override fun onLegalLocaleSelected(page: CountryListPage, locale: LegalLocaleEnum) {
        // Not needed here
    }

    companion object {

        /**
         * INPUT_PARAMETERS links createIntent to onCreate; the state key links onSaveInstanceState
         * to onCreate.
         */
        private const val INPUT_PARAMETERS = "INPUT_PARAMETERS"
        private const val ACCOUNT_CREATION_STATE_KEY = "ACCOUNT_CREATION_STATE"

        /**
         * A caller reading the result gets RESULT_OK only from the LoggedInCurrent path; every
         * other exit reports RESULT_CANCELED.
         */
        fun createIntent(context: Context, inputParameters: InputParameters) = Intent(context, AccountCreationActivity::class.java).apply {
            putExtra(INPUT_PARAMETERS, inputParameters)
        }

        /**
         * One tag per screen kind, found through isFragmentShown. The three error modes share
         * ERROR_FRAGMENT_TAG.
         */
        const val CHINESE_PRIVACY_POLICY_FRAGMENT_TAG = "CHINESE_PRIVACY_POLICY_FRAGMENT_TAG"
        const val RESIDENCE_FRAGMENT_TAG = "RESIDENCE_FRAGMENT_TAG"
        const val LOCATION_FRAGMENT_TAG = "LOCATION_FRAGMENT_TAG"
        const val VERIFICATION_FRAGMENT_TAG = "VERIFICATION_FRAGMENT_TAG"
        const val ERROR_FRAGMENT_TAG = "ERROR_FRAGMENT_TAG"
    }
}
