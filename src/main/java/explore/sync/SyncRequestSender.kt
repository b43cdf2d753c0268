/*
 * Declares sends for single library sync requests to one device. Each suspend method takes the
 * device's UnitId and MAC address plus exactly one request type, and returns an
 * ExploreLibrarySyncService value. No request type is taken by more than one method. The only
 * non-suspending member, onSyncFinished, takes no MAC address.
 */
package explore.sync

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.ActiveLineDigestWriteRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.ChangeSummaryRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDataReadyRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDigestReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionDigestWriteRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionListWriteRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.CollectionReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineDataReadyRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineDigestReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineDigestWriteRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.SyncFinishedNotification
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDataReadyRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDigestReadRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointDigestWriteRequest
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.WaypointReadRequest
import com.garmin.explore.deviceinteraction.sync.SyncStoppedReason
import device.unit.UnitId

interface SyncRequestSender {
    /**
     * Takes a CollectionDigestWriteRequest.
     */
    suspend fun sendSyncStart(
        unitId: UnitId,
        macAddress: String,
        request: CollectionDigestWriteRequest
    ): ExploreLibrarySyncService

    /**
     * Takes a CollectionDataReadyRequest.
     */
    suspend fun sendLibraryUpdate(
        unitId: UnitId,
        macAddress: String,
        request: CollectionDataReadyRequest
    ): ExploreLibrarySyncService

    /**
     * Takes a LineReadRequest.
     */
    suspend fun sendCapabilities(
        unitId: UnitId,
        macAddress: String,
        request: LineReadRequest
    ): ExploreLibrarySyncService

    /**
     * Takes a CollectionReadRequest.
     */
    suspend fun sendDeviceSettings(
        unitId: UnitId,
        macAddress: String,
        request: CollectionReadRequest
    ): ExploreLibrarySyncService

    /**
     * Takes a CollectionListWriteRequest.
     */
    suspend fun sendCourseUpdate(
        unitId: UnitId,
        macAddress: String,
        request: CollectionListWriteRequest
    ): ExploreLibrarySyncService

    /**
     * Takes a ChangeSummaryRequest.
     */
    suspend fun sendGroupUpdate(
        unitId: UnitId,
        macAddress: String,
        request: ChangeSummaryRequest
    ): ExploreLibrarySyncService

    /**
     * Takes a WaypointDataReadyRequest.
     */
    suspend fun sendItemRequest(
        unitId: UnitId,
        macAddress: String,
        request: WaypointDataReadyRequest
    ): ExploreLibrarySyncService

    /**
     * Takes a WaypointDigestReadRequest.
     */
    suspend fun sendWaypointUpdate(
        unitId: UnitId,
        macAddress: String,
        request: WaypointDigestReadRequest
    ): ExploreLibrarySyncService

    /**
     * Takes a WaypointDigestWriteRequest.
     */
    suspend fun sendRoutingUpdate(
        unitId: UnitId,
        macAddress: String,
        request: WaypointDigestWriteRequest
    ): ExploreLibrarySyncService

    /**
     * Takes a LineDigestWriteRequest.
     */
    suspend fun sendLineUpdate(
        unitId: UnitId,
        macAddress: String,
        request: LineDigestWriteRequest
    ): ExploreLibrarySyncService

    /**
     * Takes a LineDataReadyRequest.
     */
    suspend fun sendActiveLines(
        unitId: UnitId,
        macAddress: String,
        request: LineDataReadyRequest
    ): ExploreLibrarySyncService

    /**
     * Takes a LineDigestReadRequest.
     */
    suspend fun sendTrackingEvent(
        unitId: UnitId,
        macAddress: String,
        request: LineDigestReadRequest
    ): ExploreLibrarySyncService

    /**
     * Takes a WaypointReadRequest.
     */
    suspend fun sendItemDelete(
        unitId: UnitId,
        macAddress: String,
        request: WaypointReadRequest
    ): ExploreLibrarySyncService

    /**
     * Takes an ActiveLineDigestWriteRequest.
     */
    suspend fun sendMapUpdate(
        unitId: UnitId,
        macAddress: String,
        request: ActiveLineDigestWriteRequest
    ): ExploreLibrarySyncService

    /**
     * Takes a CollectionDigestReadRequest.
     */
    suspend fun sendStatus(
        unitId: UnitId,
        macAddress: String,
        request: CollectionDigestReadRequest
    ): ExploreLibrarySyncService

    /**
     * Reports the end of a sync for a unit from the finished notification and stop reason.
     * isHistoricalSyncForceSkip defaults to false, so callers pass it only to set it.
     */
    fun onSyncFinished(unitId: UnitId,
                       notification: SyncFinishedNotification,
                       syncStoppedReason: SyncStoppedReason,
                       isHistoricalSyncForceSkip: Boolean = false): ExploreLibrarySyncService
}
