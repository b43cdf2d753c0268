/*
 * Pairs a navigation item UUID with a device UnitId, compared by value.
 */
package app.library.sync

import device.unit.UnitId
import java.util.UUID

data class CollectionSyncSessionNavigationData(
    val navigationItemUUID: UUID,
    val navigationDeviceUnitId: UnitId,
)
