package activeline.storage

import device.unit.UnitId

/**
 * Sync setting of a device unit.
 *
 * @property deviceUnitId The ID of the device unit
 * @property syncActiveLines Whether to sync active lines state
 */
data class UnitIdSyncActiveLines(
    val deviceUnitId: UnitId,

    val syncActiveLines: Boolean
)
