/*
 * Receives pairs of old and new navigation view state, logs the transition, and stores the new
 * state into the view model's view state flow.
 */
package ui.navigationv2.viewmodel

import app.navigation.card.NavigationViewState
import kotlinx.coroutines.flow.FlowCollector

internal class NavigationStateCollector(
    private val viewModel: NavigationMasterFragmentViewModel
) : FlowCollector<Pair<NavigationViewState, NavigationViewState>> {
    override suspend fun emit(value: Pair<NavigationViewState, NavigationViewState>) {
        val (old, new) = value
        // Every state other than NavigationStatus is logged whole, through its string form, each
        // time.
        if (new !is NavigationViewState.NavigationStatus) {
            viewModel.logger.info("new navigation view state: $new")
        } else if (old !is NavigationViewState.NavigationStatus) {
            // Navigation status updates arrive often, so only the switch into it is logged.
            with(new) {
                viewModel.logger.info(
                    "new navigation view state: NavigationStatus " +
                        "leadDevice=$leadDevice, " +
                        "isSyncing=$isSyncing, " +
                        "offCourse=${navigationData.offCourse}, " +
                        "offCourseDistance=${navigationData.offCourseDistance}"
                )
            }
        }
        // The store runs in every branch, including status-to-status updates that log nothing;
        // copy keeps the other view-state fields such as handledAdditionalDevicesPrompt.
        viewModel.viewStateFlow.value = viewModel.viewStateFlow.value.copy(viewState = new)
    }
}
