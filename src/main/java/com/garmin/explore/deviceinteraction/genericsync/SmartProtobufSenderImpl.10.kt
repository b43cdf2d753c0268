package com.garmin.explore.deviceinteraction.genericsync

import app.device3.DeviceJobRegistry
import app.explore.di.ExploreServiceApi
import app.explore.di.GixProtoConverter
import app.inreach.model.ApiResult
import app.inreach.model.SyncState
import app.inreach.model.WifiSetupEvent
import app.messaging2.ProtoMessagingMapper
import app.sync.action.NavigationSyncMapper
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel
import com.garmin.explore.devicedefs.smart.CoreServiceModel
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.gdiAdapter.ExploreProtobufHandler
import com.garmin.explore.deviceinteraction.unwrapOr
import com.garmin.explore.deviceinteraction.wifi.WifiSetupServiceModelAdapter
import com.garmin.proto.generated.GDISmartProto
import contactsync.ContactSyncConverter
import device.unit.UnitId
import devicejob.ConnectedDeviceJob
import devicejob.runInJob
import explore.livetrack.di.InReachTrackingConverter
import inject.weather.DeviceWeatherSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import location.bridge.CoreServiceMapper
import logging.Logger2
import smartproto.ExtensionRegistryHolder
import status.SmartCodec2

/**
 * Sends Smart protobuf requests to a connected unit and maps each reply or timeout onto the API
 * result types.
 */
class SmartProtobufSenderImpl(
    val gdiHolder: RemoteGdiHolder,
    val timeoutPolicy: ContactSyncConverter,
    val gixConverter: GixProtoConverter,
    val messageConverter: ProtoMessagingMapper,
    val trackingConverter: InReachTrackingConverter,
    val connectionTracker: CoreServiceMapper,
    val weatherConverter: DeviceWeatherSource,
    val wifiSetupAdapter: WifiSetupServiceModelAdapter,
    val messageCodec: NavigationSyncMapper,
    val unitSessionProvider: DeviceJobRegistry,
) : ExploreServiceApi {

    override suspend fun syncContacts(
        unitId: UnitId,
        request: ContactSyncServiceModel.SyncRequest,
    ): ApiResult<ContactSyncServiceModel.SyncResponse> {
        // This is built outside the try, so a conversion error is not mapped to a result and
        // reaches the caller.
        val smart: GDISmartProto.Smart = timeoutPolicy.toSmart(request)
        val responseSmart: GDISmartProto.Smart = try {
            val unitSession: ConnectedDeviceJob? = unitSessionProvider.getJob(unitId)
            val coordinator: ExploreProtobufHandler? =
                getDeviceKey(unitId)
                    ?.let { key -> gdiHolder.getProtobufHandler(key).unwrapOr(null) }
            // Without both a protobuf handler and a job for the unit, nothing is sent and Loading
            // is returned.
            if (coordinator == null || unitSession == null) return ApiResult.Loading()
            unitSession.runInJob {
                coordinator.smartResponse(smart)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.log(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // A reply with no contact sync service, or with another response type, becomes a Failure.
        return SmartCodec2.contactSyncServiceOf(responseSmart)
            ?.let(timeoutPolicy::toModelService)
            ?.let { it as? ContactSyncServiceModel.SyncResponse }
            ?.let { ApiResult.Success(it) }
            ?: ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    override suspend fun sendNotification(
        unitId: UnitId,
        request: WifiSetupEvent.VerifyConnectionNotification,
    ): SyncState {
        val protoNotification = wifiSetupAdapter.toProto(request, unitId)

        // Only timeouts are caught here. Any other cancellation reaches the caller.
        return try {
            val key = getDeviceKey(unitId)
            val connectedDeviceJob = unitSessionProvider.getJob(unitId)
            val coordinator = key?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }

            if (coordinator != null && connectedDeviceJob != null) {
                connectedDeviceJob.runInJob {
                    coordinator.notificationResponse(protoNotification)
                }
            } else {
                SyncState.Started
            }
            // Done is returned whether or not the device was reachable.
            SyncState.Done
        } catch (e: TimeoutCancellationException) {
            Logger2.log(e, "Timeout sending %s", request)
            SyncState.Stopped
        }
    }

    override suspend fun sendLocationUpdatedSetEnabledRequest(
        unitId: UnitId,
        request: CoreServiceModel.LocationUpdatedSetEnabledRequest,
    ): ApiResult<CoreServiceModel.LocationUpdatedSetEnabledResponse> {
        val smart: GDISmartProto.Smart = connectionTracker.toSmartProto(request)
        val responseSmart: GDISmartProto.Smart = try {
            val unitSession: ConnectedDeviceJob? = unitSessionProvider.getJob(unitId)
            val coordinator: ExploreProtobufHandler? =
                getDeviceKey(unitId)
                    ?.let { key -> gdiHolder.getProtobufHandler(key).unwrapOr(null) }
            // Nothing is sent unless both the handler and the unit's job exist.
            if (coordinator == null || unitSession == null) return ApiResult.Loading()

            unitSession.runInJob {
                coordinator.smartResponse(smart)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.log(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // A reply with no core service, or with another response type, becomes a Failure.
        return ExtensionRegistryHolder.coreServiceOf(responseSmart)
            ?.let(connectionTracker::parseCoreService)
            ?.let { it as? CoreServiceModel.LocationUpdatedSetEnabledResponse }
            ?.let { ApiResult.Success(it) }
            ?: ApiResult.Failure(RuntimeException("Unexpected response"))
    }
}
