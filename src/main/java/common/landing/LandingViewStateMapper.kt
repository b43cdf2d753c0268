/*
 * Derives the whole view state from a LandingPageState in one pass and keeps nothing between
 * calls. The page picks the title, the rows and the button labels as string resource ids, which
 * are resolved only at the end, and a null label hides its button. On the sign-in page the web
 * view shows unless a load error is recorded. In that case the list and a retry button take its
 * place, and the keyboard and app bar settings follow the same switch.
 */
package common.landing

import android.content.res.Resources
import com.garmin.android.apps.explore.R
import ui.legal.LandingActivity.LandingPageType
import ui.legal.LandingPageState

/**
 * Turns the landing flow's state into what its screen shows: the list and the buttons of each page, or the sign-in
 * web view (the list again, with a retry button, when the page could not be loaded).
 */
class LandingViewStateMapper(private val resources: Resources) {

    fun map(state: LandingPageState): LandingViewState {
        val signIn = state.page == LandingPageType.SignIn
        // This is the switch between the sign-in page's two forms. For example, page SignIn with
        // webPageError HOST_LOOKUP gives false: the rows and the Retry label show, and the web
        // view, keyboard and menu environment items stay as for an error.
        val webPageShown = signIn && state.webPageError == null
        val positiveText: Int? = when (state.page) {
            LandingPageType.EulaConsent -> R.string.continue_label
            LandingPageType.ExploreSyncOptIn -> R.string.enable_cloud_storage_label
            LandingPageType.LordeViaExternalStorageRequest -> R.string.landing_allow
            // The no-network page has no bottom button; its Wi-Fi settings button is a list row
            // instead.
            LandingPageType.OverlanderNoNetwork -> null
            LandingPageType.SignIn -> if (webPageShown) null else R.string.landing_retry
        }
        val negativeText: Int? = when (state.page) {
            // Only the two pages that can be skipped get a "not now" button.
            LandingPageType.ExploreSyncOptIn, LandingPageType.LordeViaExternalStorageRequest -> R.string.button_title_not_now
            else -> null
        }
        // The positive button is enabled on every page except the EULA consent, where it waits for
        // acceptance. For example, EulaConsent with acceptedEula false gives a visible but
        // disabled Continue button.
        return LandingViewState(
            items = if (webPageShown) null else items(state),
            isWebViewVisible = webPageShown,
            isPositiveButtonEnabled = state.page != LandingPageType.EulaConsent || state.acceptedEula,
            isPositiveButtonVisible = positiveText != null,
            positiveButtonText = positiveText?.let(resources::getString),
            isNegativeButtonVisible = negativeText != null,
            negativeButtonText = negativeText?.let(resources::getString),
            title = resources.getString(title(state.page)),
            isNavigationIconVisible = state.backStack.isNotEmpty(),
            // The app bar stays put over the single sign-on form, whose top margin follows it.
            isAppBarDraggable = !(webPageShown && state.webPage == ui.legal.SignInWebPage.SSO_LOGIN),
            isKeyboardAllowed = webPageShown,
            menuState = LandingViewState.MenuState(
                isAdvancedVisible = signIn,
                isEnvironmentVisible = signIn,
                isDevEnvironmentVisible = signIn,
                environment = state.deploymentEnvironment
            )
        )
    }

    /**
     * The sign-in title stays even while the error rows replace the web view.
     */
    private fun title(page: LandingPageType) = when (page) {
        LandingPageType.EulaConsent -> R.string.landing_eula_title
        LandingPageType.ExploreSyncOptIn -> R.string.landing_sync_title
        LandingPageType.LordeViaExternalStorageRequest -> R.string.landing_storage_title
        LandingPageType.OverlanderNoNetwork -> R.string.title_no_internet_connection
        LandingPageType.SignIn -> R.string.landing_sign_in_title
    }

    /**
     * Called only when the web view is hidden. Every page's list starts with a title-and-message
     * row.
     */
    private fun items(state: LandingPageState): List<LandingItem> = when (state.page) {
        LandingPageType.EulaConsent -> listOf(
            LandingItem.TitleAndMessage(resources.getString(R.string.landing_eula_title),
                resources.getString(R.string.landing_eula_message)),
            LandingItem.Eula(resources.getString(R.string.landing_eula_link), state.acceptedEula),
            LandingItem.PrivacyPolicy(resources.getString(R.string.ssoPrivacyPolicyButtonText))
        )
        LandingPageType.ExploreSyncOptIn -> listOf(
            LandingItem.TitleAndMessage(resources.getString(R.string.landing_sync_title),
                resources.getString(R.string.landing_sync_message))
        )
        LandingPageType.LordeViaExternalStorageRequest -> listOf(
            LandingItem.TitleAndMessage(resources.getString(R.string.landing_storage_title),
                resources.getString(R.string.preloaded_maps_external_storage_rationale))
        )
        LandingPageType.OverlanderNoNetwork -> listOf(
            LandingItem.TitleAndMessage(resources.getString(R.string.title_no_internet_connection),
                resources.getString(R.string.landing_no_network_message)),
            LandingItem.Button(resources.getString(R.string.landing_wifi_settings))
        )
        // Any sign-in load error, whatever its kind, shows the no-internet title with the sign-in
        // error message; the Retry button below is what reloads the page.
        LandingPageType.SignIn -> listOf(
            LandingItem.TitleAndMessage(resources.getString(R.string.title_no_internet_connection),
                resources.getString(R.string.landing_sign_in_error_message))
        )
    }
}
