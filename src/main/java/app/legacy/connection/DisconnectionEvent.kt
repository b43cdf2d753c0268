/*
 * Records a device disconnection as its profile, GATT status and optional connection length in
 * milliseconds. Equality and hashing cover all three fields, and toString reports the MAC address
 * from the profile and the length in whole seconds.
 */
package app.legacy.connection

import com.garmin.device.datatypes.DeviceProfile

class DisconnectionEvent(val profile: DeviceProfile, val gattStatus: Int, val connectionDurationMillis: Long?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DisconnectionEvent) {
            return false
        }
        if (profile != other.profile) {
            return false
        }
        if (gattStatus != other.gattStatus) {
            return false
        }
        // A null duration equals only another null duration, so null and 0 count as different here
        // even though toString prints both as 0 seconds.
        return if (connectionDurationMillis != other.connectionDurationMillis) {
            false
        } else {
            true
        }
    }

    override fun hashCode(): Int {
        var result = profile.hashCode()
        result = 31 * result + Integer.hashCode(gattStatus)
        result = 31 * result + (if (connectionDurationMillis != null) connectionDurationMillis.hashCode() else 0)
        return result
    }

    override fun toString(): String {
        // Integer division drops the remainder, so 2500 ms prints as 2 seconds.
        return "DisconnectionEvent[macAddress:${profile.macAddress}, gattStatus:$gattStatus, duration:${(connectionDurationMillis ?: 0L) / 1000} seconds]"
    }
}
