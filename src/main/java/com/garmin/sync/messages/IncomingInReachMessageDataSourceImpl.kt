/*
 * Connects device message sync to the message store for the one unit fixed at construction.
 * storeMessages converts messages to metadata and pairs each tag entry with its device UUID, then
 * saves both in one call. filterMetadataForRequests turns UUID and timestamp pairs into a map and
 * asks the store which messages to delete and which need update requests.
 */
package com.garmin.sync.messages

import device.unit.UnitId
import lib.core.inreach.model.messages.DeviceMessage
import lib.core.inreach.model.messages.DeviceMessageInfo
import lib.core.websync.messages.IncomingInReachMessageDataSource
import lib.core.websync.messages.MessageMetadataConverter
import lib.core.websync.messages.MessageStatusUpdate
import lib.core.websync.messages.MessageStore
import lib.core.websync.messages.MessageUuid
import java.util.Date
import java.util.UUID

/**
 * Reads and writes messaging related data through the message store.
 */
class IncomingInReachMessageDataSourceImpl(
    private val messageStore: MessageStore,
    private val metadataConverter: MessageMetadataConverter,
    private val unitIdProvider: UnitId
) : IncomingInReachMessageDataSource {

    override suspend fun storeMessages(
        messages: List<DeviceMessage>,
        tags: List<DeviceMessageInfo>
    ) {
        val messagesMetadata = metadataConverter.convert(messages, unitIdProvider)
        // Entries that lack either a device UUID or statuses are skipped rather than failing the
        // save.
        val uuidToTagMap = tags.mapNotNull {
            val deviceUUID = it.deviceUuid
            val tag = it.statuses
            if (deviceUUID != null && tag != null) {
                MessageStatusUpdate(
                    messageUuid = MessageUuid(
                        unitId = unitIdProvider,
                        uuid = deviceUUID
                    ),
                    tag = tag
                )
            } else {
                null
            }
        }
        messageStore.saveMessages(
            messagesMetadata = messagesMetadata,
            uuidToTagMap = uuidToTagMap
        )
    }

    override suspend fun filterMetadataForRequests(uuids: List<DeviceMessageInfo>): IncomingInReachMessageDataSource.FilterResult {
        // Entries missing a UUID or updatedAt are skipped. If a UUID repeats, toMap keeps the last
        // timestamp for it.
        val deviceUuidToTimestamp = uuids.mapNotNull {
            val deviceUUID = it.deviceUuid
            val timestamp = it.updatedAt
            val domainTimestamp: Pair<UUID, Date>? = if (deviceUUID != null && timestamp != null) {
                deviceUUID to timestamp
            } else {
                null
            }
            domainTimestamp
        }.toMap()

        val filterData = messageStore.filterMetadata(
            unitId = unitIdProvider,
            deviceUuidToUpdatedTimestamp = deviceUuidToTimestamp
        )
        // The store's result is copied field by field into the interface's own result type.
        return IncomingInReachMessageDataSource.FilterResult(
            deleteMessageUuids = filterData.deleteMessageUuids,
            updateRequests = filterData.updateRequests
        )
    }
}
