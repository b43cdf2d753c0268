/*
 * Translates per-unit sync flags into navigation events for the view model, one event for each
 * emitted pair.
 */
package ui.navigationv2.viewmodel

import device.unit.UnitId
import kotlinx.coroutines.flow.FlowCollector
import app.navigation.card.UnitEvent

class SyncingRouteCollector(
    private val model: NavigationMasterFragmentViewModel
) : FlowCollector<Pair<UnitId, Boolean>> {

    override suspend fun emit(value: Pair<UnitId, Boolean>) {
        val (deviceId, isSyncingRoute) = value

        // True means a route is syncing from the device; false is reported as the sync having
        // finished.
        if (isSyncingRoute) {
            model.processNavigationAction(UnitEvent.SyncingRouteFromDevice(deviceId))
        } else {
            model.processNavigationAction(UnitEvent.SyncFinished(deviceId))
        }
    }
}
