/*
 * Immutable snapshot of inReach tracking. It pairs confirmed and pending values for both the
 * moving interval and the tracking state, and adds the available intervals, session UUID and
 * connection state. Every field defaults to null.
 */
package com.garmin.explore.deviceinteraction.livetrack

import com.garmin.explore.devicedefs.smart.TrackingState
import app.inreach.model.WifiSetupStatus
import java.util.UUID

data class InReachTrackingState(
    val confirmedMovingInterval: WifiSetupStatus? = null,
    val pendingMovingInterval: WifiSetupStatus? = null,
    val availableMovingIntervals: List<WifiSetupStatus>? = null,
    val confirmedTrackingState: TrackingState? = null,
    val pendingTrackingState: TrackingState? = null,
    val sessionUuid: UUID? = null,
    val connectedState: ConnectionState? = null
) {
    /**
     * Only two states exist, so null on connectedState is the only way to mark an unknown
     * connection.
     */
    enum class ConnectionState{
        DISCONNECTED,
        CONNECTED
    }
}
