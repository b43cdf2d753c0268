/*
 * Handles a device's notice that line data is ready: the line session builds a response, and that
 * response decides between reporting progress and skipping. Outside a historical sync, or when the
 * response asks for more data, a from-device status is reported and the session's response is
 * returned. Otherwise the unit is marked skipped and an empty response goes back instead.
 */
package com.garmin.explore.sync.library.device

import app.library.sync.SyncDirection
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import device.unit.UnitId
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun DeviceSyncSession.handleLineDataReady(
    request: ExploreLibrarySyncService.LineDataReadyRequest,
    unitId: UnitId,
): ExploreLibrarySyncService.LineDataReadyResponse {
    currentCoroutineContext().ensureActive()
    resetTimeout()
    // The pending collection read status job is cancelled before the line data is handled.
    collectionSyncHelper.cancelCollectionReadStatusJob()
    syncLogger.logVerbose("{}: Received LineDataReadyRequest", deviceInfo)
    val response: ExploreLibrarySyncService.LineDataReadyResponse =
        lineSession!!.onLineDataReadyRequest(request = request)
    // Example: a historical sync whose response has a null next request takes the else branch. A
    // normal sync always reports, and the line type is shown only when the next request names a
    // part.
    if (!isHistoricalSync() || (response.nextDataRequest != null)) {
        listener.onSyncStatusChanged(
            direction = SyncDirection.FromDevice(device),
            category = if (isHistoricalSync()) SyncCategory.HistoricalSync else SyncCategory.Line,
            itemUuid = with(syncStatusUtil) { request.trackUuid },
            itemType =
                with(syncStatusUtil) { request.getLineType() }
                    ?.takeIf { response.nextDataRequest?.part != null },
            itemName = with(syncStatusUtil) { request.lineDescription },
            itemCount = with(syncStatusUtil) { request.pointCount },
            displayStatus = true,
        )
    } else {
        // During a historical sync with no further data requested, skip this unit and answer without a request
        markHistoricalSyncSkip(unitId = unitId)
        return ExploreLibrarySyncService.LineDataReadyResponse(nextDataRequest = null)
    }
    return response
}
