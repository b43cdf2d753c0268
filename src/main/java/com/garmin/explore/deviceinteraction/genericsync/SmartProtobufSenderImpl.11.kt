package com.garmin.explore.deviceinteraction.genericsync

import app.inreach.model.ApiResult
import core.WifiSetupServiceModel.CancelRequest
import core.WifiSetupServiceModel.UpdateAccessPointRequest
import core.WifiSetupServiceModel.UpdateAccessPointResponse
import core.WifiSetupServiceModel.VerifyConnectionResponse
import app.explore.di.ExploreServiceApi
import app.explore.di.GixProtoConverter
import app.device3.DeviceJobRegistry
import app.messaging2.ProtoMessagingMapper
import com.garmin.explore.devicedefs.smart.MessageServiceModel.StartMessageSyncRequest
import com.garmin.explore.devicedefs.smart.MessageServiceModel.StartMessageSyncResponse
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.unwrapOr
import com.garmin.explore.deviceinteraction.wifi.WifiSetupServiceModelAdapter
import contactsync.ContactSyncConverter
import device.unit.UnitId
import explore.livetrack.di.InReachTrackingConverter
import inject.weather.DeviceWeatherSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import location.bridge.CoreServiceMapper
import logging.Logger2

// Sends protobuf requests to a device and maps the device's replies back to service models.

class SmartProtobufSenderImpl(
    private val gdiHolder: RemoteGdiHolder,
    private val timeoutPolicy: ContactSyncConverter,
    private val gixConverter: GixProtoConverter,
    private val messageConverter: ProtoMessagingMapper,
    private val trackingConverter: InReachTrackingConverter,
    private val connectionTracker: CoreServiceMapper,
    private val weatherConverter: DeviceWeatherSource,
    private val wifiSetupAdapter: WifiSetupServiceModelAdapter,
    private val unitSessionProvider: DeviceJobRegistry) : ExploreServiceApi {

    /**
     * Result rules: Loading when the unit has no job, device key or handler; Empty on timeout;
     * Failure on any other cancellation or on a reply that does not map to
     * VerifyConnectionResponse. Other exceptions from the send reach the caller.
     */
    override suspend fun sendWifiSetupRequest(unitId: UnitId, request: CancelRequest): ApiResult<VerifyConnectionResponse> {
        val smartProto = wifiSetupAdapter.toProto(request, unitId)
        val smartResponse = try {
            val deviceJob = unitSessionProvider.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val remoteProtobufHandler = if (deviceKey != null) {
                gdiHolder.getProtobufHandler(deviceKey).unwrapOr(null)
            } else {
                null
            }
            // This return leaves the whole function, so no mapping runs. A null device key also
            // ends here, because the handler is then null.
            if (remoteProtobufHandler == null || deviceJob == null) {
                return ApiResult.Loading()
            }

            // The send runs in the device job's context, so cancelling that job cancels the send
            // and lands in the CancellationException branch.
            withContext(deviceJob) {
                remoteProtobufHandler.smartResponse(smartProto)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.logThrowable(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // Mapping happens outside the try: its failures are not reported as results.
        return smartResponse.let { wifiSetupAdapter.fromSmart(it, unitId) }
            ?.let { it as? VerifyConnectionResponse }
            ?.let { ApiResult.Success(it) }
            ?: ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Same flow and result rules as sendWifiSetupRequest, but the reply must map to
     * UpdateAccessPointResponse.
     */
    override suspend fun sendWifiQueryRequest(unitId: UnitId, request: UpdateAccessPointRequest): ApiResult<UpdateAccessPointResponse> {
        val smartProto = wifiSetupAdapter.toProto(request, unitId)
        val smartResponse = try {
            val deviceJob = unitSessionProvider.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val remoteProtobufHandler = if (deviceKey != null) {
                gdiHolder.getProtobufHandler(deviceKey).unwrapOr(null)
            } else {
                null
            }
            if (remoteProtobufHandler == null || deviceJob == null) {
                return ApiResult.Loading()
            }

            withContext(deviceJob) {
                remoteProtobufHandler.smartResponse(smartProto)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.logThrowable(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // A null from fromSmart and a reply of another type both fall through to the "Unexpected
        // response" Failure.
        return smartResponse.let { wifiSetupAdapter.fromSmart(it, unitId) }
            ?.let { it as? UpdateAccessPointResponse }
            ?.let { ApiResult.Success(it) }
            ?: ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Same flow as the Wi-Fi requests, but it converts through messageConverter rather than the
     * Wi-Fi adapter.
     */
    override suspend fun sendStartMessageSyncRequest(unitId: UnitId, request: StartMessageSyncRequest): ApiResult<StartMessageSyncResponse> {
        val smartProto = messageConverter.toProtoSmart(request)
        val smartResponse = try {
            val deviceJob = unitSessionProvider.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val remoteProtobufHandler = if (deviceKey != null) {
                gdiHolder.getProtobufHandler(deviceKey).unwrapOr(null)
            } else {
                null
            }
            if (remoteProtobufHandler == null || deviceJob == null) {
                return ApiResult.Loading()
            }

            withContext(deviceJob) {
                remoteProtobufHandler.smartResponse(smartProto)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.logThrowable(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        return smartResponse.let { messageConverter.toModelMessagingService(it) }
            ?.let { it as? StartMessageSyncResponse }
            ?.let { ApiResult.Success(it) }
            ?: ApiResult.Failure(RuntimeException("Unexpected response"))
    }
}
