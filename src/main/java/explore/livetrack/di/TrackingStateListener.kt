package explore.livetrack.di

import com.garmin.explore.deviceinteraction.livetrack.InReachTrackingState
import device.unit.UnitId

interface TrackingStateListener {
    /**
     * Both the previous and the updated state are always passed.
     */
    suspend fun onTrackingStateChanged(
        unitId: UnitId,
        oldState: InReachTrackingState,
        updatedState: InReachTrackingState
    )
}
