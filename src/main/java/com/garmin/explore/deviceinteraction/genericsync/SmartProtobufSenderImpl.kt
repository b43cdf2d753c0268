package com.garmin.explore.deviceinteraction.genericsync

import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.unwrapOr
import com.garmin.explore.deviceinteraction.wifi.WifiSetupServiceModelAdapter
import app.inreach.model.ApiResult
import app.inreach.model.NavigationMessage
import app.inreach.model.SyncState
import contactsync.ContactSyncConverter
import location.bridge.CoreServiceMapper
import device.unit.UnitId
import java.util.concurrent.CancellationException
import app.device3.DeviceJobRegistry
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import explore.sync.ExploreLibrarySyncServiceAdapter
import logging.Logger2
import app.messaging2.ProtoMessagingMapper
import app.sync.action.NavigationSyncMapper
import app.explore.di.ExploreServiceApi
import app.explore.di.GixProtoConverter
import explore.livetrack.di.InReachTrackingConverter
import inject.weather.DeviceWeatherSource

// Part 1 of 12 of SmartProtobufSenderImpl, which sends requests and notifications to a
// paired device over its protobuf link. This part holds the constructor and the first
// three send methods.
// Used here, declared in other parts:
//   suspend fun getDeviceKey(unitId: UnitId): String?
class SmartProtobufSenderImpl(
    private val remoteGdiHolder: RemoteGdiHolder,
    private val contactAdapter: ContactSyncConverter,
    private val gixAdapter: GixProtoConverter,
    private val messageAdapter: ProtoMessagingMapper,
    private val inReachTrackingModelAdapter: InReachTrackingConverter,
    private val coreModelAdapter: CoreServiceMapper,
    private val weatherModelAdapter: DeviceWeatherSource,
    private val wifiSetupModelAdapter: WifiSetupServiceModelAdapter,
    private val exploreLibrarySyncServiceAdapter: ExploreLibrarySyncServiceAdapter,
    private val navigationModelAdapter: NavigationSyncMapper,
    private val deviceDao: GcmCacheDevicesDao,
    private val connectedDeviceJobTable: DeviceJobRegistry,
) : ExploreServiceApi {
    override suspend fun sendRequest(
        unitId: UnitId,
        request: MessageServiceModel.MessagingStatusRequest
    ): ApiResult<MessageServiceModel.MailboxCheckResponse> {
        val smartRequest = messageAdapter.toProtoSmart(request)
        val smartResponse = try {
            val deviceJob = connectedDeviceJobTable.getJob(unitId)
            val handler = getDeviceKey(unitId)?.let { deviceKey ->
                remoteGdiHolder.getProtobufHandler(deviceKey).unwrapOr(null)
            }
            // A missing device key, handler or job means nothing is sent, and Loading is returned.
            if (handler == null || deviceJob == null) {
                return ApiResult.Loading()
            }
            // Running inside the device's job ties the exchange to that connection, so cancelling
            // the job also cancels the pending response.
            withContext(deviceJob) {
                handler.smartResponse(smartRequest)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.warn(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        return with(messageAdapter) {
            val response = smartResponse.toModelMessagingService()
            // If the decoded response is any other message type, it is reported as Failure.
            if (response is MessageServiceModel.MailboxCheckResponse) {
                ApiResult.Success(response)
            } else {
                ApiResult.Failure(RuntimeException("Unexpected response"))
            }
        }
    }

    override suspend fun sendRequest(
        unitId: UnitId,
        request: NavigationMessage.StartNavigationRequest
    ): ApiResult<NavigationMessage.StartNavigationResponse> {
        val smartRequest = navigationModelAdapter.modelToSmart(request)
        val response = try {
            val deviceJob = connectedDeviceJobTable.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val handler = deviceKey?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (handler == null || deviceJob == null) {
                return ApiResult.Loading()
            }
            withContext(deviceJob) {
                handler.smartResponse(smartRequest)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.warn(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        val model = navigationModelAdapter.smartToModel(response)
        // Any decoded model other than a start-navigation response is reported as Failure.
        return if (model is NavigationMessage.StartNavigationResponse) {
            ApiResult.Success(model)
        } else {
            ApiResult.Failure(RuntimeException("Unexpected response"))
        }
    }

    override suspend fun sendNotification(
        unitId: UnitId,
        notification: GixServiceModel.SessionCompletedNotification
    ): SyncState {
        return try {
            val protoNotification = with(gixAdapter) { notification.toProto() }
            val deviceKey = getDeviceKey(unitId)
            val deviceJob = connectedDeviceJobTable.getJob(unitId)
            val handler = deviceKey?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            // With no handler or job the notification is never sent, yet the result is still Done.
            if (handler != null && deviceJob != null) {
                withContext(deviceJob) {
                    handler.sendSmartNotification(protoNotification)
                }
            }
            SyncState.Done
        } catch (e: TimeoutCancellationException) {
            Logger2.warn(e, "Timeout sending %s", notification)
            SyncState.Stopped
        }
    }

}
