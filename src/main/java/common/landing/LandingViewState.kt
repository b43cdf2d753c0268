package common.landing

import ui.legal.DeploymentEnvironment

/**
 * What the landing screen shows for one [ui.legal.LandingPageState]: the list items, the web view, the two buttons,
 * the title, the toolbar and its menu.
 */
data class LandingViewState(
    val items: List<LandingItem>?,
    val isWebViewVisible: Boolean,
    val isPositiveButtonEnabled: Boolean,
    val isPositiveButtonVisible: Boolean,
    val positiveButtonText: String?,
    val isNegativeButtonVisible: Boolean,
    val negativeButtonText: String?,
    val title: String?,
    val isNavigationIconVisible: Boolean,
    val isAppBarDraggable: Boolean,
    val isKeyboardAllowed: Boolean,
    val menuState: MenuState
) {
    data class MenuState(
        val isAdvancedVisible: Boolean,
        val isEnvironmentVisible: Boolean,
        val isDevEnvironmentVisible: Boolean,
        val environment: DeploymentEnvironment?
    )
}

/** A row of the landing page's list; each kind has its view holder in [ui.legal.LandingItemViewHolder]. */
sealed class LandingItem {
    data class TitleAndMessage(val title: String, val message: String) : LandingItem()
    data class Button(val text: String) : LandingItem()
    data class Eula(val linkText: String, val accepted: Boolean) : LandingItem()
    data class PrivacyPolicy(val linkText: String) : LandingItem()
}
