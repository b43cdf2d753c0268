/*
 * Answers a device's collection read request by reporting a to-device collection status with the
 * request's uuid, name and item count, then handing the request to the collection session and
 * returning that session's response unchanged.
 */
package com.garmin.explore.sync.library.device

import app.library.sync.SyncDirection
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun DeviceSyncSession.handleCollectionRead(
    request: ExploreLibrarySyncService.CollectionReadRequest
): ExploreLibrarySyncService.CollectionReadResponse {
    // The cancellation check comes first, so a cancelled sync throws before any timeout reset or
    // status report.
    currentCoroutineContext().ensureActive()
    resetTimeout()
    syncLogger.logVerbose("{}: Received CollectionReadRequest", deviceInfo)

    listener.onSyncStatusChanged(
        direction = SyncDirection.ToDevice(device),
        category = SyncCategory.Collection,
        itemUuid = with(syncStatusUtil) { request.collectionUuid },
        itemName = with(syncStatusUtil) { request.collectionName },
        itemCount = with(syncStatusUtil) { request.getItemCount() },
        displayStatus = true,
    )

    // The non-null assertion throws if no collection session is set, so one must exist before this
    // request arrives.
    val response: ExploreLibrarySyncService.CollectionReadResponse =
        collectionSession!!.handleCollectionDataRequest(request = request)
    syncLogger.logVerbose(
        "{}: Sending CollectionReadResponse with status: {}",
        deviceInfo,
        response.status.toString(),
    )
    return response
}
