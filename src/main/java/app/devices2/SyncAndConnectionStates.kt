/*
 * Groups connected unit ids, stored device sync records and the sync lock state into one value
 * compared by content.
 */
package app.devices2

import app.library.entity.DeviceEntity
import app.sync.SyncLockState
import device.unit.UnitId

/**
 * A null unit id set is a different value from an empty one.
 */
data class SyncAndConnectionStates(
        val connectedDeviceUnitIds: Set<UnitId>?,
        val deviceSyncHistories: List<DeviceEntity>,
        val syncLockState: SyncLockState
) {
    override fun toString(): String {
        return "SyncAndConnectionStates(connectedDeviceUnitIds=$connectedDeviceUnitIds, " +
                "deviceSyncHistories=$deviceSyncHistories, syncLockState=$syncLockState)"
    }
}
