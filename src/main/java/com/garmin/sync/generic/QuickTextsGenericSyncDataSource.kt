/*
 * Serves quick-text data for device sync. It recognizes incoming quick-text sync requests and
 * answers them with the device's stored quick texts and their last sync time. It can also start an
 * outgoing quick-text sync. Outgoing requests open a session through the request factory and go
 * out through the gateway. Incoming ones look up the device record by unit id, and that record's
 * sync request info keys both the quick-text lookup and the status lookup.
 */
package com.garmin.sync.generic

import com.garmin.explore.devicedefs.smart.ContactSyncModel.SyncRequestInfo
import com.garmin.explore.devicedefs.smart.ContactSyncModel.SyncRequestInfo.SyncDataType.QUICK_TEXT
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.sync.WebSyncV1ImeiComponent
import kotlinx.coroutines.rx2.await
import app.devicefeatures.DeviceRepository
import shared.core.data.device.findByUnitId
import shared.core.model.quicktext.QuickTextSyncData
import shared.core.connect.data.local.dao.sync.QuickTextRepository
import shared.core.connect.data.local.dao.sync.SyncStatusProvider
import device.unit.UnitId
import shared.core.connect.device.service.ServiceResponse
import shared.core.connect.device.service.ServiceResult
import explore.sync.SyncGateway
import shared.core.connect.sync.request.SyncRequestFactory
import optional.orNull
import shared.core.generic.source.GenericSyncDataSource

class QuickTextsGenericSyncDataSource(
    private val registeredDeviceDao: DeviceRepository,
    private val quickTextRepository: QuickTextRepository,
    private val syncStatusProvider: SyncStatusProvider,
    private val syncRequestFactory: SyncRequestFactory,
    private val syncGateway: SyncGateway,
) : GenericSyncDataSource {

    /**
     * The safe cast yields null for any other response type, so such responses, like a sync
     * response with a non-OK status, count as not OK.
     */
    override fun isOkResponse(response: ServiceResponse): Boolean =
            (response as? ContactSyncServiceModel.SyncResponse)?.status ==
                    ContactSyncServiceModel.SyncResponse.Status.OK

    /**
     * A sync request with no info is not treated as a quick-text request.
     */
    override fun isQuickTextRequest(payload: GixServiceModel.Message.Payload): Boolean =
        payload is GixServiceModel.Message.Payload.SyncRequest &&
            payload.info?.dataType == SyncRequestInfo.SyncDataType.QUICK_TEXT

    override suspend fun requestStartSync(unitId: UnitId): ServiceResult<ContactSyncServiceModel.SyncResponse> {
        // The session supplies both the sync type and the params payload, so it has to exist
        // before the request is built.
        val session = syncRequestFactory.startSession(unitId, QUICK_TEXT)

        val request = ContactSyncServiceModel.SyncRequest(
            SyncRequestInfo(
                1u,
                syncRequestFactory.nextRequestId(),
                session.syncType,
                QUICK_TEXT,
                null
            ),
            ContactSyncServiceModel.SyncRequest.Content.Params(session.payload)
        )
        
        return syncGateway.sendRequest(unitId, request)
    }

    /**
     * Throws IllegalStateException when no device record matches the unit id or the record yields
     * no sync request info.
     */
    private suspend fun getQuickTextSyncResult(unitId: UnitId): GenericSyncDataSource.Result.Success {
        val deviceRecord =
            registeredDeviceDao.findByUnitId(unitId).await().orNull()
        val syncRequestInfo = deviceRecord?.syncRequest()
            ?: error("IMEI for unitId unknown.")

        val quickTexts = quickTextRepository.getQuickTexts(syncRequestInfo)
        // A missing status entry leaves the date null. Without a successful sync date, the last
        // attempt date is reported instead.
        val quickTextStatus = syncStatusProvider.getSyncStatuses(syncRequestInfo)[WebSyncV1ImeiComponent.QUICK_TEXT]

        return GenericSyncDataSource.Result.Success(
            QuickTextSyncData(
                quickTexts,
                quickTextStatus?.lastSyncDate ?: quickTextStatus?.lastAttemptDate
            )
        )
    }

    override suspend fun createIncomingRequestCursor(
            unitId: UnitId,
            payload: GixServiceModel.Message.Payload
    ): GenericSyncDataSource.Result =
            if (payload is GixServiceModel.Message.Payload.SyncRequest) {
                // A sync request without info makes the whole function return Ignored early. Other
                // data types are also Ignored, while payloads that are not sync requests are
                // Unsupported.
                when (payload.info?.dataType ?: return GenericSyncDataSource.Result.Ignored) {
                    QUICK_TEXT -> getQuickTextSyncResult(unitId)
                    else -> GenericSyncDataSource.Result.Ignored
                }
            } else {
                GenericSyncDataSource.Result.Unsupported
            }
}
