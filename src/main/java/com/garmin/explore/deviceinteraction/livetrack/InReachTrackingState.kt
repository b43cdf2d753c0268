package com.garmin.explore.deviceinteraction.livetrack

import com.garmin.explore.devicedefs.smart.TrackingState
import ui.devices.livetrack.MovingInterval
import java.util.UUID

/**
 * Every field defaults to null, so a state can be built from only the parts known so far.
 */
data class InReachTrackingState(
    val confirmedMovingInterval: MovingInterval? = null,
    val pendingMovingInterval: MovingInterval? = null,
    val availableMovingIntervals: List<MovingInterval>? = null,
    val confirmedTrackingState: TrackingState? = null,
    val pendingTrackingState: TrackingState? = null,
    val sessionUuid: UUID? = null,
    val connectedState: ConnectionState? = null
) {
    enum class ConnectionState{
        DISCONNECTED,
        CONNECTED
    }
}
