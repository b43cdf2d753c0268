/*
 * Holds a snapshot of device feature state (current recordings, LiveTrack sessions, SOS sessions
 * and the set of connected unit IDs) and compares snapshots by value across all four fields.
 */
package app.devicefeatures

import devices.CurrentRecordingModel
import device.unit.UnitId

class DeviceFeaturesModel(val currentRecording: List<CurrentRecordingModel>, val liveTrack: List<LiveTrackModel>, val sos: List<SosSessionModel>, val connectedDevices: Set<UnitId>) {

    /**
     * The lists compare by content and order, but the connected devices compare as a set, so the
     * same unit IDs in a different order still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DeviceFeaturesModel) {
            return false
        }
        if (currentRecording != other.currentRecording) {
            return false
        }
        if (liveTrack != other.liveTrack) {
            return false
        }
        if (sos != other.sos) {
            return false
        }
        if (connectedDevices != other.connectedDevices) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Combines the field hashes with multiplier 31 in the same order equals checks them, so
        // equal models always hash equally.
        return ((currentRecording.hashCode() * 31 + liveTrack.hashCode()) * 31 + sos.hashCode()) * 31 + connectedDevices.hashCode()
    }

    override fun toString(): String {
        return "DeviceFeaturesModel(currentRecording=" + currentRecording + ", liveTrack=" + liveTrack + ", sos=" + sos + ", connectedDevices=" + connectedDevices + ")"
    }
}
