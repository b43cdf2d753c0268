/*
 * Answers a device's waypoint digest read request: after a cancellation check and a timeout reset,
 * it reports a to-device WaypointDigest status to the listener, then hands the request to the
 * waypoint session.
 */
package com.garmin.explore.sync.library.device

import app.library.sync.SyncDirection
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

suspend inline fun DeviceSyncSession.onWaypointDigestReadRequestInlined(scope: CoroutineScope, request: ExploreLibrarySyncService.WaypointDigestReadRequest): ExploreLibrarySyncService.WaypointDigestReadResponse? {
    scope.ensureActive()

    resetTimeout()
    syncLogger.logVerbose("{}: Received WaypointDigestReadRequest", deviceInfo)
    val direction: SyncDirection = SyncDirection.ToDevice(device)
    val category: SyncCategory = SyncCategory.WaypointDigest
    listener.onSyncStatusChanged(direction, category)
    // waypointSession must be set before this runs; if it is null, the !! operator throws
    // NullPointerException.
    return waypointSession!!.handleDigestRead(device.unitId, request)
}
