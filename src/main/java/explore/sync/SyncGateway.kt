package explore.sync

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.StartSyncRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.StartSyncResponse
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.SyncFinishedNotification
import device.unit.UnitId

/**
 * Every call addresses the device by both its UnitId and its MAC address.
 */
interface SyncGateway {

    suspend fun startSync(
        unitId: UnitId,
        macAddress: String,
        request: StartSyncRequest
    ): StartSyncResponse?

    /**
     * Suspends until a SyncFinishedNotification for that unit is returned, or null when none arrives.
     */
    suspend fun fetchSyncNotification(
        unitId: UnitId,
        macAddress: String
    ): SyncFinishedNotification?
}
