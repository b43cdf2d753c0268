/*
 * Builds a quick-text sync request for a device and answers the device's follow-up contact-sync
 * extensions with the quick texts not yet synced for its inReach IMEI. awaitItems turns repository
 * sync details and a new session id into a SyncRequest sent through syncContacts.
 * sendExtensionRequest passes only QUICK_TEXT extensions to getQuickTextSyncResult, which resolves
 * the unit id to an IMEI before reading unsynced messages and QUICK_TEXT sync history.
 */
package com.garmin.explore.sync.generic

import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.explore.devicedefs.smart.ContactSyncModel.SyncRequestInfo
import com.garmin.explore.devicedefs.smart.ContactSyncModel.SyncRequestInfo.SyncDataType
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel.SyncRequest
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel.SyncRequest.ComponentInfo
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel.SyncResponse
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.sync.WebSyncV1ImeiComponent
import contactsync.ContactSyncRepository
import device.unit.UnitId
import app.inreach.model.ApiResult
import app.inreach.model.DeviceResponse
import app.devicesync.SyncReceiver
import app.devicesync.SyncReceiver.ReceiveResult
import kotlinx.coroutines.rx2.await
import optional.unwrap
import app.factory.QuickTextSyncSource
import app.device4.RegisteredDeviceEntity
import app.device4.getOptionalRecordsByUnitId
import app.explore.di.ExploreServiceApi
import app.sync4.ImeiHistoryStore
import app.sync4.WebSyncStore

/**
 * Sync receiver which syncs quick texts to devices.
 */
class QuickTextsGenericSyncDataSource(
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val presetDao: WebSyncStore,
    private val webSyncHistoryDao: ImeiHistoryStore,
    private val deviceContactSyncDataSource: ContactSyncRepository,
    private val smartProtobufSender: ExploreServiceApi,
): SyncReceiver {
    override suspend fun awaitItems(unitId: UnitId): ApiResult<SyncResponse> {
        val info = deviceContactSyncDataSource.requestSyncDetails(
            unitId,
            SyncDataType.QUICK_TEXT
        )

        // Sent as protocolVersion and fixed at 1 for every request.
        val nextSequenceNumber = 1u
        val requestType = info.syncType
        val messageId = deviceContactSyncDataSource.createSessionId()

        val requestInfo = SyncRequestInfo(
            protocolVersion = nextSequenceNumber,
            appUuid = messageId,
            syncType = requestType,
            dataType = SyncDataType.QUICK_TEXT
        )

        // Both syncType and the timestamp come from the same sync details,
        // info.lastModificationDate being sent as the component timestamp.
        val request = SyncRequest(
            requestInfo = requestInfo,
            componentInfo = ComponentInfo.PresetOrQuickTextInfo(timestamp = info.lastModificationDate),
        )

        return smartProtobufSender.syncContacts(unitId, request)
    }

    override suspend fun sendExtensionRequest(
        deviceUnitId: UnitId,
        requestExtension: GixServiceModel.DataTypeConfig.DataTypeConfigExtension
    ): ReceiveResult {
        // A QUICK_TEXT ContactSyncExtension yields Success, a ContactSyncExtension with another
        // data type or a null requestInfo falls through to Empty, and any other extension type
        // returns Done.
        when (requestExtension) {
            is GixServiceModel.DataTypeConfig.DataTypeConfigExtension.ContactSyncExtension -> {
                if (requestExtension.requestInfo?.dataType == SyncDataType.QUICK_TEXT) {
                    return getQuickTextSyncResult(deviceUnitId)
                }
            }

            else -> return ReceiveResult.Done
        }

        return ReceiveResult.Empty
    }

    private suspend fun getQuickTextSyncResult(deviceUnitId: UnitId): ReceiveResult.Success {
        val registeredDevice =
            registeredDeviceDao.getOptionalRecordsByUnitId(deviceUnitId)
                .await().unwrap()

        // A missing device record or a null inReachImei throws instead of returning a result.
        val inreachImei =
            registeredDevice?.inReachImei ?: throw IllegalStateException("IMEI for unitId unknown.")

        val unsyncedQuickTexts = presetDao.getUnsyncedMessages(inreachImei)
        val lastSync = webSyncHistoryDao.getImeiHistory(inreachImei)?.get(WebSyncV1ImeiComponent.QUICK_TEXT)
        // modifiedTime wins and receivedTime is the fallback; the date is null when there is no
        // history or no QUICK_TEXT entry.
        val lastSyncDate = lastSync?.let { it.modifiedTime ?: it.receivedTime }

        return ReceiveResult.Success(QuickTextSyncSource(unsyncedQuickTexts, lastSyncDate))
    }

    /**
     * A response of another type fails the cast and gives false, as does any status other than OK.
     */
    override fun acceptResponse(response: DeviceResponse): Boolean =
        (response as? SyncResponse)?.status == SyncResponse.Status.OK

    /**
     * Mirrors the condition under which sendExtensionRequest returns Success.
     */
    override fun supportsExtension(ext: GixServiceModel.DataTypeConfig.DataTypeConfigExtension) =
        ext is GixServiceModel.DataTypeConfig.DataTypeConfigExtension.ContactSyncExtension && ext.requestInfo?.dataType == SyncDataType.QUICK_TEXT

}
