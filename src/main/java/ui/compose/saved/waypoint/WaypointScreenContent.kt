/*
 * Builds the composable body by handing the fragment's view model to
 * editIconCategorySelectorEntry, and fetches that view model on each composition.
 */
package ui.compose.saved.waypoint

import androidx.compose.runtime.Composable

internal class WaypointScreenContent(
    private val fragment: EditWaypointFragment
) {
    @Composable
    fun renderContent() {
        val viewModel = fragment.viewModelOf()
        editIconCategorySelectorEntry(viewModel)
    }
}
