package ui.navigationv2.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import app.navigation.card.NavigationViewState
import util.update

class NavigationViewStateCollector(
    private val model: NavigationMasterFragmentViewModel
) : FlowCollector<Pair<NavigationViewState, NavigationViewState>> {

    override suspend fun emit(value: Pair<NavigationViewState, NavigationViewState>) {
        val (oldViewState, newViewState) = value

        // Entering the device check starts navigation on the lead device
        if (oldViewState !is NavigationViewState.CheckDevice && newViewState is NavigationViewState.CheckDevice) {
            model.startNavigationForItemsBridge(listOf(newViewState.leadDeviceUnitId))
        }

        // Leaving tracking for the navigation status starts the queued units and clears the queue
        if (oldViewState is NavigationViewState.InReachTracking && newViewState is NavigationViewState.NavigationStatus) {

            model.startNavigationForItemsBridge(
                model.viewStateFlow.value.queuedUnitIds,
                false
            )
            // The queue is read before it is cleared, so the start call gets the pending ids;
            // swapping these steps would pass an empty list.
            model.viewStateFlow.update(ClearQueuedUnitsUpdate)
        }

        // This runs whenever the new state is Idle, including Idle to Idle, so the flag can be
        // reset repeatedly.
        if (newViewState == NavigationViewState.Idle) {
            model.viewStateFlow.update(ResetIntervalAndPromptUpdate)
        }
    }
}
