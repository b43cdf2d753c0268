/*
 * Reduces a stream of (previous, current) sync-status pairs to results for one waypoint on one
 * unit. True means the push that just ended or moved on reached this unit with the uuid and read
 * successfully. Other relevant endings give false, and mapNotNull drops unrelated pairs.
 */
package ui.navigationv2.util

import com.garmin.explore.sync.library.device.SyncReadStatus
import device.unit.UnitId
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import app.library.sync.SyncDirection
import app.library.sync.SyncStatus

internal fun Flow<Pair<SyncStatus, SyncStatus>>.waypointSyncResponse(
    unitId: UnitId,
    uuid: UUID,
): Flow<Boolean> = mapNotNull { (previousItem, currentItem) ->
    when {
        // Sync ended or flipped back to reading: a transfer of another unit emits nothing;
        // otherwise true only if the last push went to this unit, carried the uuid and read
        // successfully, else false.
        currentItem.direction == SyncDirection.None ||
                (previousItem.direction is SyncDirection.ToDevice &&
                        currentItem.direction is SyncDirection.FromDevice) -> {
            val direction = previousItem.direction
            // A None previous direction leaves device null, so the pair gives false rather than
            // being dropped; for example, None followed by None emits false.
            val device = (direction as? SyncDirection.ToDevice)?.device ?: (direction as? SyncDirection.FromDevice)?.device
            if (device != null && device.unitId != unitId) {
                null
            } else {
                direction is SyncDirection.ToDevice && uuid in previousItem.waypointsUUID &&
                        previousItem.syncReadStatus == SyncReadStatus.SUCCESS
            }
        }

        previousItem.direction is SyncDirection.ToDevice &&
                currentItem.direction is SyncDirection.ToDevice -> {
            val previousDirection = previousItem.direction
            val currentDirection = currentItem.direction
            // Local copies let the ToDevice checks smart-cast so device can be read.
            if (previousDirection is SyncDirection.ToDevice && currentDirection is SyncDirection.ToDevice) {
                // Both pushes must target this unit and the uuid must leave the list between them;
                // for example, [a, b] then [b] settles a's result from the earlier read status.
                if (previousDirection.device.unitId == unitId &&
                    currentDirection.device.unitId == unitId &&
                    uuid in previousItem.waypointsUUID && uuid !in currentItem.waypointsUUID
                ) {
                    previousItem.syncReadStatus == SyncReadStatus.SUCCESS
                } else {
                    null
                }
            } else {
                null
            }
        }

        else -> null
    }
}
