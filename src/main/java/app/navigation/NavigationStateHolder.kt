/*
 * Mutable holder for a navigation card state, null until assigned.
 */
package app.navigation

import app.navigation.card.NavigationCardViewModelState

class NavigationStateHolder {
    var state: NavigationCardViewModelState? = null
}
