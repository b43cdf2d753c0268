/*
 * A String callback that passes the raw longitude text, unparsed here, straight to the view
 * model's updateLongitude.
 */
package ui.compose.saved.waypoint

class DetailsTabContentOnLongitudeChanged(private val viewModel: EditWaypointViewModel) : ((String) -> Unit) {

    fun onLongitudeChanged(newLongitudeString: String) {
        viewModel.updateLongitude(newLongitudeString)
    }

    override fun invoke(p1: String) = onLongitudeChanged(p1)
}
