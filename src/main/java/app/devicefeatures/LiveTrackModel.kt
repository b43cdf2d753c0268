/*
 * Pairs a device unit ID with its LiveTrack tracking state, which may be null, and gives the pair
 * value equality.
 */
package app.devicefeatures

import com.garmin.explore.devicedefs.smart.TrackingState
import device.unit.UnitId

class LiveTrackModel(val deviceUnitId: UnitId, val sessionState: TrackingState?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LiveTrackModel) {
            return false
        }
        val otherTrackModel = other as LiveTrackModel
        if (deviceUnitId != otherTrackModel.deviceUnitId) {
            return false
        }
        if (sessionState != otherTrackModel.sessionState) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A null state adds 0 to the hash, which keeps hashCode consistent with equals, since
        // equals treats two null states as equal.
        return deviceUnitId.hashCode() * 31 + (sessionState?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "LiveTrackModel(deviceUnitId=" + deviceUnitId + ", sessionState=" + sessionState + ")"
    }
}
