/*
 * Plans and stores incoming text message sync for one unit. Offered references are reduced to
 * their metadata and passed to the data source, which splits them into UUIDs needing full messages
 * and UUIDs needing only metadata. These become two request groups, each limited by the messaging
 * status. Delivered items are saved through the same data source. After a Sent outcome, the
 * query's begin date is stored as the unit's sync start.
 */
package com.garmin.explore.sync.messages

import com.garmin.explore.devicedefs.smart.GixServiceModel.DataTypeStatus
import com.garmin.explore.devicedefs.smart.GixServiceModel.Item
import com.garmin.explore.devicedefs.smart.GixServiceModel.ItemReference
import com.garmin.explore.devicedefs.smart.MessageDateRangeQuery
import app.devicesync.ItemRequestPlanner
import app.devicesync.ItemRequestPlanner.ItemRequests
import app.devicesync.SendOutcome
import device.unit.UnitId
import app.inreach.model.MessageRequestDetail
import app.factory.IncomingMessageDataSource
import app.sync4.SyncTimeStore
import app.weather.sync.reportSyncError
import java.util.UUID

class TextMessageSyncReceiver(
  private val incomingInReachMessageDataSource: IncomingMessageDataSource,
  private val syncHistoryDao: SyncTimeStore,
  private val unitId: UnitId,
  private val dateRangeQuery: MessageDateRangeQuery
): ItemRequestPlanner {

  override suspend fun transferCompleted(sendOutcome: SendOutcome) {
    // The error report runs for every outcome, before the Sent check.
    sendOutcome.reportSyncError()
    if (sendOutcome == SendOutcome.Sent) {
      // With no begin date, nothing is saved even on success.
      dateRangeQuery.dateBeginInclusive?.let { updatedDate ->
        syncHistoryDao.saveSyncStart(unitId, updatedDate)
      }
    } else if (sendOutcome == SendOutcome.Skipped || sendOutcome == SendOutcome.Pending) { /* do nothing */ }
    else if (sendOutcome is SendOutcome.FailedToSend || sendOutcome is SendOutcome.Failure){
    }
  }

  override suspend fun receiveItems(
    items: List<Item>,
    invalidItems: List<ItemReference>,
    status: DataTypeStatus,
  ) {
    // Items without a messaging extension are skipped, and messages and metadata are collected
    // into separate lists.
    incomingInReachMessageDataSource.saveMessages(
      items.mapNotNull { it.asMessagingItemExtension()?.message },
      items.mapNotNull { it.asMessagingItemExtension()?.messageMetadata }
    )
  }

  override suspend fun receiveItemReferences(
    references: List<ItemReference>,
    status: DataTypeStatus
  ): ItemRequests {
    val messageStatus = status.asMessagingStatusExtension()
    val requests =
      references.mapNotNull { it.asMessagingReferenceExtension()?.messageMetadata }
    // No messaging metadata means there is nothing to request, so no groups are built.
    if (requests.isEmpty()) return ItemRequests(emptyList())

    val (messageRequests, metadataRequests) = incomingInReachMessageDataSource.resolveRequests(requests)

    // When the status has no messaging extension, each group falls back to a limit of 1.
    return ItemRequests(
      groups = listOf(
        ItemRequests.Group(
          messageRequests.map { it.toItemReference(false) },
          messageStatus?.maxMessageRequestCount ?: 1u
        ),
        ItemRequests.Group(
          metadataRequests.map { it.toItemReference(true) },
          messageStatus?.maxMessageMetadataRequestCount ?: 1u
        )
      )
    )
  }

  /**
   * The metadataOnly flag tells the cursor on the other side whether to return only the status or
   * the full message.
   */
  private fun UUID.toItemReference(metadataOnly: Boolean) =
    ItemReference(
      null,
      ItemReference.ItemReferenceExtension.MessagingReferenceExtension(
        messageRequestDetail = MessageRequestDetail(this, metadataOnly)
      )
    )

}
