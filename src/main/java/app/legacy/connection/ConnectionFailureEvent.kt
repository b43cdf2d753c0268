/*
 * Describes one failed connection attempt by a device MAC address and a failure code. Two events
 * are equal when both fields match. The two flags are computed on each read by passing the failure
 * code to ConnectionManager, and the class keeps no other state.
 */
package app.legacy.connection

import com.garmin.explore.sync.FailureCode

class ConnectionFailureEvent(val macAddress: String, val failureCode: FailureCode) {

    val isBadBluetoothState: Boolean
        get() = ConnectionManager.isRecoverableFailure(failureCode)

    val isTimeout: Boolean
        get() = ConnectionManager.isTimeoutFailure(failureCode)

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other !is ConnectionFailureEvent) {
            false
        } else if (macAddress != other.macAddress) {
            false
        } else {
            failureCode == other.failureCode
        }
    }

    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        // Hashes the same two fields that equals compares, so events that are equal also hash
        // alike in sets and maps.
        result = 31 * result + failureCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConnectionFailureEvent[macAddress:$macAddress, failureCode:$failureCode]"
    }
}
