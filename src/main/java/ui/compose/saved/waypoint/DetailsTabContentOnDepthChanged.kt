package ui.compose.saved.waypoint

import cx.o_2

class DetailsTabContentOnDepthChanged(private val viewModel: EditWaypointViewModel) : ((String) -> Unit) {

    fun onDepthChanged(newDepthString: String) {
        viewModel.updateAltitude(newDepthString)
        // Depth is saved as altitude; elevation is cleared only if o_2.m is non-null.
        if(o_2.m(newDepthString) != null) {
            viewModel.updateElevation(null)
        }
    }

    override fun invoke(p1: String) = onDepthChanged(p1)
}
