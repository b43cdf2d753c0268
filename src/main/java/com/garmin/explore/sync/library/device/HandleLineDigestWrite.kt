package com.garmin.explore.sync.library.device

import app.library.sync.SyncDirection
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import device.unit.UnitId
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * The return type is broad because, outside a historical sync, any response from the line session
 * is passed through as it is.
 */
internal suspend fun DeviceSyncSession.handleLineDigestWrite(
    request: ExploreLibrarySyncService.LineDigestWriteRequest,
    unitId: UnitId,
): ExploreLibrarySyncService? {
    currentCoroutineContext().ensureActive()
    resetTimeout()
    syncLogger.logVerbose("{}: Received LineDigestWriteRequest", deviceInfo)

    listener.onSyncStatusChanged(
        direction = SyncDirection.FromDevice(device),
        category = if (isHistoricalSync()) SyncCategory.HistoricalSync else SyncCategory.LineDigest,
    )
    val response: ExploreLibrarySyncService? =
        lineSession!!.onLineDigestWriteRequest(unitId = device.unitId, request = request)
    if (!isHistoricalSync()) {
        return response
    }
    // In a historical sync, a null response, another response type or a missing lineReadOp all
    // skip the unit. The device then gets an ERROR write response.
    val writeResponse = response as? ExploreLibrarySyncService.LineDigestWriteResponse

    if (writeResponse?.lineReadOp == null) {
        markHistoricalSyncSkip(unitId = unitId)
        return ExploreLibrarySyncService.LineDigestWriteResponse(
            status = ExploreLibrarySyncService.WriteStatus.ERROR,
            lineReadOp = null,
        )
    }

    return response
}
