/*
 * Supplies a device's preset messages through the contact sync protocol. awaitItems asks the
 * contact sync repository for the preset sync type and last modification date, then sends these
 * with a new session id as a contact sync request. acceptResponse then confirms the device's reply
 * has an OK status. When the device sends back a contact sync extension for preset messages,
 * sendExtensionRequest resolves the unit's IMEI, loads its preset history and the time of the last
 * preset update, and returns both wrapped in a PresetSyncSource. Other extensions end the exchange
 * or return nothing.
 */
package com.garmin.explore.sync.generic

import app.device4.getOptionalRecordsByUnitId
import app.devicesync.SyncReceiver
import app.devicesync.SyncReceiver.ReceiveResult
import app.explore.di.ExploreServiceApi
import app.factory.PresetSyncSource
import app.inreach.model.ApiResult
import app.inreach.model.DeviceResponse
import app.sync4.ImeiHistoryStore
import app.sync4.WebSyncStore
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.explore.devicedefs.smart.ContactSyncModel.SyncRequestInfo
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel.SyncRequest
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel.SyncRequest.ComponentInfo.PresetOrQuickTextInfo
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel.SyncResponse
import com.garmin.explore.devicedefs.smart.GixServiceModel.DataTypeConfig
import com.garmin.sync.WebSyncV1ImeiComponent
import contactsync.ContactSyncRepository
import optional.unwrap
import device.unit.UnitId
import kotlinx.coroutines.reactive.awaitFirst
import kotlinx.coroutines.rx2.await

class PresetsGenericSyncDataSource(
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val presetDao: WebSyncStore,
    private val webSyncHistoryDao: ImeiHistoryStore,
    private val deviceContactSyncDataSource: ContactSyncRepository,
    private val smartProtobufSender: ExploreServiceApi
) : SyncReceiver {

    override suspend fun awaitItems(unitId: UnitId): ApiResult<SyncResponse> {
        val details =
            deviceContactSyncDataSource.requestSyncDetails(unitId, SyncRequestInfo.SyncDataType.PRESET_MESSAGE)
        // Sent as an unsigned protocol version inside SyncRequestInfo.
        val protocolVersion = 1u
        val sessionUUID = deviceContactSyncDataSource.createSessionId()
        return smartProtobufSender.syncContacts(
            unitId,
            SyncRequest(
                SyncRequestInfo(
                    protocolVersion,
                    sessionUUID,
                    details.syncType,
                    SyncRequestInfo.SyncDataType.PRESET_MESSAGE
                ),
                PresetOrQuickTextInfo(details.lastModificationDate)
            )
        )
    }


    /**
     * Both checks are needed; a contact sync extension with a null requestInfo or another data
     * type is not claimed.
     */
    override fun supportsExtension(ext: DataTypeConfig.DataTypeConfigExtension) =
        (ext is DataTypeConfig.DataTypeConfigExtension.ContactSyncExtension
            && ext.requestInfo?.dataType == SyncRequestInfo.SyncDataType.PRESET_MESSAGE)

    override suspend fun sendExtensionRequest(
        deviceUnitId: UnitId, requestExtension: DataTypeConfig.DataTypeConfigExtension
    ): ReceiveResult = when (requestExtension) {
        is DataTypeConfig.DataTypeConfigExtension.ContactSyncExtension -> {
            // A contact sync extension for another data type, or with no requestInfo, gives Empty,
            // while any non-contact extension gives Done.
            when (requestExtension.requestInfo?.dataType) {
                SyncRequestInfo.SyncDataType.PRESET_MESSAGE -> getPresetSyncResult(deviceUnitId)

                else -> ReceiveResult.Empty
            }
        }
        else -> ReceiveResult.Done
    }

    private suspend fun getPresetSyncResult(deviceUnitId: UnitId): ReceiveResult.Success {
        // A missing device record or a record without an IMEI throws here, and the exception
        // escapes sendExtensionRequest to its caller.
        val inReachImei = registeredDeviceDao.getOptionalRecordsByUnitId(deviceUnitId).await().unwrap()?.inReachImei
            ?: throw IllegalStateException("IMEI for unitId unknown.")
        // Suspends until the history stream emits its first value and uses only that snapshot.
        val presets = presetDao.observeMessageHistory(inReachImei).awaitFirst()
        // The modified time wins over the received time; with no history or no PRESET entry,
        // lastUpdate is null.
        val lastUpdate =
            webSyncHistoryDao.getImeiHistory(inReachImei)?.get(WebSyncV1ImeiComponent.PRESET).let { metadataPack ->
                metadataPack?.modifiedTime ?: metadataPack?.receivedTime
            }
        val protoWrapper = PresetSyncSource(presets, lastUpdate)
        return ReceiveResult.Success(protoWrapper)
    }

    /**
     * Any response that is not a SyncResponse casts to null and returns false.
     */
    override fun acceptResponse(response: DeviceResponse): Boolean {
        return (response as? SyncResponse)?.status == SyncResponse.Status.OK
    }
}
