/*
 * Takes smart protobuf requests from a connected device, decodes each into an explore library sync
 * service message and sends it on to a sync starter or to a request sender, then encodes any reply
 * back into a smart response. The same adapter works in both directions: toService decodes the
 * incoming request and toSmart encodes the reply. All handling runs in the coroutine context of
 * the device's job, which is looked up in the registry by unit id. A null reply, an unmatched
 * variant or a missing job all yield EmptyResponse, while a sync-finished notification yields
 * MissingResponse.
 */
package com.garmin.explore.deviceinteraction.library

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.deviceinteraction.sync.SyncStoppedReason
import com.garmin.proto.generated.GDISmartProto
import device.unit.UnitId
import app.device3.DeviceJobRegistry
import devicelink.SmartRequestClient
import explore.sync.ExploreLibrarySyncServiceAdapter
import explore.sync.SyncRequestSender
import explore.sync.SyncStarter
import kotlinx.coroutines.withContext

/**
 * Implements SmartRequestClient so the device link can hand it requests; it keeps no state of its
 * own beyond the four collaborators passed in.
 */
internal class IncomingExploreLibrarySyncProtobufDelegate(
    private val exploreLibrarySyncServiceAdapter: ExploreLibrarySyncServiceAdapter,
    private val exploreSyncMessageScheduler: SyncRequestSender,
    private val incomingExploreLibraryStartSyncRequestHandler: SyncStarter,
    private val connectedDeviceJobTable: DeviceJobRegistry,
) : SmartRequestClient {
    // Handled within the job of the connected device; without one there is no response.
    override suspend fun sendSmartRequest(
        unitId: UnitId,
        macAddress: String,
        request: GDISmartProto.Smart,
    ): SmartRequestClient.SmartResponse =
        connectedDeviceJobTable.getJob(unitId)?.let { deviceJob ->
            withContext(deviceJob) {
                // The branches test the runtime type of the decoded message, so inside each branch
                // exploreSync is smart-cast to that variant. The value of this when becomes the
                // result of withContext.
                when (val exploreSync = exploreLibrarySyncServiceAdapter.toService(request)) {
                    is ExploreLibrarySyncService.StartSyncRequest -> {
                        // A start-sync request goes to the dedicated starter rather than to the
                        // request sender; its result, which may be null, is converted like every
                        // other reply.
                        incomingExploreLibraryStartSyncRequestHandler.startSync(unitId, macAddress, exploreSync).let {
                            mapService(it)
                        }
                    }
                    is ExploreLibrarySyncService.SyncFinishedNotification -> {
                        // The sender is told the session ended, with DeviceReason passed as the
                        // stop reason.
                        exploreSyncMessageScheduler.onSyncFinished(unitId, exploreSync, SyncStoppedReason.DeviceReason)
                        // No reply is encoded here, and MissingResponse is kept apart from the
                        // EmptyResponse used for null replies.
                        SmartRequestClient.SmartResponse.MissingResponse
                    }
                    is ExploreLibrarySyncService.CollectionListWriteRequest ->
                        exploreSyncMessageScheduler.sendCourseUpdate(unitId, macAddress, exploreSync).let {
                            // For example, a CollectionListWriteRequest goes to sendCourseUpdate.
                            // If that returns a service message, it is encoded and wrapped in
                            // Response; if it returns null, the caller gets EmptyResponse.
                            mapService(it)
                        }
                    is ExploreLibrarySyncService.CollectionDigestWriteRequest ->
                        exploreSyncMessageScheduler.sendSyncStart(unitId, macAddress, exploreSync).let {
                            mapService(it)
                        }
                    is ExploreLibrarySyncService.CollectionDigestReadRequest ->
                        exploreSyncMessageScheduler.sendStatus(unitId, macAddress, exploreSync).let {
                            mapService(it)
                        }
                    is ExploreLibrarySyncService.CollectionReadRequest ->
                        exploreSyncMessageScheduler.sendDeviceSettings(unitId, macAddress, exploreSync).let {
                            mapService(it)
                        }
                    is ExploreLibrarySyncService.CollectionDataReadyRequest ->
                        exploreSyncMessageScheduler.sendLibraryUpdate(unitId, macAddress, exploreSync).let {
                            mapService(it)
                        }

                    is ExploreLibrarySyncService.WaypointDigestWriteRequest ->
                        exploreSyncMessageScheduler.sendRoutingUpdate(unitId, macAddress, exploreSync).let {
                            // The waypoint requests follow the same pattern as the collection
                            // ones: one sender call per variant, with the reply passed through
                            // mapService.
                            mapService(it)
                        }
                    is ExploreLibrarySyncService.WaypointDigestReadRequest ->
                        exploreSyncMessageScheduler.sendWaypointUpdate(unitId, macAddress, exploreSync).let {
                            mapService(it)
                        }
                    is ExploreLibrarySyncService.WaypointReadRequest ->
                        exploreSyncMessageScheduler.sendItemDelete(unitId, macAddress, exploreSync).let {
                            mapService(it)
                        }
                    is ExploreLibrarySyncService.WaypointDataReadyRequest ->
                        exploreSyncMessageScheduler.sendItemRequest(unitId, macAddress, exploreSync).let {
                            mapService(it)
                        }

                    is ExploreLibrarySyncService.ActiveLineDigestWriteRequest ->
                        exploreSyncMessageScheduler.sendMapUpdate(unitId, macAddress, exploreSync).let {
                            // The active-line digest write has its own sender call, separate from
                            // the line digest write that follows.
                            mapService(it)
                        }

                    is ExploreLibrarySyncService.LineDigestWriteRequest ->
                        exploreSyncMessageScheduler.sendLineUpdate(unitId, macAddress, exploreSync).let {
                            mapService(it)
                        }
                    is ExploreLibrarySyncService.LineDigestReadRequest ->
                        exploreSyncMessageScheduler.sendTrackingEvent(unitId, macAddress, exploreSync).let {
                            mapService(it)
                        }
                    is ExploreLibrarySyncService.LineReadRequest ->
                        exploreSyncMessageScheduler.sendCapabilities(unitId, macAddress, exploreSync).let {
                            mapService(it)
                        }
                    is ExploreLibrarySyncService.LineDataReadyRequest ->
                        exploreSyncMessageScheduler.sendActiveLines(unitId, macAddress, exploreSync).let {
                            mapService(it)
                        }
                    is ExploreLibrarySyncService.ChangeSummaryRequest ->
                        exploreSyncMessageScheduler.sendGroupUpdate(unitId, macAddress, exploreSync).let {
                            // Change summaries are the last matched variant; any reply they
                            // produce is converted like the rest.
                            mapService(it)
                        }

                    else -> null.let {
                        // Any decoded type not matched above, including a null from toService,
                        // ends here. Passing null through mapService gives EmptyResponse, the same
                        // result as a null reply from a sender.
                        mapService(it)
                    }
                }
            }
        } ?: SmartRequestClient.SmartResponse.EmptyResponse

    /**
     * Turns a sender or starter reply into the client's response type by encoding it with the same
     * adapter that decoded the request. Because of that, the outgoing protobuf follows the same
     * mapping as the incoming one.
     */
    private fun mapService(smart: ExploreLibrarySyncService?): SmartRequestClient.SmartResponse {
        return when (smart) {
            // A null reply means there is nothing to send back, so the client answers with an
            // empty response rather than an error.
            null -> SmartRequestClient.SmartResponse.EmptyResponse
            else ->
                SmartRequestClient.SmartResponse.Response(
                    exploreLibrarySyncServiceAdapter.toSmart(smart),
                )
        }
    }
}
