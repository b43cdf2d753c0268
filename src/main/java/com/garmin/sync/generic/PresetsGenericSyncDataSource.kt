/*
 * Handles the preset-message part of a device sync by asking a unit to start a contact-sync
 * exchange typed PRESET_MESSAGE, checking the reply, and answering the unit's Preset requests with
 * a cursor over stored preset messages. The start request takes its sync type and token from the
 * sync info stored for that data type. The cursor is built from the presets and the per-IMEI sync
 * dates, both looked up by the unit's IMEI. canHandle and createIncomingRequestCursor agree that
 * only Preset requests of data type PRESET_MESSAGE lead to a cursor.
 */
package com.garmin.sync.generic

import app.devicefeatures.DeviceRepository
import app.core.database.device.getWithUnitIdSingle
import app.core.generic.sync.IncomingSyncDataSource
import app.core.inreach.data.local.contacts.dao.ImeiSyncInfoDao
import app.core.inreach.data.local.contacts.dao.PresetDao
import device.unit.UnitId
import app.core.inreach.device.service.ServiceResponse
import app.core.inreach.device.service.ServiceResult
import app.core.inreach.sync.info.SyncInfoProvider
import app.core.inreach.sync.request.RequestSender
import app.core.presets.cursor.PresetSyncCursor
import app.util.optional.toNullable
import com.garmin.explore.devicedefs.smart.ContactSyncModel.SyncRequestInfo
import com.garmin.explore.devicedefs.smart.ContactSyncModel.SyncRequestInfo.SyncDataType.PRESET_MESSAGE
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel.SyncRequest
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel.SyncResponse
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel.SyncResponse.Status
import com.garmin.explore.devicedefs.smart.GixServiceModel.Request.IncomingRequest
import com.garmin.explore.devicedefs.smart.GixServiceModel.Request.IncomingRequest.Preset
import com.garmin.sync.WebSyncV1ImeiComponent
import kotlinx.coroutines.reactive.awaitFirst
import kotlinx.coroutines.rx2.await

class PresetsGenericSyncDataSource(
    private val registeredDeviceDao: DeviceRepository,
    private val presetDao: PresetDao,
    private val imeiSyncInfoDao: ImeiSyncInfoDao,
    private val syncInfoProvider: SyncInfoProvider,
    private val requestSender: RequestSender
) : IncomingSyncDataSource {

    override suspend fun requestStartSync(unitId: UnitId): ServiceResult<SyncResponse> {
        val syncInfo = syncInfoProvider.getSyncInfo(unitId, PRESET_MESSAGE)
        // Apart from the new sync id, the request's sync type comes from the stored sync info for
        // PRESET_MESSAGE, and the payload carries that info's sync token.
        val req = SyncRequest(
            SyncRequestInfo(
                1u,
                syncInfoProvider.newSyncId(),
                syncInfo.syncType,
                PRESET_MESSAGE,
                null
            ),
            SyncRequest.Payload.Data(syncInfo.syncToken)
        )
        return requestSender.send(unitId, req)
    }

    override fun isStartSyncOk(syncResponse: ServiceResponse): Boolean {
        // Any response that is not a SyncResponse, or whose status is not OK, returns false.
        return (syncResponse as? SyncResponse)?.status == Status.OK
    }

    override fun canHandle(request: IncomingRequest): Boolean {
        return if (request is Preset) {
            // A Preset request with a null syncRequestInfo or a different data type is not
            // claimed.
            request.syncRequestInfo?.dataType == PRESET_MESSAGE
        } else {
            false
        }
    }

    override suspend fun createIncomingRequestCursor(
        unitId: UnitId,
        request: IncomingRequest
    ): IncomingSyncDataSource.Result {
        return if (request is Preset) {
            // A Preset request whose data type is missing or different yields Empty, not
            // Unsupported.
            when (request.syncRequestInfo?.dataType) {
                PRESET_MESSAGE -> getPresetSyncResult(unitId)
                null -> IncomingSyncDataSource.Result.Empty
                else -> IncomingSyncDataSource.Result.Empty
            }
        } else {
            IncomingSyncDataSource.Result.Unsupported
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun getPresetSyncResult(unitId: UnitId): IncomingSyncDataSource.Result.Cursor {
        // A missing device record, or one with a null IMEI, reaches error(), which throws
        // IllegalStateException out of this suspend call.
        val imei = registeredDeviceDao.getWithUnitIdSingle(unitId).await().toNullable()?.imei
            ?: error("IMEI for unitId unknown.")

        // awaitFirst takes only the first emission of the DAO stream, and it throws
        // NoSuchElementException if the stream completes without one.
        val records = presetDao.getAllPresetMessages(imei).awaitFirst()

        val syncMap = imeiSyncInfoDao.getComponentSyncInfo(imei)
        val syncInfo = syncMap[WebSyncV1ImeiComponent.PRESET]

        // This prefers lastSyncDate and falls back to lastUpdateDate. It is null when the PRESET
        // entry is absent or both dates are null, and the cursor receives whichever value results.
        val lastVersion = syncInfo?.lastSyncDate ?: syncInfo?.lastUpdateDate

        val result = PresetSyncCursor(records, lastVersion)
        return IncomingSyncDataSource.Result.Cursor(result)
    }
}
