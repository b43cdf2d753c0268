/*
 * Handles the message read-status part of a device sync by asking a unit to start a message sync,
 * checking the unit's reply, and answering the unit's ReadStatuses requests with a cursor over
 * stored statuses. requestStartSync and isStartSyncOk open the exchange, and canHandle and
 * createIncomingRequestCursor deal with each incoming request. Both of those test for
 * ReadStatuses, so a request that passes canHandle does not get Unsupported. Statuses are read
 * from MessagesDao and wrapped by the injected cursor factory.
 */
package com.garmin.sync.generic

import app.core.generic.sync.IncomingSyncDataSource
import device.unit.UnitId
import app.core.inreach.device.service.ServiceResponse
import app.core.inreach.device.service.ServiceResult
import app.core.inreach.sync.info.SyncInfoProvider
import app.core.inreach.sync.request.RequestSender
import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import com.garmin.explore.database.inreach.messages.dao.getMessageStatusesWithId
import com.garmin.explore.devicedefs.smart.GixServiceModel.Request.IncomingRequest
import com.garmin.explore.devicedefs.smart.GixServiceModel.Request.IncomingRequest.ReadStatuses
import com.garmin.explore.devicedefs.smart.MessageDateRangeQuery
import com.garmin.explore.devicedefs.smart.MessageServiceModel.StartMessageSyncRequest
import com.garmin.explore.devicedefs.smart.MessageServiceModel.StartMessageSyncResponse
import com.garmin.explore.devicedefs.smart.MessageServiceModel.StartMessageSyncResponse.Status
import com.garmin.explore.devicedefs.smart.MessagingCapability
import com.garmin.sync.messages.MessageStatusGenericSyncIncomingCursor
import kotlinx.coroutines.rx2.await
import java.util.Date

class MessagesGenericSyncDataSource(
    private val messagesDao: MessagesDao,
    private val uuidProvider: SyncInfoProvider,
    private val cursorFactory: MessageStatusGenericSyncIncomingCursor.MessageStatusCursorFactory,
    private val requestSender: RequestSender
) : IncomingSyncDataSource {

    override suspend fun requestStartSync(unitId: UnitId): ServiceResult<StartMessageSyncResponse> {
        // Each start request carries a newly generated sync id from the provider, and nothing here
        // keeps it.
        val request = StartMessageSyncRequest(uuidProvider.newSyncId())
        return requestSender.send(unitId, request)
    }

    override fun isStartSyncOk(syncResponse: ServiceResponse): Boolean {
        // The as? cast yields null for any other response type, so that case returns false, as
        // does any status other than OK.
        return (syncResponse as? StartMessageSyncResponse)?.status == Status.OK
    }

    override fun canHandle(request: IncomingRequest): Boolean {
        return request is ReadStatuses
    }

    override suspend fun createIncomingRequestCursor(
        unitId: UnitId,
        request: IncomingRequest
    ): IncomingSyncDataSource.Result {
        return if (request is ReadStatuses) {
            getMessageReadStatusesResult(unitId, request.query)
        } else {
            IncomingSyncDataSource.Result.Unsupported
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun getMessageReadStatusesResult(
        unitId: UnitId,
        query: MessageDateRangeQuery?
    ): IncomingSyncDataSource.Result {
        // Only a capability list that is present and lacks CASUAL returns Empty, while a null
        // query or a null capability list goes on to the full read.
        if (query?.capabilities?.contains(MessagingCapability.CASUAL) == false) {
            return IncomingSyncDataSource.Result.Empty
        }

        // The range always starts at the epoch, so every status up to endTime qualifies, and with
        // no query or no endDate the end is the current time.
        val startTime = Date(0L)
        val endTime = query?.endDate ?: Date()
        // The limit passes through unchanged and may be null, and await suspends on the DAO's Rx
        // result.
        val statuses = messagesDao.getMessageStatusesWithId(startTime, endTime, unitId, query?.limit).await()

        val result = cursorFactory.create(unitId, statuses)
        return IncomingSyncDataSource.Result.Cursor(result)
    }
}
