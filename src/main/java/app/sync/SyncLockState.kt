package app.sync

import com.garmin.explore.sync.library.SyncLockType
import device.unit.UnitId

/**
 * When no unit is given, unitId falls back to UnitId(0u).
 */
data class SyncLockState(
    val lockType: SyncLockType,
    val unitId: UnitId = UnitId(0u)
)
