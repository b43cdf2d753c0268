package ui.navigationv2.util

import app.library.sync.SyncDirection
import app.library.sync.SyncStatus
import com.garmin.explore.sync.library.device.SyncReadStatus
import device.unit.UnitId
import kotlinx.coroutines.flow.FlowCollector
import java.util.UUID

class LineSyncResponseCollector(
    private val collector: FlowCollector<Boolean>,
    private val unitId: UnitId,
    private val uuid: UUID
) : FlowCollector<Pair<SyncStatus, SyncStatus>> {
    override suspend fun emit(value: Pair<SyncStatus, SyncStatus>) {
        val previous = value.first
        val current = value.second
        // This stays null when the change is not about this item, so nothing is emitted for it.
        var emittable: Boolean? = null

        // Direction went to None, or switched from ToDevice to FromDevice: check the transfer that just ended
        if (current.direction == SyncDirection.None
            || previous.direction is SyncDirection.ToDevice && current.direction is SyncDirection.FromDevice
        ) {
            // A transfer of another unit emits nothing. Any other ending emits false unless it was
            // this item's push to this unit and it read successfully.
            val direction = previous.direction
            val device = (direction as? SyncDirection.ToDevice)?.device ?: (direction as? SyncDirection.FromDevice)?.device
            if (device == null || device.unitId == unitId) {
                emittable = direction is SyncDirection.ToDevice && previous.itemUuid == uuid
                        && previous.syncReadStatus == SyncReadStatus.SUCCESS
            }
        } else if (previous.direction is SyncDirection.ToDevice && current.direction is SyncDirection.ToDevice) {
            // Same unit moved on to another item
            val previousDirection = previous.direction as SyncDirection.ToDevice
            val currentDirection = current.direction as SyncDirection.ToDevice
            // Both steps must target this unit, and the item must change away from uuid. Otherwise
            // nothing is emitted.
            if (previousDirection.device.unitId == unitId && currentDirection.device.unitId == unitId
                && previous.itemUuid == uuid && current.itemUuid != uuid
            ) {
                emittable = previous.syncReadStatus == SyncReadStatus.SUCCESS
            }
        }

        // Only a decided transfer produces output; null means skip.
        if (emittable != null) collector.emit(emittable)
    }
}
