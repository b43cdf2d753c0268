/*
 * Answers a device's line read request by asking the line session for the line and logging the
 * status and uuid. It then reports a to-device line status, translating the session's status into
 * a sync read status. The status is shown only when the response carries a line that differs from
 * the empty line built from the request's data request.
 */
package com.garmin.explore.sync.library.device

import app.library.sync.SyncDirection
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import device.unit.UnitId
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun DeviceSyncSession.handleLineRead(
    request: ExploreLibrarySyncService.LineReadRequest,
    unitId: UnitId,
): ExploreLibrarySyncService.LineReadResponse {
    currentCoroutineContext().ensureActive()
    resetTimeout()
    syncLogger.logVerbose("{}: Received LineReadRequest", deviceInfo)

    val response: ExploreLibrarySyncService.LineReadResponse =
        lineSession!!.onLineReadRequest(unitId = unitId, request = request)

    syncLogger.logVerbose(
        "{}: Sending LineReadResponse with status: {}, uuid: {}",
        deviceInfo,
        response.status.toString(),
        response.line?.uuid.toString(),
    )

    // Example: a null line gives false. A line whose request has no data request gives true. A
    // line equal to the one built from the data request and this unit id gives false, which hides
    // the status.
    val isUpdated =
        (response.line != null) && (response.line.isRequestDifferent(request.dataRequest, unitId))
    listener.onSyncStatusChanged(
        direction = SyncDirection.ToDevice(device),
        category = SyncCategory.Line,
        itemUuid = response.line?.uuid,
        displayStatus = isUpdated,
        syncReadStatus = response.status.toSyncReadStatus(),
    )
    return response
}

/**
 * True when the line carries more than the empty line that the data request alone describes.
 */
private fun ExploreLibrarySyncService.Line.isRequestDifferent(
    request: ExploreLibrarySyncService.LineDataRequestOp?,
    unitId: UnitId,
): Boolean = request == null || this != ExploreLibrarySyncService.Line.create(request, unitId)
