/*
 * Starts a sync session for a device by MAC address and passes on the retry-on-fail flag read from
 * Android resources. When the session service gives no response, it answers REJECTED and asks an
 * Android service to queue a delayed sync for that unit.
 */
package sync.device

import android.content.Context
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.sync.library.device.DeviceSyncService
import device.unit.UnitId
import explore.sync.SyncStarter
import sync.SyncSchedulerAndroidService

class ExploreDefaultProtobufDelegate(private val context: Context, private val deviceSyncService: DeviceSyncService) : SyncStarter {

    override suspend fun startSync(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.StartSyncRequest
    ): ExploreLibrarySyncService.StartSyncResponse {
        // A null response becomes a REJECTED response, and any non-null response is returned
        // unchanged.
        return when (val response = deviceSyncService.startSyncSession(macAddress, request, context.resources.getBoolean(R.bool.enable_sync_retry_on_fail))) {
            null -> ExploreLibrarySyncService.StartSyncResponse(ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.REJECTED).also {
                if (it.status == ExploreLibrarySyncService.StartSyncResponse.StartSyncStatus.REJECTED) {
                    // startService can throw, for example while the app is in the background on
                    // newer Android versions; runCatching drops that failure so the caller still
                    // gets REJECTED.
                    runCatching {
                        context.startService(
                            SyncSchedulerAndroidService.createQueueDelayedIntent(context, macAddress, unitId)
                        )
                    }
                }
            }
            else -> response
        }
    }

}
