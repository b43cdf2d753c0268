package ui.account.creation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.core.account.AccountSession
import com.garmin.account.Country
import app.core.account.SessionRepository
import app.core.account.Token
import app.core.shared.geo.store.ResidenceCountriesSource
import app.core.shared.help.devices.NoDevicesLauncher
import device.unit.UnitId
import com.garmin.account.AccountManager
import com.garmin.account.ExploreAccountType
import com.garmin.account.GarminAccountType
import com.garmin.account.LoggedInStatus
import com.garmin.account.creation.LoginFlowController
import com.garmin.android.apps.explore.R
import com.garmin.android.lib.legal.LocaleEnum
import common.hasIntentExtra
import common.login.ChinesePrivacyFragmentFactory
import common.login.ResidenceFragmentFactory
import common.login.steps.RetryLoginInfoConverter
import common.login.steps.VerificationFragmentFactory
import ui.account.creation.error.ErrorFragment
import common.login.steps.region.RegionMapper
import config.RegistrationIdProvider
import geolocation.GarminCountryCodesWorker
import i0.a.r2
import i0.a.v1
import i0.a.y1
import i0.a.z0_2
import java.util.Date
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import paperparcel.PaperParcel
import paperparcel.PaperParcelable
import support.AccountHelper
import ui.account.CountryListPage
import ui.account.creation.region.RegionFragment
import ui.devices.ExploreAccountService
import ui.devices.GetRegisteredDevicesWorker
import ui.devices.SocialProfileCheckWorker
import ui.devices.wifi.GetExploreDevicesWorker

/**
 * Activity that drives the account creation flow, from verification through the further steps
 * that verification may require.
 */
class AccountCreationActivity : u.b.h.b(), ChinesePrivacyFragmentFactory.Listener, ResidenceFragmentFactory.Listener, CoroutineScope {

    lateinit var job: v1

    override val coroutineContext: CoroutineContext
        get() = z0_2.c() + job

    fun restartCoroutineJob() {
        // This must run before job is replaced, because coroutineContext reads job on every access
        // and would otherwise refer to the new job.
        y1.a(coroutineContext)
        job = createCoroutineJob()
    }

    private fun createCoroutineJob() = r2.a().apply {
        // Cancel the account manager's pending login once the job completes
        invokeOnCompletion { accountManager.cancelLogin() }
    }

    lateinit var loginFlowController: LoginFlowController
    lateinit var accountManager: AccountManager
    lateinit var exploreAccountService: ExploreAccountService
    lateinit var loggedInStatusObservables: AccountManager.LoggedInStatusObservables
    lateinit var sessionRepository: SessionRepository
    lateinit var socialProfileChecker: SocialProfileCheckWorker.Launcher
    lateinit var exploreDevicesFetcher: GetExploreDevicesWorker.Launcher
    lateinit var accountHelper: AccountHelper
    lateinit var residenceCountriesSource: ResidenceCountriesSource
    lateinit var countryCodesFetcher: GarminCountryCodesWorker.Launcher
    lateinit var registrationIdProvider: RegistrationIdProvider
    lateinit var noDevicesLauncher: NoDevicesLauncher
    lateinit var registeredDevicesFetcher: GetRegisteredDevicesWorker.Launcher

    /** Initial data required to start up the account creation flow. */
    @PaperParcel
    data class InputParameters(val ticket: String?, val serviceUrl: String?, val accountType: GarminAccountType?, val exploreAccountType: ExploreAccountType?, val systemUnitId: UnitId?) : PaperParcelable {
        companion object {
            /**
             * The Android Parcelable contract requires CREATOR, which is read reflectively, so the
             * unused warning is suppressed.
             */
            @Suppress("unused")
            @JvmField val CREATOR = PaperParcelAccountCreationActivity_InputParameters.CREATOR
        }
    }

    private val exploreAccountType: ExploreAccountType?
        get() = inputParameters.exploreAccountType

    /**
     * This is assigned only in onCreate when the extra is present. The getters above throw if they
     * are read before that.
     */
    lateinit var inputParameters: InputParameters
    private val ticket: String?
        get() = inputParameters.ticket
    private val serviceUrl: String?
        get() = inputParameters.serviceUrl

    private val garminAccountType: GarminAccountType?
        get() = inputParameters.accountType

    private val disposables = e0.b.e0.a()

    override fun onNavigateBack() {
        restartCoroutineJob()
    }

    override fun onClose() {
        restartCoroutineJob()
    }

    /**
     * This only acts while the current step is ChinesePrivacyPolicy. The accepted flag is written
     * before completeLogin, because resetDeviceWorkersWithAccount reads chinesePrivacyAccepted
     * back from the state.
     */
    override fun onChinesePrivacyPolicyAccepted() {
        val step = stateRelay.o()?.step

        (step as? CreationStep.ChinesePrivacyPolicy)?.retryLoginInfo
            ?.let(RetryLoginInfoConverter::toRetryLoginInfo)?.let { retryLoginInfo ->
                stateRelay.o()?.let {
                    // Record that the policy was accepted before retrying the login
                    stateRelay.c(it.copy(chinesePrivacyAccepted = true))
                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                resetDeviceWorkersWithAccount(retryLoginInfo.hmacAccount, retryLoginInfo.userId)
            }
    }

    override fun onCountrySelected(page: CountryListPage, country: Country) {
        val step = stateRelay.o()?.step

        val retryInfo = (step as? CreationStep.Retryable)?.retryLoginInfo
            ?.let { RetryLoginInfoConverter.toRetryLoginInfo(it) }

        // The residence is stored first for the same reason: completeLogin takes it from the
        // state. Picks from other pages, or outside a Retryable step, are ignored.
        if (page == CountryListPage.RESIDENCE && retryInfo != null) {
            stateRelay.o()?.let {
                stateRelay.c(it.copy(residence = country))
            } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
            resetDeviceWorkersWithAccount(retryInfo.hmacAccount, retryInfo.userId)
        }
    }

    /** Relay for the current state of Account Creation */
    private val stateRelay = com.jakewharton.rxrelay2.BehaviorRelay.create<AccountCreationState>()

    private fun dismissWithCancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun cancelAndFinish() {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun finishWithSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    private fun showChinesePrivacyPolicy() {
        // The tag guard keeps a fragment that is already shown, or restored with the activity,
        // instead of replacing it again.
        if (isFragmentShown(CHINESE_PRIVACY_POLICY_FRAGMENT_TAG)) return

        showFragment(ChinesePrivacyFragmentFactory.newInstance(), CHINESE_PRIVACY_POLICY_FRAGMENT_TAG)
    }

    private fun showResidenceScreen() {
        if (isFragmentShown(RESIDENCE_FRAGMENT_TAG)) return
        showFragment(ResidenceFragmentFactory.newInstance(CountryListPage.RESIDENCE), RESIDENCE_FRAGMENT_TAG)
    }

    private fun showRegionFragment(e: CreationStep.LocationRequiredError) {
        if (isFragmentShown(LOCATION_FRAGMENT_TAG)) return
        showFragment(RegionFragment.newInstance(e), LOCATION_FRAGMENT_TAG)
    }

    private fun showVerification() {
        if (isFragmentShown(VERIFICATION_FRAGMENT_TAG)) return
        showFragment(VerificationFragmentFactory.newInstance(), VERIFICATION_FRAGMENT_TAG)
    }

    private fun showNoDevicesError(e: CreationStep.NoRegisteredDevicesError) {
        // The three error modes share ERROR_FRAGMENT_TAG, so a shown error fragment is kept even
        // when the step changes to a different error mode.
        if (isFragmentShown(ERROR_FRAGMENT_TAG)) return
        showFragment(ErrorFragment.newInstance(ErrorMode.NO_REGISTERED_DEVICES,
            RetryLoginInfoConverter.toRetryLoginInfo(e.retryLoginInfo)), ERROR_FRAGMENT_TAG)
    }

    fun openNoRegisteredDevicesHelp() {
        (stateRelay.o()!!.step as? CreationStep.NoRegisteredDevicesError)?.let {
            // -1L is passed when no account id has been filled in yet.
            noDevicesLauncher.launch(this, it.accountId ?: -1L, registrationIdProvider.registrationId())
        }
    }

    private fun showAccountMismatchError(e: CreationStep.AccountMismatchError) {
        if (isFragmentShown(ERROR_FRAGMENT_TAG)) return
        showFragment(ErrorFragment.newInstance(ErrorMode.ACCOUNT_MISMATCH,
            RetryLoginInfoConverter.toRetryLoginInfo(e.retryLoginInfo)), ERROR_FRAGMENT_TAG)
    }

    private fun showUnknownError() {
        if (isFragmentShown(ERROR_FRAGMENT_TAG)) return

        showFragment(ErrorFragment.newInstance(ErrorMode.UNKNOWN), ERROR_FRAGMENT_TAG)
    }

    fun fetchExploreAccountData() {
        exploreAccountService.syncAccount()
            .b(e0.b.l0.a.b())
            .a(e0.b.d0.c.a.a())
            .a(e0.b.a.a(Runnable {
                // Clearing isRetrying lets a later NotLoggedIn result take the early cancel path
                // in onResume.
                stateRelay.o()?.let {
                    stateRelay.c(it.copy(isRetrying = false))
                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
            }))
            .a(e0.b.a.a(Runnable {
                restartCoroutineJob()
            }))
            .c()
    }

    private fun isFragmentShown(tag: String) = supportFragmentManager.b(tag) != null

    private fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.b().run {
            b(R.id.accountCreationContainer, fragment, tag)
            a()
        }
    }

    /**
     * super is not called, so back does not finish the activity; it only restarts the job.
     */
    override fun onBackPressed() {
        // Cancel pending work and start a fresh coroutine job
        restartCoroutineJob()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.account_creation_activity)

        // This must be assigned before anything reads coroutineContext, because the lateinit job
        // throws until then.
        job = createCoroutineJob()

        if (hasIntentExtra(INPUT_PARAMETERS)) {
            // The extra key is present but holds no value, which is treated as a programming error
            // rather than a cancel.
            inputParameters = intent.getParcelableExtra(INPUT_PARAMETERS) ?: throw IllegalStateException()
            val savedState = savedInstanceState?.getParcelable<AccountCreationState>(ACCOUNT_CREATION_STATE_KEY)

            // The login is started only on a fresh start. After recreation, the saved state is
            // restored instead, so no second login is issued.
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

                // isRetrying starts as true, so a NotLoggedIn result does not take the early
                // cancel path until isRetrying is cleared.
                stateRelay.c(AccountCreationState(CreationStep.Verifying(), null, isRetrying = true))

            } else {
                // Restore the saved state
                stateRelay.c(savedState)
            }
        } else {
            // Nothing to log in with
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancel any coroutine work still running
        y1.a(coroutineContext)
    }

    override fun onPause() {
        super.onPause()

        // Drop all subscriptions; they are set up again in onResume
        disposables.a()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This is read back in onCreate under the same key.
        outState.putParcelable(ACCOUNT_CREATION_STATE_KEY, stateRelay.o())
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()

        // Retry the pending login when resuming on one of these errors
        stateRelay.o()?.step?.let { step ->

            if (step !is CreationStep.Verifying) {
                // completeLogin is sent again with the stored retry info on every resume while the
                // step is one of these errors. Other steps are left alone.
                when (step) {
                    is CreationStep.NoRegisteredDevicesError -> {
                        RetryLoginInfoConverter.toRetryLoginInfo(step.retryLoginInfo).let { retryLoginInfo ->
                            resetDeviceWorkersWithAccount(retryLoginInfo.hmacAccount, retryLoginInfo.userId)
                        }
                    }
                    is CreationStep.LocationRequiredError -> {
                        RetryLoginInfoConverter.toRetryLoginInfo(step.retryLoginInfo).let { retryLoginInfo ->
                            resetDeviceWorkersWithAccount(retryLoginInfo.hmacAccount, retryLoginInfo.userId)
                        }
                    }
                    else -> {}
                }
            }
        }

        val loginActivity = loginFlowController

        // Final login result: cancel or finish depending on the logged in status
        disposables.b(
            loginActivity.loginState
                .a { it == LoginFlowController.State.Finished }
                .l { status: LoginFlowController.State ->
                    loggedInStatusObservables.loggedInStatus().h { Pair(it, status) }
                }
                .a(e0.b.d0.c.a.a())
                .e { t: Pair<LoggedInStatus, LoginFlowController.State> ->

                    val (finalStatus, loginState) = t

                    // Only act on the finished state
                    if (loginState != LoginFlowController.State.Finished) return@e

                    // Cancel if not logged in and not currently retrying the login process
                    val shouldCancel = (finalStatus == LoggedInStatus.NotLoggedIn &&
                        !stateRelay.o()!!.isRetrying)

                    // This path and dismissWithCancel both finish with RESULT_CANCELED.
                    if (shouldCancel) {
                        cancelAndFinish()
                        return@e
                    }

                    // Other statuses are ignored, and the activity stays open.
                    when (finalStatus) {
                        LoggedInStatus.NotLoggedIn, LoggedInStatus.LoggedInExpired -> {
                            dismissWithCancel()
                        }
                        // The workers are launched before finishing, while the logged-in status is
                        // LoggedInCurrent.
                        LoggedInStatus.LoggedInCurrent -> {
                            resetDeviceWorkers()
                            finishWithSuccess()
                        }
                        else -> {}
                    }
                })

        // Map each intermediate login state to a creation step
        disposables.b(
            loginActivity.loginState
                .d()
                .a(e0.b.d0.c.a.a())
                .e { nextStep: LoginFlowController.State ->
                    val currentState = stateRelay.o()

                    // Each branch replaces only the step and keeps the residence, ticket and
                    // flags. If there is no state, the message is logged and nothing is written.
                    when (nextStep) {
                        LoginFlowController.State.Verifying -> {

                            currentState?.let {
                                stateRelay.c(it.copy(step = CreationStep.Verifying()))
                            } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                        }

                        is LoginFlowController.State.LocationRequired -> {
                            val retryLoginInfo = nextStep.retryLoginInfo

                            // The retry info is converted to its parcel form because the step
                            // lives in AccountCreationState, which is saved in
                            // onSaveInstanceState.
                            CreationStep.LocationRequiredError(
                                RetryLoginInfoConverter.toParcelRetryLoginInfo(retryLoginInfo), null).also {
                                currentState?.let { current ->
                                    stateRelay.c(current.copy(step = it))
                                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                            }
                        }
                        is LoginFlowController.State.NoRegisteredDevices -> {
                            val retryLoginInfo = nextStep.retryLoginInfo
                            CreationStep.NoRegisteredDevicesError(
                                RetryLoginInfoConverter.toParcelRetryLoginInfo(retryLoginInfo)).also {
                                currentState?.let { current ->
                                    stateRelay.c(current.copy(step = it))
                                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                            }
                        }
                        is LoginFlowController.State.AccountMismatch -> {
                            val retryLoginInfo = nextStep.retryLoginInfo
                            CreationStep.AccountMismatchError(
                                RetryLoginInfoConverter.toParcelRetryLoginInfo(retryLoginInfo)).also {
                                currentState?.let { current ->
                                    stateRelay.c(current.copy(step = it))
                                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                            }
                        }
                        is LoginFlowController.State.VerifyResidence -> {
                            val retryLoginInfo = nextStep.retryLoginInfo
                            CreationStep.VerifyResidence(
                                RetryLoginInfoConverter.toParcelRetryLoginInfo(retryLoginInfo)).also {
                                currentState?.let { current ->
                                    stateRelay.c(current.copy(step = it))
                                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                            }
                        }

                        is LoginFlowController.State.ChinesePrivacyPolicy -> {
                            val retryLoginInfo = nextStep.retryLoginInfo
                            CreationStep.ChinesePrivacyPolicy(
                                RetryLoginInfoConverter.toParcelRetryLoginInfo(retryLoginInfo)).also {
                                currentState?.let { current ->
                                    stateRelay.c(current.copy(step = it))
                                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                            }
                        }

                        LoginFlowController.State.UnknownError -> {
                            currentState?.let {
                                stateRelay.c(it.copy(step = CreationStep.UnknownError()))
                            } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                        }
                    }
                })

        disposables.b(stateRelay
            .h { it.step }
            .d()
            .e {
                // Each step maps to exactly one screen.
                when (it) {
                    is CreationStep.Verifying -> {
                        showVerification()
                    }
                    is CreationStep.LocationRequiredError -> {
                        // Without regions the lookup is still running
                        if (it.regions == null) {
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
        disposables.b(stateRelay
            .h { it.step }
            .a { it is CreationStep.NoRegisteredDevicesError && it.accountId == null }
            .d()
            .g { noRegisteredDevicesError ->
                sessionRepository.fetchAccountId(toAccountSession((noRegisteredDevicesError as CreationStep.NoRegisteredDevicesError).retryLoginInfo))
                    .c { accountId -> noRegisteredDevicesError.copy(accountId = accountId.orElse(-1L)) }
            }
            .a(e0.b.d0.c.a.a())
            .e {
                stateRelay.o()?.let { state ->
                    stateRelay.c(state.copy(step = it))
                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
            })

        // Load the regions for a location required error that has none yet
        disposables.b(stateRelay
            .h { it.step }
            .a { it is CreationStep.LocationRequiredError && it.regions == null }
            .d()
            .c { locationRequiredError ->
                val retryLoginInfo = RetryLoginInfoConverter.toRetryLoginInfo(
                    (locationRequiredError as CreationStep.LocationRequiredError).retryLoginInfo)
                // The region map request uses the access token taken from the retry info's hmac
                // account.
                exploreAccountService.regionMap(
                    retryLoginInfo.hmacAccount.credentials.accessToken,
                    retryLoginInfo.exploreAccountType,
                    retryLoginInfo.userId)
                    .h { locationRequiredError to it }
                    .b(e0.b.l0.a.b())
            }
            .a(e0.b.d0.c.a.a())
            .a({
                val (locationRequiredError, regionMap) = it
                // Once regions are set, the step no longer matches the regions == null filter, so
                // the region map is loaded once per error.
                val withRegions = locationRequiredError.copy(regions = RegionMapper.toRegions(regionMap))
                stateRelay.o()?.let { initialState ->
                    stateRelay.c(initialState.copy(step = withRegions))
                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
            }, {
                // A failed region lookup replaces the step with UnknownError, which shows the
                // unknown error screen.
                a1.a.a.b(it)
                stateRelay.o()?.let { state ->
                    stateRelay.c(state.copy(step = CreationStep.UnknownError()))
                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
            }))

        disposables.b(stateRelay
            .h { it.step }
            .a { it is CreationStep.VerifyResidence && !it.hasGeoData }
            .d()
            .a(residenceCountriesSource.countries()) { step, countries -> Pair(step as CreationStep.VerifyResidence, countries) }
            .a(e0.b.d0.c.a.a())
            .a({

                val (verifyResidenceStep, list) = it
                with(list) {

                    // An empty list only launches the country code fetch. hasGeoData stays false,
                    // so the step still matches the filter.
                    if (isEmpty()) {
                        countryCodesFetcher.launch()
                    } else {
                        stateRelay.o()?.let {
                            // Setting hasGeoData to true stops this subscription from matching the
                            // step again.
                            stateRelay.c(it.copy(step = verifyResidenceStep.copy(hasGeoData = true)))
                        } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
                    }
                }
            }, {
                a1.a.a.b(it)
                stateRelay.o()?.let { state ->
                    stateRelay.c(state.copy(step = CreationStep.UnknownError()))
                } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")
            }))
    }

    /**
     * This launches the social profile check, registered devices fetch and explore devices fetch.
     */
    private fun resetDeviceWorkers() {
        socialProfileChecker.launch()
        registeredDevicesFetcher.launch()
        exploreDevicesFetcher.launch()
    }

    fun resetDeviceWorkersWithAccount(hmacAccount: AccountManager.HmacAccount, fitnessUserPk: UUID) {
        stateRelay.o()!!.also {
            // completeLogin is skipped while the step is Verifying, so the callers in onResume and
            // the listener methods do nothing during verification. The `!!` throws if no state has
            // been set.
            if (it.step !is CreationStep.Verifying)
                accountManager.completeLogin(this,
                    hmacAccount,
                    fitnessUserPk,
                    garminAccountType,
                    exploreAccountType,
                    stateRelay.o()!!.ticket,
                    stateRelay.o()!!.residence,
                    stateRelay.o()!!.chinesePrivacyAccepted,
                    inputParameters.systemUnitId)
        }
    }

    /**
     * Unlike resetDeviceWorkersWithAccount, this runs whatever the step is. If the state is
     * missing, it still logs in with a null residence and chinesePrivacyAccepted as false.
     */
    fun retryLogin(hmacAccount: AccountManager.HmacAccount, fitnessUserPk: UUID, identifier: String) {
        // Store the identifier in the state before logging in again
        stateRelay.o()?.let {
            // Later completeLogin calls from resetDeviceWorkersWithAccount reuse this identifier
            // as the ticket.
            stateRelay.c(it.copy(ticket = identifier))
        } ?: a1.a.a.a("Unexpectedly null BehaviorRelay")

        accountManager.completeLogin(this,
            hmacAccount,
            fitnessUserPk,
            garminAccountType,
            exploreAccountType,
            identifier,
            stateRelay.o()?.residence,
            stateRelay.o()?.chinesePrivacyAccepted ?: false,
            inputParameters.systemUnitId)
    }

    /**
     * The same token string backs both the access and refresh Token, and only the expirations
     * differ. For example, tokenExpiration 1000 gives Date(1000), which is one second after the
     * epoch. A null refreshExpiration gives a null date.
     */
    private fun toAccountSession(info: ParcelRetryLoginInfo): AccountSession {
        val token = info.token
        val accessToken = Token(token, Date(info.tokenExpiration))
        val refreshToken = Token(token, info.refreshExpiration?.let { Date(it) })
        return AccountSession(
            info.userId,
            accessToken,
            refreshToken,
            ExploreAccountType.fromName(info.exploreAccountType) ?: ExploreAccountType.Prod)
    }

    override fun onLocaleSelected(page: CountryListPage, nameId: LocaleEnum) {
        // Not needed here
    }

    companion object {

        private const val INPUT_PARAMETERS = "INPUT_PARAMETERS"
        private const val ACCOUNT_CREATION_STATE_KEY = "ACCOUNT_CREATION_STATE"

        fun createIntent(context: Context, inputParameters: InputParameters) = Intent(context, AccountCreationActivity::class.java).apply {
            putExtra(INPUT_PARAMETERS, inputParameters)
        }

        const val CHINESE_PRIVACY_POLICY_FRAGMENT_TAG = "CHINESE_PRIVACY_POLICY_FRAGMENT_TAG"
        const val RESIDENCE_FRAGMENT_TAG = "RESIDENCE_FRAGMENT_TAG"
        const val LOCATION_FRAGMENT_TAG = "LOCATION_FRAGMENT_TAG"
        const val VERIFICATION_FRAGMENT_TAG = "VERIFICATION_FRAGMENT_TAG"
        const val ERROR_FRAGMENT_TAG = "ERROR_FRAGMENT_TAG"
    }
}
