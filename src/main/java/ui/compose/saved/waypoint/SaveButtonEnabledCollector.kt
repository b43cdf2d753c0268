/*
 * Copies each emitted Boolean onto the save button's enabled state, so the latest emission decides
 * whether the button can be pressed.
 */
package ui.compose.saved.waypoint

import kotlinx.coroutines.flow.FlowCollector

internal class SaveButtonEnabledCollector(
    private val fragment: EditWaypointFragment
) : FlowCollector<Boolean>
{
    override suspend fun emit(value: Boolean) {
        val binding = fragment.bindingOf()
        binding.saveButton.isEnabled = value
    }
}
