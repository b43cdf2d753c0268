/*
 * Takes each one-shot icon event and acts on it: Unset opens the map settings page through the
 * shared view model, an Icon selects its symbol, and Placeholder closes the editor.
 */
package ui.compose.saved.waypoint

import app.fragments.WaypointIcon
import app.settings3.OneShotValue
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.FlowCollector
import ui.map.mapsettings.MapSettingsPageState

internal class MapSettingsEventCollector(
    private val fragment: EditWaypointFragment
) : FlowCollector<OneShotValue<WaypointIcon>>
{
    override suspend fun emit(value: OneShotValue<WaypointIcon>) {
        // A null from take() ends this emission with no action, so the when block only sees an
        // event that was delivered.
        val event = value.take() ?: return
        when (event) {
            WaypointIcon.Unset -> {
                fragment.sharedViewModelOf()
                    .showPage(MapSettingsPageState.MapsSettings())
            }
            WaypointIcon.Placeholder -> {
                // The view model is dismissed before navigateUp() pops this destination.
                fragment.viewModelOf().dismiss()
                fragment.findNavController().navigateUp()
            }
            // Cleared, like every value that falls through to the else branch, causes no action.
            WaypointIcon.Cleared -> {
                // Ignored
            }
            is WaypointIcon.Icon -> {
                fragment.viewModelOf()
                    .selectSymbol(event.symbol)
            }
            else -> {}
        }
    }
}
