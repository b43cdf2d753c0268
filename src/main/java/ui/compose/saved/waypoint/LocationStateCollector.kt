/*
 * Ignores the emitted icon and acts on the location manager's state: when services are active, the
 * current location goes to the view model, otherwise an update is marked pending and a prompt is
 * requested.
 */
package ui.compose.saved.waypoint

import app.fragments.WaypointIcon
import kotlinx.coroutines.flow.FlowCollector
import location.LocationServicesState
import ui.MainActivity

internal class LocationStateCollector(
    private val fragment: EditWaypointFragment
) : FlowCollector<WaypointIcon?>
{
    override suspend fun emit(value: WaypointIcon?) {
        val isLocationActive = fragment
            .locationManager
            .servicesState == LocationServicesState.Active

        if (isLocationActive) {
            val current = fragment
                .locationManager
                .currentLocation
            fragment
                .viewModelOf()
                .setLocation(current)
        }
        else {
            fragment.setLocationUpdatePending(true)
            // With the safe cast, a host other than MainActivity, or a null activity, skips the
            // prompt but keeps the pending flag.
            val activity = fragment.activity as? MainActivity
            activity?.showLocationPrompt()
        }
    }
}
