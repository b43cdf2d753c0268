/*
 * Returns true unless the lock state is a DEVICE lock for this unitId, so other lock types or
 * other units give true.
 */
package ui.navigationv2.util

import app.sync.SyncLockState
import com.garmin.explore.sync.library.SyncLockType
import device.unit.UnitId

internal class SyncDeviceFinishPredicate(val unitId: UnitId) {
    suspend operator fun invoke(lockState: SyncLockState): Boolean {
        return lockState.lockType != SyncLockType.DEVICE || lockState.unitId != unitId
    }
}
