/*
 * Single suspending call that sends a StartSyncRequest for a unit and MAC address. Unlike
 * SyncGateway.startSync, its declared response is non-null.
 */
package explore.sync

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.StartSyncRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.StartSyncResponse
import device.unit.UnitId

interface SyncStarter {
    suspend fun startSync(
        unitId: UnitId,
        macAddress: String,
        request: StartSyncRequest
    ): StartSyncResponse
}
