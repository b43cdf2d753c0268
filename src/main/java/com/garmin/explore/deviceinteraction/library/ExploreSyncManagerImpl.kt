/*
 * Links library sync between the sync gateway and a connected device. Outgoing messages are turned
 * into smart protobufs and sent through the protobuf handler looked up by MAC address. Replies are
 * turned back into models and narrowed to the expected type. When the connection lifecycle reports
 * a disconnect, the scheduler is told that sync finished, with the Disconnected reason.
 */
package com.garmin.explore.deviceinteraction.library

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate
import com.garmin.explore.deviceinteraction.sync.SyncStoppedReason
import com.garmin.explore.deviceinteraction.unwrapOr
import device.unit.UnitId
import explore.sync.ExploreLibrarySyncServiceAdapter
import explore.sync.SyncGateway
import explore.sync.SyncRequestSender

class ExploreSyncManagerImpl(
    private val exploreLibrarySyncServiceAdapter: ExploreLibrarySyncServiceAdapter,
    private val exploreSyncMessageScheduler: SyncRequestSender,
    private val remoteGdiHolder: RemoteGdiHolder,
) : SyncGateway, GfdiConnectionLifecycleDelegate {


    override suspend fun fetchSyncNotification(unitId: UnitId, macAddress: String): ExploreLibrarySyncService.SyncFinishedNotification? {
            // A FAILED SyncFinishedNotification is always the message sent. The method returns
            // whatever notification the device sends back.
            val response = ExploreLibrarySyncService.SyncFinishedNotification(ExploreLibrarySyncService.SyncFinishedStatus.FAILED)

        // The result is null in three cases: no handler exists for the MAC address, the send
        // yields no reply, or the reply converts to a different message type.
        return remoteGdiHolder.getProtobufHandler(macAddress)
            .unwrapOr(null)?.let { protobufHandler ->
                val smart = exploreLibrarySyncServiceAdapter.toSmart(response)
                val result = protobufHandler.sendProtobufRequestAsync(smart)?.let {
                    exploreLibrarySyncServiceAdapter.fromSmart(it)
                }
                // as? yields null instead of throwing when the reply is some other type.
                result as? ExploreLibrarySyncService.SyncFinishedNotification
            }
    }

    override suspend fun startSync(
        unitId: UnitId,
        macAddress: String,
        request: ExploreLibrarySyncService.StartSyncRequest
    ): ExploreLibrarySyncService.StartSyncResponse? {
        // This has the same null cases as fetchSyncNotification, but the reply must convert to a
        // StartSyncResponse.
        return remoteGdiHolder.getProtobufHandler(macAddress)
            .unwrapOr(null)?.let { protobufHandler ->
                val smart = exploreLibrarySyncServiceAdapter.toSmart(request)
                val result = protobufHandler.sendProtobufRequestAsync(smart)?.let {
                    exploreLibrarySyncServiceAdapter.fromSmart(it)
                }
                result as? ExploreLibrarySyncService.StartSyncResponse
            }
    }

    override suspend fun onDisconnected(unitId: UnitId) {
        stopSync(unitId, SyncStoppedReason.Disconnected)
    }

    /**
     * This only informs the scheduler. Nothing is sent to the device, and the call does not
     * suspend.
     */
    fun stopSync(unitId: UnitId, reason: SyncStoppedReason) {
        // The status is null here, unlike fetchSyncNotification, which sends FAILED. The reason goes to
        // the scheduler alongside the notification.
        exploreSyncMessageScheduler.onSyncFinished(unitId, ExploreLibrarySyncService.SyncFinishedNotification(null), reason)
    }
}
