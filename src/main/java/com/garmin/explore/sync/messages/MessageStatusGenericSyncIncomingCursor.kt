/*
 * Answers a device's requests for message status metadata during sync. The factory binds the DAO
 * and adapter to a unit and a list of statuses, and that list becomes the advertised item
 * references. In syncItems, only metadata-only requests that carry a UUID are looked up for the
 * unit, and the statuses found come back as items. All other references, and UUIDs with no stored
 * status, are returned as invalid.
 */
package com.garmin.explore.sync.messages

import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import com.garmin.explore.database.inreach.messages.dao.getMessageStatusesForUuids
import com.garmin.explore.devicedefs.smart.GixServiceModel.DataTypeStatus
import com.garmin.explore.devicedefs.smart.GixServiceModel.Item
import com.garmin.explore.devicedefs.smart.GixServiceModel.ItemReference
import app.devicesync.SyncSession
import device.unit.UnitId
import app.db.inreach.DbMessageStatusWithId
import app.inreach.model.MessageMetadata
import kotlinx.coroutines.rx2.await
import app.factory.MessageDbAdapter

/**
 * SyncSession cursor for iterating through message statuses.
 */
class MessageStatusGenericSyncIncomingCursor private constructor(
  private val messagesDao: MessagesDao,
  private val dbAdapter: MessageDbAdapter,
  private val unitId: UnitId,
  private val statusesWithId: List<DbMessageStatusWithId>
) : SyncSession {
  /**
   * Each status is advertised under its UUID, with its flag field decoded by the adapter's
   * statusesFromFlags.
   */
  override val items: List<ItemReference.ItemReferenceExtension> =
    statusesWithId.map { status ->
      val id = status.id.uuid
      ItemReference.ItemReferenceExtension.MessagingReferenceExtension(
        messageMetadata = MessageMetadata(id, status = with(dbAdapter) { status.status.statusesFromFlags() })
      )
    }

  override val status: DataTypeStatus.DataTypeStatusExtension =
    DataTypeStatus.DataTypeStatusExtension.MessagingStatusExtension(
      0u,
      null
    )

  override suspend fun syncItems(
    items: List<ItemReference.ItemReferenceExtension>
  ): SyncSession.SyncItemsResult {
    // Only metadata-only requests with a UUID are answered; the rest is returned as invalid
    val (messageRequests, metadataRequests) =
      items.partition {
        // A reference that is not a messaging extension has no detail, so its uuid is null and it
        // lands in messageRequests.
        messageRequestDetailOf(it)?.uuid == null
              || messageRequestDetailOf(it)?.metadataOnly == false
      }
    // toMap keeps the last reference when a UUID repeats.
    val metadataRequestMap = metadataRequests
      .mapNotNull {
        val messageRequestDetail = messageRequestDetailOf(it)?.uuid
        if (messageRequestDetail == null) null else messageRequestDetail to it
      }
      .toMap()

    val messageStatuses =
      messagesDao.getMessageStatusesForUuids(metadataRequestMap.keys, unitId).await()

    val newStatuses = messageStatuses.map { it.id.uuid }
    // Example: metadata requests for A and B with only A stored give an item for A, while B's
    // reference and every full-message request come back as invalid.
    val invalidItems = (metadataRequestMap - newStatuses).values.toList() + messageRequests

    return SyncSession.SyncItemsResult.Success(
      messageStatuses.map {
        // No message bodies are served here, so message stays null.
        Item.ItemExtension.MessagingItemExtension(
          message = null,
          messageMetadata =
            MessageMetadata(it.id.uuid, status = with(dbAdapter) { it.status.statusesFromFlags() })
        )
      },
      invalidItems = invalidItems
    )
  }

  private fun messageRequestDetailOf(it: ItemReference.ItemReferenceExtension) =
    (it as? ItemReference.ItemReferenceExtension.MessagingReferenceExtension)?.messageRequestDetail

  /**
   * Nothing is held open, so closing does nothing.
   */
  override fun close() {}

  class MessageStatusCursorFactory(
    private val messagesDao: MessagesDao,
    private val dbAdapter: MessageDbAdapter
  ) {
    fun create(unitId: UnitId, statusesWithId: List<DbMessageStatusWithId>): SyncSession =
      MessageStatusGenericSyncIncomingCursor(
        messagesDao = messagesDao,
        unitId = unitId,
        dbAdapter = dbAdapter,
        statusesWithId = statusesWithId
      )
  }
}
