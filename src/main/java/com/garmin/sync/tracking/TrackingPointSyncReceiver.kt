/*
 * Receives item references during a sync and keeps only the location data whose sync ID matches
 * this receiver's. It saves that data to the store under the session and tracks the newest
 * timestamp across batches. Full items are ignored. Only a Completed transfer records that
 * timestamp as the sync mark.
 */
package com.garmin.sync.tracking

import com.garmin.explore.devicedefs.smart.GixServiceModel
import device.unit.UnitId
import gfdi.handlers.SyncHandler
import com.garmin.android.monkeybrains.TransferState
import shared.core.tracking.store.TrackingPointStore
import shared.core.tracking.util.logTransferState
import java.util.Date
import java.util.UUID

class TrackingPointSyncReceiver(
    private val store: TrackingPointStore,
    private val session: UnitId,
    private val syncId: UUID
) : SyncHandler {

    private var latestDate: Date? = null

    override suspend fun receiveItemReferences(
        references: List<GixServiceModel.ItemReference>,
        requests: GixServiceModel.SyncRequest
    ): SyncHandler.Result {
        val locationData = references.mapNotNull {
            val reference = it.location()?.data()
            return@mapNotNull if (syncId == reference?.syncId()) reference else null
        }
        store.save(session, locationData)

        // Merges this batch's timestamps with the prior maximum, where null counts as 0. With
        // times 5000 and 9000 and a prior 7000, the result is 9000. An empty batch keeps the prior
        // value.
        latestDate = (locationData.map { it.timestamp() } + latestDate).maxByOrNull { it?.time ?: 0L }

        return SyncHandler.Result(emptyList())
    }

    override suspend fun receiveItems(
        items: List<GixServiceModel.Item>,
        references: List<GixServiceModel.ItemReference>,
        requests: GixServiceModel.SyncRequest
    ) {}

    override suspend fun transferCompleted(state: TransferState) {
        logTransferState(state)
        when (state) {
            // If no matching reference arrived, latestDate stays null and no mark is written.
            TransferState.Completed -> latestDate?.let { store.markSynced(session, syncId, it) }
            TransferState.Cancelled,
            TransferState.Failed,
            is TransferState.Error -> {}
            is TransferState.Paused -> {}
        }
    }
}
