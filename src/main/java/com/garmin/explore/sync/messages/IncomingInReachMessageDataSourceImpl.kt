/*
 * Feeds incoming device messages for one unit into the sync classifier. saveMessages groups the
 * messages into threads through the db adapter, pairs each metadata status with a unit-scoped id,
 * and asks the classifier for thread updates. resolveRequests turns metadata modification dates
 * into the lists of messages to request.
 */
package com.garmin.explore.sync.messages

import app.factory.IncomingMessageDataSource
import app.factory.MessageDbAdapter
import app.factory.SyncClassifier
import app.factory.SyncMessageId
import app.factory.SyncMessageStatusWithId
import app.inreach.model.Message2
import app.inreach.model.MessageMetadata
import device.unit.UnitId

class IncomingInReachMessageDataSourceImpl(
    private val inReachMessageSyncDataSource: SyncClassifier,
    private val dbAdapter: MessageDbAdapter,
    private val unitId: UnitId,
) :
    IncomingMessageDataSource {

    override suspend fun saveMessages(messages: List<Message2>, metadata: List<MessageMetadata>) {
        val groupedMessages = with(dbAdapter) { messages.groupMessages(unitId) }
        // Metadata without a uuid or without a status is dropped rather than sent with defaults.
        val statuses = metadata.mapNotNull { m ->
            val uuid = m.uuid
            val status = m.status
            if (uuid != null && status != null) SyncMessageStatusWithId(SyncMessageId(unitId, uuid), status) else null
        }
        inReachMessageSyncDataSource.classifyThreadUpdates(groupedMessages, statuses)
    }

    override suspend fun resolveRequests(input: List<MessageMetadata>): IncomingMessageDataSource.Requests {
        // Entries without a uuid or a modified time are skipped. If a uuid repeats, toMap keeps
        // the date from the later entry.
        val data = input.mapNotNull { val u = it.uuid; val d = it.modifiedTime; if (u != null && d != null) u to d else null }.toMap()
        val stateChanges = inReachMessageSyncDataSource.classifyDeviceDates(unitId, data)
        // The first list holds every message to request, both missing and out of date. The second
        // repeats only the out-of-date ones. For example, missing {a} and stale {b} give [a, b]
        // and [b].
        val requests = IncomingMessageDataSource.Requests(
            stateChanges.missingFromDatabase + stateChanges.outOfDateInDatabase,
            stateChanges.outOfDateInDatabase
        )
        return requests
    }
}
