package ui.compose.saved.waypoint

class DetailsTabContentOnDepthChanged(private val viewModel: EditWaypointViewModel) : ((String) -> Unit) {

    fun onDepthChanged(newDepthString: String) {
        viewModel.updateAltitude(newDepthString)
        // Depth is saved as altitude; elevation is cleared only if toDoubleOrNull is non-null.
        if(newDepthString.toDoubleOrNull() != null) {
            viewModel.updateElevation(null)
        }
    }

    override fun invoke(p1: String) = onDepthChanged(p1)
}
