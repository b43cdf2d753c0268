/*
 * A Boolean callback that writes each elevation focus change into the shared MutableState, so
 * Compose recomposes any composable reading it.
 */
package ui.compose.saved.waypoint

import androidx.compose.runtime.MutableState

class DetailsTabContentOnElevationFocusChanged(private val elevationFocus: MutableState<Boolean>) : ((Boolean) -> Unit) {

    fun onElevationFocusChanged(value: Boolean) {
        elevationFocus.value = value
    }

    override fun invoke(p1: Boolean) = onElevationFocusChanged(p1)
}
