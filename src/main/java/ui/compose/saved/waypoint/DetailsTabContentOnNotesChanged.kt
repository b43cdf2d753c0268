/*
 * A String callback that forwards each edited notes text unchanged to the view model's
 * updateNotes.
 */
package ui.compose.saved.waypoint

class DetailsTabContentOnNotesChanged(private val viewModel: EditWaypointViewModel) : ((String) -> Unit) {

    fun onNotesChanged(newNotesString: String) {
        viewModel.updateNotes(newNotesString)
    }

    override fun invoke(p1: String) = onNotesChanged(p1)
}
