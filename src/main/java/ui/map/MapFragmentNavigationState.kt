/*
 * Hides the navigation card when the state is Idle, and shows it for every other state.
 */
package ui.map

import app.navigation.card.NavigationViewState

fun MapFragment.handleNavigationState(state: NavigationViewState) {
    when (state) {
        NavigationViewState.Idle -> hideNavigationCard()
        else -> this.showNavigationCard()
    }
}
