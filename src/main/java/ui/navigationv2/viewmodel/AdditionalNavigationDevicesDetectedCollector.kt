/*
 * Collects a boolean detection signal and turns its first true value into a one-shot bottom-sheet
 * expand event on the view model.
 */
package ui.navigationv2.viewmodel

import app.settings3.OneShotValue
import kotlinx.coroutines.flow.FlowCollector
import util.update

// Expands the bottom sheet once, the first time additional navigation devices are detected.
internal class AdditionalNavigationDevicesDetectedCollector(
    private val viewModel: NavigationMasterFragmentViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!viewModel.viewStateFlow.value.handledAdditionalDevicesPrompt) {
            if (value) {
                // The flag is set before posting, so every later emission, true or false, is
                // ignored.
                viewModel.viewStateFlow.update {
                    it.copy(handledAdditionalDevicesPrompt = true)
                }
                viewModel.bottomSheetExpandEventsBridge.post(OneShotValue(value))
            }
        }
    }
}
