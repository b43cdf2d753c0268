/*
 * Turns each emitted map of tracking states into one TrackingStateChanged event per unit, passed
 * to the view model in map iteration order.
 */
package ui.navigationv2.viewmodel

import com.garmin.explore.devicedefs.smart.TrackingState
import com.garmin.explore.deviceinteraction.livetrack.InReachTrackingState
import device.unit.UnitId
import app.inreach.model.WifiSetupStatus
import kotlinx.coroutines.flow.FlowCollector
import app.navigation.card.UnitEvent

class TrackingStateCollector(
    private val model: NavigationMasterFragmentViewModel
) : FlowCollector<Map<UnitId, InReachTrackingState>> {

    override suspend fun emit(value: Map<UnitId, InReachTrackingState>) {
        for ((deviceId, deviceState) in value) {
            // Paused is set only when the confirmed moving interval equals WifiSetupStatus.Idle,
            // while tracking counts as on for every confirmed tracking state except Off.
            model.processNavigationAction(
                UnitEvent.TrackingStateChanged(
                    unitId = deviceId,
                    isPaused = deviceState.confirmedMovingInterval == WifiSetupStatus.Idle,
                    isTrackingOn = deviceState.confirmedTrackingState != TrackingState.Off
                )
            )
        }
    }
}
