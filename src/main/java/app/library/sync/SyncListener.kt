/*
 * Callback contract through which sync sessions report item changes, item deletions and progress
 * of a sync in one direction for one category. Units are identified by UnitId.
 */
package app.library.sync

import com.garmin.explore.sync.library.device.SyncCategory
import com.garmin.explore.sync.library.device.SyncItemType
import com.garmin.explore.sync.library.device.SyncReadStatus
import device.unit.UnitId
import java.util.UUID

interface SyncListener {
    fun onItemChanged(unitId: UnitId)
    fun onItemDeleted(unitId: UnitId)
    /**
     * Every parameter after category has a default, so a caller can report just the direction and
     * category, with the status hidden and no waypoints listed.
     */
    fun onSyncStatusChanged(
        direction: SyncDirection,
        category: SyncCategory,
        itemUuid: UUID? = null,
        itemType: SyncItemType? = null,
        itemName: String? = null,
        itemCount: Int? = null,
        displayStatus: Boolean = false,
        waypointsUUID: List<UUID>? = emptyList(),
        syncReadStatus: SyncReadStatus? = SyncReadStatus.NONE
    )
}
