package com.garmin.explore.deviceinteraction.genericsync

import com.garmin.explore.devicedefs.smart.InReachTrackingService
import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.unwrapOr
import com.garmin.explore.deviceinteraction.wifi.WifiSetupServiceModelAdapter
import com.garmin.proto.generated.GDISmartProto
import connection.DeviceConnectionTracker
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import messaging.MessagingProtoMapper
import app.inreach.model.ApiResult
import app.inreach.model.WifiSetupEvent
import app.explore.di.ExploreServiceApi
import app.explore.di.GixProtoConverter
import session.UnitSessionProvider
import timeout.ExploreServiceTimeoutPolicy
import explore.livetrack.di.InReachTrackingConverter
import device.unit.UnitId
import weather.DeviceWeatherSourceTracker
import java.util.concurrent.CancellationException

class SmartProtobufSenderImpl(
    private val gdiHolder: RemoteGdiHolder,
    private val timeoutPolicy: ExploreServiceTimeoutPolicy,
    private val gixProtoConverter: GixProtoConverter,
    private val messagingProtoMapper: MessagingProtoMapper,
    private val inReachTrackingConverter: InReachTrackingConverter,
    private val connectionTracker: DeviceConnectionTracker,
    private val deviceWeatherSourceTracker: DeviceWeatherSourceTracker,
    private val wifiSetupApiModelAdapter: WifiSetupServiceModelAdapter,
    private val unitSessionProvider: UnitSessionProvider,
) : ExploreServiceApi {

    override suspend fun sendTrackingRequest(
        unitId: UnitId,
        request: InReachTrackingService.StartTrackingRequest,
    ): ApiResult<InReachTrackingService.StartTrackingResponse> {
        // Conversion runs outside the try, so an exception from the converter reaches the caller
        // instead of becoming an ApiResult.
        val requestSmart = inReachTrackingConverter.toSmartProto(request)
        return try {
            val job = unitSessionProvider.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            // A handler lookup error is folded into null, so it returns Loading just like an
            // unknown device key.
            val protobuf = deviceKey?.let { key ->
                gdiHolder.getProtobufHandler(key)
                    .unwrapOr(null)
            }
            // No handler or session for this unit yet
            if (protobuf == null || job == null) {
                return ApiResult.Loading()
            }
            // Runs under the unit's session job, so ending that session cancels the request, which
            // surfaces as Failure below.
            val responseSmart: GDISmartProto.Smart = withContext(job) {
                protobuf.sendServiceRequest(requestSmart)
            }
            // A reply of some other service type gives Failure rather than a class cast error.
            val serviceResponse = inReachTrackingConverter.serviceFromSmart(responseSmart)
            (serviceResponse as? InReachTrackingService.StartTrackingResponse)?.let(ApiResult::Success)
                ?: ApiResult.Failure(RuntimeException("Unexpected response"))
        } catch (timeout: TimeoutCancellationException) {
            uz.a_2.b(timeout, "Timeout sending %s", request)
            ApiResult.Empty()
        } catch (cancellation: CancellationException) {
            ApiResult.Failure(cancellation)
        }
    }

    override suspend fun sendMessageRequest(
        unitId: UnitId,
        request: MessageServiceModel.CapabilitiesRequest,
    ): ApiResult<MessageServiceModel.CapabilitiesResponse> {
        val requestSmart = messagingProtoMapper.toProtoSmart(request)
        return try {
            val job = unitSessionProvider.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val protobuf = deviceKey?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }
            // Same as tracking: with no handler or session job yet, report Loading and let the
            // caller retry.
            if (protobuf == null || job == null) {
                return ApiResult.Loading()
            }
            val responseSmart: GDISmartProto.Smart = withContext(job) {
                protobuf.sendServiceRequest(requestSmart)
            }
            val serviceResponse = messagingProtoMapper.toModelMessagingService(responseSmart)
            (serviceResponse as? MessageServiceModel.CapabilitiesResponse)?.let(ApiResult::Success)
                ?: ApiResult.Failure(RuntimeException("Unexpected response"))
        } catch (timeout: TimeoutCancellationException) {
            uz.a_2.b(timeout, "Timeout sending %s", request)
            ApiResult.Empty()
        } catch (cancellation: CancellationException) {
            ApiResult.Failure(cancellation)
        }
    }

    override suspend fun sendWifiSetupRequest(
        unitId: UnitId,
        request: WifiSetupEvent.ScanRequest,
    ): ApiResult<WifiSetupEvent.StoredAccessPointResponse> {
        // The unit id goes into both the request and the reply conversion, so the reply is
        // resolved against the same unit.
        val requestSmart = wifiSetupApiModelAdapter.toProto(request, unitId)
        return try {
            val job = unitSessionProvider.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val protobuf = deviceKey?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (protobuf == null || job == null) {
                return ApiResult.Loading()
            }
            val responseSmart: GDISmartProto.Smart = withContext(job) {
                protobuf.sendServiceRequest(requestSmart)
            }
            val serviceResponse = wifiSetupApiModelAdapter.fromSmart(responseSmart, unitId)
            (serviceResponse as? WifiSetupEvent.StoredAccessPointResponse)?.let(ApiResult::Success)
                ?: ApiResult.Failure(RuntimeException("Unexpected response"))
        } catch (timeout: TimeoutCancellationException) {
            uz.a_2.b(timeout, "Timeout sending %s", request)
            ApiResult.Empty()
        } catch (cancellation: CancellationException) {
            ApiResult.Failure(cancellation)
        }
    }
}
