/*
 * Maps sync statuses to pairs of a unit id and whether a navigation line is being synced. Statuses
 * not coming from a device with a unit id are dropped.
 */
package ui.navigationv2.util

import com.garmin.explore.sync.library.device.SyncItemType
import device.unit.UnitId
import kotlinx.coroutines.flow.FlowCollector
import app.library.sync.SyncDirection
import app.library.sync.SyncStatus

class SyncingNavigationLineCollector(private val collector: FlowCollector<Pair<UnitId, Boolean>>) : FlowCollector<SyncStatus> {
    override suspend fun emit(value: SyncStatus) {
        // Any direction other than FromDevice, or a null device, leaves unitId null, so nothing is
        // emitted.
        val device = (value.direction as? SyncDirection.FromDevice)?.device
        val unitId = device?.unitId
        if (unitId != null) {
            // For example, a FromDevice status with item type NavigationLine emits (unitId, true).
            // Any other item type emits (unitId, false).
            collector.emit(unitId to (value.itemType == SyncItemType.NavigationLine))
        }
    }
}
