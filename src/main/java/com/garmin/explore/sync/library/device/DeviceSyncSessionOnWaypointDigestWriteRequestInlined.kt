/*
 * Handles waypoint digest writes the same way as digest reads: it checks cancellation, resets the
 * timeout, reports a from-device status and hands the request to the waypoint session.
 */
package com.garmin.explore.sync.library.device

import app.library.sync.SyncDirection
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

suspend inline fun DeviceSyncSession.onWaypointDigestWriteRequestInlined(scope: CoroutineScope, request: ExploreLibrarySyncService.WaypointDigestWriteRequest): ExploreLibrarySyncService.WaypointDigestWriteResponse? {
    scope.ensureActive()

    resetTimeout()
    syncLogger.logVerbose("{}: Received WaypointDigestWriteRequest", deviceInfo)
    // During a historical sync the status is reported as HistoricalSync rather than
    // WaypointDigest.
    listener.onSyncStatusChanged(
        SyncDirection.FromDevice(device),
        if (isHistoricalSync()) SyncCategory.HistoricalSync else SyncCategory.WaypointDigest
    )
    return waypointSession!!.handleDigestWrite(device.unitId, request)
}
