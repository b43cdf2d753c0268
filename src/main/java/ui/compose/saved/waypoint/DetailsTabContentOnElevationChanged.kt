package ui.compose.saved.waypoint

import cx.o_2

class DetailsTabContentOnElevationChanged(private val viewModel: EditWaypointViewModel) : ((String) -> Unit) {

    fun onElevationChanged(newElevationString: String) {
        viewModel.updateElevation(newElevationString)
        // Altitude, which the depth field writes, is cleared only when o_2.m yields non-null.
        if(o_2.m(newElevationString) != null) {
            viewModel.updateAltitude(null)
        }
    }

    override fun invoke(p1: String) = onElevationChanged(p1)
}
