package app.library.sync

import device.unit.UnitId

/**
 * Status of one device's sync, as the navigation helpers follow it. unitId is null for a status
 * not tied to one unit.
 */
sealed class DeviceSyncStatus(open val unitId: UnitId? = null) {
    data class Finished(override val unitId: UnitId, val message: SyncMessage) : DeviceSyncStatus()
}
