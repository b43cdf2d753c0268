/*
 * Describes a sync state: a required SyncDirection plus an optional category, item details and
 * count.
 */
package app.library.sync

import com.garmin.explore.sync.library.device.SyncCategory
import com.garmin.explore.sync.library.device.SyncItemType
import com.garmin.explore.sync.library.device.SyncReadStatus
import java.util.UUID

/**
 * syncCourses defaults to false, waypointsUUID to an empty list and syncReadStatus to NONE.
 */
data class SyncStatus(
    val direction: SyncDirection,
    val category: SyncCategory? = null,
    val itemUuid: UUID? = null,
    val itemType: SyncItemType? = null,
    val itemName: String? = null,
    val itemCount: Int? = null,
    val syncCourses: Boolean = false,
    val waypointsUUID: List<UUID> = listOf(),
    val syncReadStatus: SyncReadStatus = SyncReadStatus.NONE,
)
