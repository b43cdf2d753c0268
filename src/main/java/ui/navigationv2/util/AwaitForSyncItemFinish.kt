/*
 * Races the item's own sync response against the unit's whole sync finishing and returns whichever
 * resolves first, with true when the device sync wins.
 */
package ui.navigationv2.util

import com.garmin.explore.library.datastore.CollectionObjectReference
import device.unit.UnitId
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import ui.navigationv2.model.NavigationItem

internal suspend fun NavigationCapableDevicesHelper.awaitForSyncItemFinish(
    navigationItem: NavigationItem.LibraryItem,
    unitId: UnitId,
) = coroutineScope {
    val syncItemDeferred = async {
        // Any item type other than POINT is handled as a line.
        if (navigationItem.itemType != CollectionObjectReference.Type.POINT) {
            awaitForLineSyncResponseFor(unitId, navigationItem.itemUuid)
        } else {
            awaitForWaypointSyncResponseFor(unitId, navigationItem.itemUuid)
        }
    }
    val syncFinished = launch {
        awaitForSyncDeviceToFinishFor(unitId)
    }

    select {
        syncItemDeferred.onAwait { it }
        syncFinished.onJoin { true }
    }.also {
        // Cancelling both children lets coroutineScope return without waiting for the loser.
        syncItemDeferred.cancel()
        syncFinished.cancel()
    }
}
