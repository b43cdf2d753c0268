/*
 * Collects navigation view states from a flow and drives the map fragment's navigation card from
 * each emitted value.
 */
package ui.map

import kotlinx.coroutines.flow.FlowCollector
import app.navigation.card.NavigationViewState

class MapFragmentStateCollector(
    private val fragment: MapFragment,
) : FlowCollector<NavigationViewState> {

    override suspend fun emit(value: NavigationViewState) {
        // Idle hides both the card and the header picker; every other state only resets the card.
        if (value == NavigationViewState.Idle) {
            fragment.hideNavigationCard()
            fragment.hideNavigationHeaderPicker()
        } else {
            fragment.resetNavigationCard()
        }
    }
}
