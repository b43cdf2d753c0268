/*
 * Handles the contact side of generic device sync, in both directions. In the outgoing direction
 * it reads the stored contact sync state and sends a start-sync request to the device. In the
 * incoming direction it checks whether a device request is a contact sync and, if so, answers it
 * with a cursor. That cursor holds either every contact or only the contacts inside a transaction
 * range, together with all deleted contacts and the current transaction id.
 */
package com.garmin.sync.generic

import app.core.data.cursor.SyncCursor
import device.unit.UnitId
import app.core.explore.device.response.ServiceResponse
import app.core.explore.device.response.ServiceResult
import app.core.explore.inreach.request.RequestSender
import app.core.explore.inreach.sync.SyncStateService
import app.core.sync.source.GenericSyncDataSource
import com.garmin.explore.database.inreach.messages.dao.ContactsDao
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao
import com.garmin.explore.database.inreach.messages.tables.InReachDeleteObjectType
import com.garmin.explore.devicedefs.smart.ContactSyncModel.SyncRequestInfo
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel.SyncResponse
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.sync.TransactionKey

/**
 * Sync data source for contacts: starts a contact sync with the device and creates cursors for
 * incoming contact sync requests.
 */
class ContactsGenericSyncDataSource(
    private val contactsDao: ContactsDao,
    private val deleteDao: InReachDeleteDao,
    private val transactionDao: InReachTransactionDao,
    private val syncService: SyncStateService,
    private val requestSender: RequestSender
) : GenericSyncDataSource {

    override suspend fun requestStartSync(
        unitId: UnitId
    ): ServiceResult<SyncResponse> {
        // The stored sync state supplies both the sync type and the transaction id carried by the
        // outgoing request.
        val status = syncService.getSyncState(unitId, SyncRequestInfo.SyncDataType.CONTACT)

        return requestSender.send(
            unitId,
            ContactSyncServiceModel.SyncRequest(
                SyncRequestInfo(
                    1u,
                    syncService.getResponseQueueId(),
                    status.syncType,
                    SyncRequestInfo.SyncDataType.CONTACT,
                    null),
                ContactSyncServiceModel.SyncRequest.Body.Contacts(status.transactionId, null)))
    }

    /**
     * A response of any other type casts to null, and null never equals OK, so the result is false
     * instead of an exception.
     */
    override fun isSuccessfulResponse(response: ServiceResponse): Boolean {
        val contactSyncResponse = response as? SyncResponse
        return contactSyncResponse?.status == SyncResponse.Status.OK
    }

    /**
     * A ContactSync payload whose requestInfo is null, or whose data type is not CONTACT, yields
     * false.
     */
    override fun isContactRequest(request: GixServiceModel.Request.Payload): Boolean =
        request is GixServiceModel.Request.Payload.ContactSync &&
            request.requestInfo?.dataType == SyncRequestInfo.SyncDataType.CONTACT

    override suspend fun createIncomingRequestCursor(
        unitId: UnitId,
        request: GixServiceModel.Request.Payload
    ): GenericSyncDataSource.CursorResult {

        if (request !is GixServiceModel.Request.Payload.ContactSync) {
            // Other payload kinds are marked NotApplicable, while a ContactSync payload with a
            // missing or different data type is marked UnsupportedDataType further down.
            return GenericSyncDataSource.CursorResult.NotApplicable
        }

        val incomingRequest: GixServiceModel.Request.Payload.ContactSync = request

        // The elvis operator returns early from the whole function when requestInfo or its
        // dataType is null.
        return when (incomingRequest.requestInfo?.dataType
            ?: return GenericSyncDataSource.CursorResult.UnsupportedDataType) {
            SyncRequestInfo.SyncDataType.CONTACT -> getContactSyncResult(incomingRequest)
            else -> GenericSyncDataSource.CursorResult.UnsupportedDataType
        }
    }

    private suspend fun getContactSyncResult(
        request: GixServiceModel.Request.Payload.ContactSync
    ): GenericSyncDataSource.CursorResult.Created {

        // Both conditions must hold, so an INCREMENTAL request without lastTransactionId falls
        // back to sending every contact.
        val isIncrementalSync =
            (request.requestInfo?.syncType == SyncRequestInfo.SyncType.INCREMENTAL) &&
                (request.lastTransactionId != null)

        // This value is read once and used both as the upper end of the range and as the position
        // stored in the cursor, so the two always agree.
        val highWatermark = transactionDao.getTransactionId(TransactionKey.CURRENT)

        val newContacts =
            if (!isIncrementalSync) {
                contactsDao.getAll()
            } else {
                // Only contacts changed since the requested transaction.
                val lastTransactionId = request.lastTransactionId!!.toLong()
                // The range includes both ends: a last id of 40 with a watermark of 55 covers 40
                // through 55, and a last id above the watermark gives an empty range.
                contactsDao.getInRange(lastTransactionId..highWatermark)
            }

        // Deleted contacts are fetched in full for both full and incremental syncs.
        val deletedData = deleteDao.getDeleted(InReachDeleteObjectType.CONTACT)

        return GenericSyncDataSource.CursorResult.Created(
            SyncCursor(deletedData, newContacts, highWatermark.toInt()))
    }
}
