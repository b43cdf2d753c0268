package ui.compose.saved.waypoint

class DetailsTabContentOnElevationChanged(private val viewModel: EditWaypointViewModel) : ((String) -> Unit) {

    fun onElevationChanged(newElevationString: String) {
        viewModel.updateElevation(newElevationString)
        // Altitude, which the depth field writes, is cleared only when toDoubleOrNull yields non-null.
        if(newElevationString.toDoubleOrNull() != null) {
            viewModel.updateAltitude(null)
        }
    }

    override fun invoke(p1: String) = onElevationChanged(p1)
}
