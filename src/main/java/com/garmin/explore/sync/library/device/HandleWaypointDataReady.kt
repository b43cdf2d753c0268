/*
 * Handles a device's notice that waypoint data is ready. After the cancellation check and timeout
 * reset, it cancels the pending collection read status job and reports a from-device status,
 * either as historical sync or as waypoint. It then returns the waypoint session's possibly null
 * result.
 */
package com.garmin.explore.sync.library.device

import app.library.sync.SyncDirection
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun DeviceSyncSession.handleWaypointDataReady(
    request: ExploreLibrarySyncService.WaypointDataReadyRequest
): ExploreLibrarySyncService? {
    currentCoroutineContext().ensureActive()
    resetTimeout()

    collectionSyncHelper.cancelCollectionReadStatusJob()

    syncLogger.logVerbose("{}: Received WaypointDataReadyRequest", deviceInfo)

    listener.onSyncStatusChanged(
        direction = SyncDirection.FromDevice(device),
        category = if (isHistoricalSync()) SyncCategory.HistoricalSync else SyncCategory.Waypoint,
        displayStatus = true,
    )
    return waypointSession!!.handleWaypointDataReady(unitId = device.unitId, request)
}
