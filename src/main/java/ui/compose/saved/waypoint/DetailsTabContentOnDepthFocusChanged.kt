/*
 * A Boolean callback that writes each depth focus change into the shared MutableState, so Compose
 * recomposes whatever reads it.
 */
package ui.compose.saved.waypoint

import androidx.compose.runtime.MutableState

class DetailsTabContentOnDepthFocusChanged(private val depthFocus: MutableState<Boolean>) : ((Boolean) -> Unit) {

    fun onDepthFocusChanged(value: Boolean) {
        depthFocus.value = value
    }

    override fun invoke(p1: Boolean) = onDepthFocusChanged(p1)
}
