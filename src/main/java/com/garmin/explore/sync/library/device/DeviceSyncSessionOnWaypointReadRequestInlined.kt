/*
 * Serves a device's waypoint read request by getting the response from the waypoint session first,
 * so that the listener's status update can carry the returned waypoint UUIDs, the read status and
 * a display flag.
 */
package com.garmin.explore.sync.library.device

import app.library.sync.SyncDirection
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

@Suppress("NOTHING_TO_INLINE")
suspend inline fun DeviceSyncSession.onWaypointReadRequestInlined(scope: CoroutineScope, request: ExploreLibrarySyncService.WaypointReadRequest): ExploreLibrarySyncService.WaypointReadResponse? {
    scope.ensureActive()

    resetTimeout()
    syncLogger.logVerbose("{}: Received WaypointReadRequest", deviceInfo)
    val response = waypointSession!!.handleDataRead(device.unitId, request)
    syncLogger.logVerbose("{}: Sending WaypointReadResponse with status: {}", deviceInfo, response.status.toString())
    // displayStatus is true when isDifferentFromDefault() is true for any returned waypoint; an
    // empty list gives false.
    val containsMissingData = response.waypoints.any { it.isDifferentFromDefault()}
    val waypointIds = response.waypoints.map { it.uuid }
    listener.onSyncStatusChanged(
        SyncDirection.ToDevice(device),
        SyncCategory.Waypoint,
        displayStatus = containsMissingData,
        waypointsUUID = waypointIds,
        syncReadStatus = response.status.toSyncReadStatus()
    )
    return response
}
