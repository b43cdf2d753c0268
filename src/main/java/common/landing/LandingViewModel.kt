package common.landing

import app.account.isChina
import app.account.toGarminAccountType
import app.account.toGarminEnvironment
import com.garmin.account.Country
import com.garmin.account.ExploreAccountType
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import device.unit.UnitId
import io.reactivex.Observable
import ui.legal.DeploymentEnvironment
import ui.legal.LandingActivity.LandingPageType
import ui.legal.LandingPageState
import ui.legal.SignInWebError
import ui.legal.SignInWebPage

/**
 * The landing flow: the EULA consent, the cloud sync opt-in, on a device of its own the storage permission for its
 * preloaded maps and the network, then the sign-in page, whose service ticket creates the account. Each page that is
 * left is kept on a back stack; the state is a [LandingPageState], the one-off actions are [LandingEffect]s.
 */
class LandingViewModel {

    private val stateRelay = BehaviorRelay.createDefault(initialState())
    private val effectRelay = PublishRelay.create<LandingEffect>()

    val state: LandingPageState
        get() = stateRelay.value!!

    fun initialState() = LandingPageState()

    fun start(initialState: LandingPageState) = stateRelay.accept(initialState)

    fun stateChanges(): Observable<LandingPageState> = stateRelay.hide()

    fun effects(): Observable<LandingEffect> = effectRelay.hide()

    fun onBackPressed() {
        val current = state
        if (current.backStack.isEmpty()) {
            effectRelay.accept(LandingEffect.Close)
        } else {
            stateRelay.accept(current.copy(page = current.backStack.last(), backStack = current.backStack.dropLast(1)))
        }
    }

    fun onPositiveButtonClicked() {
        val current = state
        when (current.page) {
            LandingPageType.EulaConsent -> if (current.acceptedEula) advance(current)
            LandingPageType.ExploreSyncOptIn -> advance(current.copy(exploreSyncOptIn = true))
            LandingPageType.LordeViaExternalStorageRequest -> effectRelay.accept(LandingEffect.RequestStoragePermissions)
            LandingPageType.OverlanderNoNetwork -> effectRelay.accept(LandingEffect.OpenWifiSettings)
            LandingPageType.SignIn -> if (current.webPageError != null) reloadWebPage(current)
        }
    }

    fun onNegativeButtonClicked() {
        val current = state
        when (current.page) {
            LandingPageType.ExploreSyncOptIn -> advance(current.copy(exploreSyncOptIn = false))
            // The preloaded maps can wait: the request is asked again once the permission is missing at a later start.
            LandingPageType.LordeViaExternalStorageRequest -> advance(current)
            else -> Unit
        }
    }

    fun onEulaLinkClicked() = effectRelay.accept(LandingEffect.ShowEula)

    fun onPrivacyPolicyLinkClicked() = effectRelay.accept(LandingEffect.ShowPrivacyPolicy)

    fun onEulaAcceptedChanged(accepted: Boolean) = stateRelay.accept(state.copy(acceptedEula = accepted))

    /** The list's button: on the no-network page it opens the Wi-Fi settings. */
    fun onItemButtonClicked() = effectRelay.accept(LandingEffect.OpenWifiSettings)

    fun onAdvancedSelected() = effectRelay.accept(LandingEffect.SelectAuthenticationDomain)

    fun onEnvironmentSelected(environment: DeploymentEnvironment) {
        val next = state.copy(deploymentEnvironment = environment)
        stateRelay.accept(next)
        effectRelay.accept(LandingEffect.LoadUrl(signInUrl(next), true))
    }

    /** The country that the sign-in domain is chosen for; a switch in or out of China loads that domain's page. */
    fun onCountryChanged(country: Country) {
        val current = state
        val next = current.copy(authenticationDomain = country, currentLocationCountryCode = country.code)
        stateRelay.accept(next)
        if (current.page == LandingPageType.SignIn && signInUrl(current) != signInUrl(next)) {
            effectRelay.accept(LandingEffect.LoadUrl(signInUrl(next), true))
        }
    }

    fun onConnectionChanged(connected: Boolean) {
        val current = state.copy(networkConnected = connected)
        when {
            connected && current.page == LandingPageType.OverlanderNoNetwork -> advance(current)
            connected && current.page == LandingPageType.SignIn && current.webPageError != null -> reloadWebPage(current)
            else -> stateRelay.accept(current)
        }
    }

    fun onUnitIdReceived(unitId: UnitId) = stateRelay.accept(state.copy(systemUnitId = unitId))

    fun onStoragePermissionResult(granted: Boolean) {
        val current = state.copy(externalStoragePermissionGranted = granted)
        if (granted && current.page == LandingPageType.LordeViaExternalStorageRequest) {
            advance(current)
        } else {
            stateRelay.accept(current)
        }
    }

    /** A page of the sign-in web view finished loading: the single sign-on form, or another page. */
    fun onWebPageLoaded(url: String) {
        val page = if (url.contains("/sso/")) SignInWebPage.SSO_LOGIN else SignInWebPage.OTHER
        stateRelay.accept(state.copy(webPage = page))
    }

    fun onWebPageError(error: SignInWebError) = stateRelay.accept(state.copy(webPageError = error))

    /** The margins (dp) that the sign-in page's script reports for its form. */
    fun onMarginsReported(top: Int, bottom: Int?) = effectRelay.accept(LandingEffect.UpdateMargins(top, bottom))

    /** The sign-in page redirected to its service with a ticket: the account is created with it. */
    fun onServiceTicketReceived(serviceTicket: String, serviceUrl: String) {
        val current = state
        val accountType = exploreAccountType(current)
        effectRelay.accept(LandingEffect.CreateAccount(serviceTicket, serviceUrl, accountType.toGarminAccountType(),
            accountType, current.systemUnitId, current.exploreSyncOptIn))
    }

    fun onAccountCreated() = effectRelay.accept(LandingEffect.LoginCompleted)

    /** The ticket is used up: the sign-in page is loaded again for a new one. */
    fun onAccountCreationCancelled() = effectRelay.accept(LandingEffect.LoadUrl(signInUrl(state), true))

    private fun reloadWebPage(current: LandingPageState) {
        stateRelay.accept(current.copy(webPageError = null))
        effectRelay.accept(LandingEffect.ReloadWebView)
    }

    /** Moves on to the next page that applies, keeping the current one on the back stack. */
    private fun advance(current: LandingPageState) {
        val next = FLOW.drop(FLOW.indexOf(current.page) + 1).firstOrNull { applies(it, current) } ?: LandingPageType.SignIn
        if (next == LandingPageType.SignIn && current.currentLocationCountryCode == null) {
            effectRelay.accept(LandingEffect.SelectResidence)
        }
        stateRelay.accept(current.copy(page = next, backStack = current.backStack + current.page))
        if (next == LandingPageType.SignIn) {
            effectRelay.accept(LandingEffect.LoadUrl(signInUrl(current), false))
        }
    }

    private fun applies(page: LandingPageType, state: LandingPageState) = when (page) {
        // The preloaded maps and the Wi-Fi page are those of a device that runs the app itself (a system unit id).
        LandingPageType.LordeViaExternalStorageRequest ->
            state.systemUnitId != null && state.externalStoragePermissionGranted != true
        LandingPageType.OverlanderNoNetwork -> state.systemUnitId != null && state.networkConnected == false
        else -> true
    }

    private fun exploreAccountType(state: LandingPageState): ExploreAccountType {
        val china = state.authenticationDomain?.isChina() == true
        return when (state.deploymentEnvironment) {
            DeploymentEnvironment.PRODUCTION -> if (china) ExploreAccountType.China else ExploreAccountType.Prod
            DeploymentEnvironment.TEST -> if (china) ExploreAccountType.ChinaTest else ExploreAccountType.Test
            DeploymentEnvironment.DEV -> ExploreAccountType.Dev
        }
    }

    private fun signInUrl(state: LandingPageState) = exploreAccountType(state).toGarminEnvironment().ssoUrl + "/sso/embed"

    private companion object {
        /** The pages in the order that the flow goes through them. */
        val FLOW = listOf(LandingPageType.EulaConsent, LandingPageType.ExploreSyncOptIn,
            LandingPageType.LordeViaExternalStorageRequest, LandingPageType.OverlanderNoNetwork, LandingPageType.SignIn)
    }
}
