/*
 * Receives message status sync for one unit. The status repository resolves incoming references
 * into ids to send and ids to request, which go back as two groups. Incoming items are split into
 * read receipts and status payloads and stored in one call. When a transfer ends, only a completed
 * one with a known end date records the unit as synced up to that date.
 */
package com.garmin.sync.messages

import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.devicedefs.smart.MessageDateRangeQuery
import java.util.UUID
import shared.common.data.db.store.message.sync.MessageSyncTracker
import device.unit.UnitId
import app.inreach.model.MessageReference
import shared.common.messaging.repository.MessageStatusSyncRepository
import shared.common.messaging.util.reportTransferCompletion
import shared.common.sync.generic.GenericSyncReceiver
import shared.common.sync.generic.TransferCompletion

class TextMessageSyncReceiver constructor(
    private val referenceSource: MessageStatusSyncRepository,
    private val transferSyncer: MessageSyncTracker,
    private val syncContext: UnitId,
    private val dateRangeQuery: MessageDateRangeQuery
) : GenericSyncReceiver {

    override suspend fun transferStarted() {
        return super.transferStarted()
    }

    /**
     * The isMtm flag set here decides whether the incoming cursor's getItems looks the id up; with
     * false it is returned unresolved.
     */
    private fun createItem(uuid: UUID, isMtm: Boolean): GixServiceModel.ItemReference {
        return GixServiceModel.ItemReference(
            null,
            GixServiceModel.ItemReference.Data.Message(
                reference = MessageReference(
                    uuid,
                    isMtm
                )
            )
        )
    }

    override suspend fun receiveItemReferences(
        referenceList: List<GixServiceModel.ItemReference>,
        inReferenceStatus: GixServiceModel.SyncStatus?
    ): GenericSyncReceiver.ReferenceResponse {
        val requestReferenceStatus = inReferenceStatus?.data
        // References with no data or no payload are dropped. If none remain, the reply has no
        // groups at all rather than two empty ones.
        val incomingReferenceList = referenceList.mapNotNull { it.data?.payload }
        return if (incomingReferenceList.isEmpty()) GenericSyncReceiver.ReferenceResponse(emptyList())
        else {
            // The repository splits the payloads into two uuid lists. The first is tagged isMtm
            // false and the second isMtm true, and the groups keep that order.
            val (referencesToSend, referencesToRequest) = referenceSource.resolveReferences(incomingReferenceList)
            val itemReferencesToSend = referencesToSend.map { uuid -> createItem(uuid, false) }
            val mtmReferencesToSend = referencesToRequest.map { uuid->createItem(uuid, true) }
            // Each group echoes the matching value from the incoming sync status, or 1u when the
            // status, its data or that value is absent.
            val referencesToSendStatus = GenericSyncReceiver.ReferenceResponse.Group(
                itemReferencesToSend,
                requestReferenceStatus?.referenceStatus ?: 1u
            )
            val mtmReferencesToSendStatus = GenericSyncReceiver.ReferenceResponse.Group(
                mtmReferencesToSend,
                requestReferenceStatus?.mtmReferenceStatus ?: 1u
            )
            GenericSyncReceiver.ReferenceResponse(
                listOf(referencesToSendStatus,
                    mtmReferencesToSendStatus
                )
            )
        }
    }

    override suspend fun receiveItems(
        incomingList: List<GixServiceModel.Item>,
        responsesToSend: List<GixServiceModel.ItemReference>,
        requestResponseStatus: GixServiceModel.SyncStatus?
    ) {
        // One item can yield both a read receipt and a payload, and items with neither yield
        // nothing.
        val readReceipts = incomingList.mapNotNull { it.data?.readReceipt }
        val statusEntries = incomingList.mapNotNull { it.data?.payload }
        referenceSource.storeItems(readReceipts, statusEntries)
    }

    override suspend fun transferCompleted(completionStatus: TransferCompletion) {
        reportTransferCompletion(completionStatus)
        // Completion is reported for every outcome first. Only Completed advances the sync mark,
        // and only when the query has an end date. Failure, cancellation, interruption and error
        // all leave the mark unchanged.
        when (completionStatus) {
            is TransferCompletion.Failed -> {}
            TransferCompletion.Cancelled, TransferCompletion.Interrupted -> {}
            TransferCompletion.Completed -> {
                val date = dateRangeQuery.endDate
                if (date != null) {
                    transferSyncer.markSynced(syncContext, date)
                }
            }
            is TransferCompletion.Error -> {}
        }
    }


}
