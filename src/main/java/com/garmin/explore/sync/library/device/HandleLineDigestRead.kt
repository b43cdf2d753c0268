/*
 * Answers a device's line digest read request. It checks for cancellation, restarts the timeout
 * and reports a to-device line digest status without item details. It then returns the line
 * session's possibly null answer for the device's own unit id.
 */
package com.garmin.explore.sync.library.device

import app.library.sync.SyncDirection
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun DeviceSyncSession.handleLineDigestRead(
    request: ExploreLibrarySyncService.LineDigestReadRequest
): ExploreLibrarySyncService.LineDigestReadResponse? {
    currentCoroutineContext().ensureActive()
    resetTimeout()
    syncLogger.logVerbose("{}: Received LineDigestReadRequest", deviceInfo)

    listener.onSyncStatusChanged(
        direction = SyncDirection.ToDevice(device),
        category = SyncCategory.LineDigest,
    )
    val response: ExploreLibrarySyncService.LineDigestReadResponse? =
        lineSession!!.onLineDigestReadRequest(
            unitId = device.unitId,
            request = request,
        )
    return response
}
