/*
 * A String callback that passes the raw latitude text, unparsed here, straight to the view model's
 * updateLatitude.
 */
package ui.compose.saved.waypoint

class DetailsTabContentOnLatitudeChanged(private val viewModel: EditWaypointViewModel) : ((String) -> Unit) {

    fun onLatitudeChanged(newLatitudeString: String) {
        viewModel.updateLatitude(newLatitudeString)
    }

    override fun invoke(p1: String) = onLatitudeChanged(p1)
}
