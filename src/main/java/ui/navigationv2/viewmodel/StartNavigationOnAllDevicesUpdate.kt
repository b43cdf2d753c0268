/*
 * State-update function that copies the card state with its queued unit ids set to the given list.
 * It replaces any earlier queue rather than appending to it.
 */
package ui.navigationv2.viewmodel

import app.navigation.card.NavigationCardViewModelState
import device.unit.UnitId

/**
 * Entity to update view state upon all devices navigation.
 */
internal class StartNavigationOnAllDevicesUpdate(
    private val unitIdsToShowInReachTrackingPage: List<UnitId>,
) : (NavigationCardViewModelState) -> NavigationCardViewModelState {
    override fun invoke(update: NavigationCardViewModelState): NavigationCardViewModelState = update.copy(
        queuedUnitIds = unitIdsToShowInReachTrackingPage,
    )
}
