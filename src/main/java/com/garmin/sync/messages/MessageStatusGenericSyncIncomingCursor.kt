/*
 * Serves message statuses to a generic sync session as an incoming cursor. It advertises one
 * reference per supplied status record, then answers item requests by looking up the requested
 * message ids in the database for one unit. The factory holds the shared DAO and mapper and builds
 * one cursor per unit and record list. The reported status is fixed and close does nothing.
 */
package com.garmin.sync.messages

import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import com.garmin.explore.database.inreach.messages.dao.findStatuses
import com.garmin.explore.devicedefs.smart.GixServiceModel
import kotlinx.coroutines.rx2.await
import shared.common.data.db.store.message.status.MessageStatusRecord
import device.unit.UnitId
import app.inreach.model.MessageReference
import shared.common.data.model.message.MessageStatusPayload
import shared.common.messaging.repository.MessageStatusMapper
import shared.common.sync.generic.GenericSyncIncomingCursor

class MessageStatusGenericSyncIncomingCursor private constructor(
    private val messagesDao: MessagesDao,
    private val statusMapper: MessageStatusMapper,
    private val syncContext: UnitId,
    private val statusEntries: List<MessageStatusRecord>,
): GenericSyncIncomingCursor {
    override val status: GixServiceModel.SyncStatus.Data = GixServiceModel.SyncStatus.Data.Message(0u, null)
    
    /**
     * Built once, in the constructor: each record becomes a reference carrying its message id and
     * its mapped statuses, in the order of statusEntries.
     */
    private val itemList: List<GixServiceModel.ItemReference.Data> = statusEntries.map { msgStatus ->
        GixServiceModel.ItemReference.Data.Message(
            payload = MessageStatusPayload(
                msgStatus.statusDbModel.messageId,
                statuses = statusMapper.mapStatuses(msgStatus.status)
            )
        )
    }

    override fun references(): List<GixServiceModel.ItemReference.Data> = itemList
    override suspend fun getItems(references: List<GixServiceModel.ItemReference.Data>): GenericSyncIncomingCursor.Result {
        // The first list gets every reference that is not a message reference, has no uuid, or has
        // isMtm false. These are never looked up and come back as unresolved. Only references with
        // a uuid and isMtm not false reach the database.
        val (mtmReferences, genericReferences) =  references.partition {
            val reference = it.extractPayload()
            reference?.uuid == null || reference.isMtm == false
        }
        // Keyed by uuid so that found statuses can be matched back. If two references share a
        // uuid, toMap keeps the later one, so the earlier one is neither looked up nor returned as
        // missing.
        val referenceMap = genericReferences.mapNotNull {
            val uuid = it.extractPayload()?.uuid
            if (uuid == null) null else uuid to it
        }.toMap()
        val messageStatusList = messagesDao.findStatuses(
            referenceMap.keys,
            syncContext
        ).await()
        // Example: ids A, B and C are requested and the database returns statuses for A and C, so
        // B's reference is reported missing.
        val missingReferences = referenceMap.minus(messageStatusList.map{ it.statusDbModel.messageId }).values.toList()
        val outgoingStatusList = messageStatusList.map {
            GixServiceModel.Item.Data.Message(null, MessageStatusPayload(it.statusDbModel.messageId, statuses = statusMapper.mapStatuses(it.status)))
        }
        // Found statuses go out as items. Missing lookups come first in the unresolved list,
        // followed by the skipped references.
        return GenericSyncIncomingCursor.Result.Items(outgoingStatusList, missingReferences + mtmReferences)
    }
    override fun close() {
    }

    private fun GixServiceModel.ItemReference.Data.extractPayload(): MessageReference? {
        return (this as? GixServiceModel.ItemReference.Data.Message)?.reference
    }

    class MessageStatusCursorFactory(
        private val messagesDao: MessagesDao,
        private val statusMapper: MessageStatusMapper,
    ) {
        fun create(
            syncContext: UnitId,
            statusEntries: List<MessageStatusRecord>
        ): GenericSyncIncomingCursor {
            return MessageStatusGenericSyncIncomingCursor(
                messagesDao,
                statusMapper,
                syncContext,
                statusEntries
            )
        }
    }
    
}
