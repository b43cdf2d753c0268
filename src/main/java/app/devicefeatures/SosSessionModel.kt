/*
 * Models one device's SOS session through a nullable emergency status and a flag marking the
 * device as disconnected, and derives status predicates from the two. The predicates treat
 * disconnection differently: isActiveWhileConnected, isOngoing and part of isCancelling return
 * false once the device is disconnected, while the others look only at the status. Equality and
 * hashing cover the unit ID, the status and the flag.
 */
package app.devicefeatures

import com.garmin.explore.devicedefs.smart.EmergencySessionStatus
import device.unit.UnitId

class SosSessionModel(
    val deviceUnitId: UnitId,
    val status: EmergencySessionStatus?,
    val deviceDisconnected: Boolean = false
) {
    /**
     * This gives the same result as isOngoing, because isActive accepts the same three statuses; a
     * null status yields false.
     */
    fun isActiveWhileConnected(): Boolean {
        return !deviceDisconnected && isStatusActive()
    }

    fun isOngoing(): Boolean {
        return !deviceDisconnected &&
          when (status) {
              EmergencySessionStatus.Declared,
              EmergencySessionStatus.Confirmed,
              EmergencySessionStatus.AttemptingToCancel -> true

              else -> false
          }
    }

    /**
     * A null status returns false, so a session with no status counts as neither off nor ongoing.
     */
    fun isOffOrCanceled(): Boolean {
        return if (hasStatus()) {
            status == EmergencySessionStatus.Off ||
                status == EmergencySessionStatus.Canceled
        } else {
            false
        }
    }

    fun isDeclaredOrConfirmed(): Boolean {
        return status == EmergencySessionStatus.Declared ||
            status == EmergencySessionStatus.Confirmed
    }

    /**
     * Declared or Confirmed returns false even when disconnected; && binds tighter than ||, so Canceled
     * counts only while connected.
     */
    fun isCancelling(): Boolean {
        // For example, AttemptingToCancel while disconnected returns true, but Canceled while
        // disconnected returns false.
        return if (isDeclaredOrConfirmed()) {
            false
        } else {
            status == EmergencySessionStatus.AttemptingToCancel ||
                status == EmergencySessionStatus.Canceled && !deviceDisconnected
        }
    }

    fun hasStatus(): Boolean = status != null

    /**
     * A null status counts as inactive.
     */
    fun isStatusActive(): Boolean = status?.isActive() ?: false

    fun isAvailable(): Boolean {
        // A null status counts as available, because only NotAvailable returns false.
        return status != EmergencySessionStatus.NotAvailable
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SosSessionModel) {
            return false
        }
        val otherSosSessionModel = other as SosSessionModel
        if (deviceUnitId != otherSosSessionModel.deviceUnitId) {
            return false
        }
        if (status != otherSosSessionModel.status) {
            return false
        }
        if (deviceDisconnected != otherSosSessionModel.deviceDisconnected) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // The disconnected flag hashes as 1 or 0, so all three fields that equals checks feed into
        // the hash.
        return (deviceUnitId.hashCode() * 31 + (status?.hashCode() ?: 0)) * 31 + (if (deviceDisconnected) 1 else 0)
    }

    override fun toString(): String {
        return "SosSessionModel(deviceUnitId=" + deviceUnitId + ", status=" + status + ", deviceDisconnected=" + deviceDisconnected + ")"
    }
}
