/*
 * Serves message read statuses to a device during a generic sync. awaitItems opens a message sync
 * session on the device. acceptResponse checks that the device answered it with an OK status. When
 * the device then sends a date-range query extension, sendExtensionRequest reads matching message
 * statuses from the database and wraps them in a cursor that the sync layer consumes. The class
 * keeps no state of its own between these calls.
 */
package com.garmin.explore.sync.generic

import app.devicesync.SyncReceiver
import app.devicesync.SyncReceiver.ReceiveResult
import app.explore.di.ExploreServiceApi
import app.inreach.model.ApiResult
import app.inreach.model.DeviceResponse
import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import com.garmin.explore.database.inreach.messages.dao.getMtMessageStatusWithIdAppModifiedInRangeSingle
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.devicedefs.smart.MessageDateRangeQuery
import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.devicedefs.smart.MessagingCapability
import com.garmin.explore.sync.messages.MessageStatusGenericSyncIncomingCursor
import contactsync.ContactSyncRepository
import device.unit.UnitId
import java.util.Date
import kotlinx.coroutines.rx2.await

class MessagesGenericSyncDataSource(
    private val messagesDao: MessagesDao,
    private val deviceContactSyncDataSource: ContactSyncRepository,
    private val messageStatusGenericSyncIncomingCursorFactory: MessageStatusGenericSyncIncomingCursor.MessageStatusCursorFactory,
    private val smartProtobufSender: ExploreServiceApi
) : SyncReceiver {

    /**
     * A fresh session id from the contact sync repository is sent with each start request, and the
     * call's result is passed back unchanged.
     */
    override suspend fun awaitItems(unitId: UnitId): ApiResult<MessageServiceModel.StartMessageSyncResponse> {
        val sessionUUID = deviceContactSyncDataSource.createSessionId()
        return smartProtobufSender.startMessageSync(
            unitId, MessageServiceModel.StartMessageSyncRequest(sessionUUID)
        )
    }

    /**
     * Only date-range queries produce data; any other extension ends the exchange with Done rather
     * than Empty.
     */
    override suspend fun sendExtensionRequest(
        deviceUnitId: UnitId, requestExtension: GixServiceModel.DataTypeConfig.DataTypeConfigExtension
    ): ReceiveResult = when (requestExtension) {
        is GixServiceModel.DataTypeConfig.DataTypeConfigExtension.DateRangeQueryExtension -> {
            getMessageReadStatusesResult(deviceUnitId, requestExtension.messageDateRangeQuery)
        }
        else -> ReceiveResult.Done
    }

    private suspend fun getMessageReadStatusesResult(deviceUnitId: UnitId, query: MessageDateRangeQuery?): ReceiveResult {
        // A null query or null capability list makes this comparison false, so the lookup still
        // runs; only a list that lacks CASUAL returns Empty.
        if (query?.messagingCapabilities?.contains(MessagingCapability.CASUAL) == false) {
            // Nothing to return unless casual messages are requested
            return ReceiveResult.Empty
        }

        // Millisecond 0 of the epoch, so the range is open at the start and only the end bound
        // limits it.
        val dateBegin = Date(DAWN_OF_TIME)
        // With no query or no end date, the range runs up to the current time.
        val dateEnd = query?.dateEndInclusive ?: Date()
        val messageStatuses = messagesDao.getMtMessageStatusWithIdAppModifiedInRangeSingle(
            dateBegin, dateEnd, deviceUnitId, query?.mesgLimit
        ).await()
        // The cursor is built for this unit so the statuses it yields are tied to the requesting
        // device.
        val returnIterator =
            messageStatusGenericSyncIncomingCursorFactory.create(deviceUnitId, messageStatuses)
        return ReceiveResult.Success(returnIterator)
    }

    /**
     * The safe cast makes any other response type compare as null and return false.
     */
    override fun acceptResponse(response: DeviceResponse): Boolean {
        return (response as? MessageServiceModel.StartMessageSyncResponse)?.status ==
            MessageServiceModel.StartMessageSyncResponse.Status.OK
    }

    /**
     * Must match the branch in sendExtensionRequest so accepted extensions are the ones that yield
     * data.
     */
    override fun supportsExtension(ext: GixServiceModel.DataTypeConfig.DataTypeConfigExtension) =
        ext is GixServiceModel.DataTypeConfig.DataTypeConfigExtension.DateRangeQueryExtension
}

private const val DAWN_OF_TIME = 0L
