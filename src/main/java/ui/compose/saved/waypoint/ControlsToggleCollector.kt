/*
 * Applies each emitted Boolean to the fragment's binding: true disables the toggle view and makes
 * the clickable view unclickable, and false re-enables both.
 */
package ui.compose.saved.waypoint

import kotlinx.coroutines.flow.FlowCollector

class ControlsToggleCollector(private val fragment: EditWaypointFragment) : FlowCollector<Boolean> {
    private fun setControlsEnabled(enabled: Boolean) {
        with(EditWaypointFragment.bindingOf(fragment)) {
            toggleView.isEnabled = !enabled
            clickableView.isClickable = !enabled
        }
    }

    override suspend fun emit(value: Boolean) {
        setControlsEnabled(value)
    }
}
