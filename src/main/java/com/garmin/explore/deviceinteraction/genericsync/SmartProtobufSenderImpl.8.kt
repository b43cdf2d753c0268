package com.garmin.explore.deviceinteraction.genericsync

import com.garmin.explore.devicedefs.smart.InReachTrackingService.LegalSettingValuesRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.LegalSettingValuesResponse
import com.garmin.explore.devicedefs.smart.MessageServiceModel.CancelEmergencyMessagingRequest
import com.garmin.explore.devicedefs.smart.MessageServiceModel.CancelEmergencyMessagingResponse
import com.garmin.explore.devicedefs.smart.Weather.ServiceModel.RequestForecastRequest
import com.garmin.explore.devicedefs.smart.Weather.ServiceModel.RequestForecastResponse
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.unwrapOr
import connection.UnitConnectionTracker
import device.unit.UnitId
import app.explore.di.ExploreServiceApi
import app.explore.di.GixProtoConverter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import logging.Logger2
import messaging.MessageProtoConverter
import app.inreach.model.ApiResult
import session.UnitSessionProvider
import timeout.TimeoutPolicy
import explore.livetrack.di.InReachTrackingConverter
import weather.WeatherProtoConverter

// Sends requests to a device and converts the replies.
internal class SmartProtobufSenderImpl(
    private val gdiHolder: RemoteGdiHolder,
    private val timeoutPolicy: TimeoutPolicy,
    private val gixConverter: GixProtoConverter,
    private val messageConverter: MessageProtoConverter,
    private val trackingConverter: InReachTrackingConverter,
    private val connectionTracker: UnitConnectionTracker,
    private val weatherConverter: WeatherProtoConverter,
    private val unitSessionProvider: UnitSessionProvider,
) : ExploreServiceApi {

    override suspend fun requestForecast(
        unitId: UnitId,
        request: RequestForecastRequest,
    ): ApiResult<RequestForecastResponse> {
        // Converted outside the try, so a converter exception reaches the caller instead of
        // becoming an ApiResult.
        val smartRequest = weatherConverter.toSmartProto(request)
        return try {
            val unitSession = unitSessionProvider.getJob(unitId)
            val unitAddr = getDeviceKey(unitId)
            // A missing device key or a failed handler lookup both leave the handler null.
            val protobufHandler = unitAddr?.let { handler -> gdiHolder.getProtobufHandler(handler).unwrapOr(null) }
            if (protobufHandler != null && unitSession != null) {
                // Runs the send under the unit's session job, so cancelling that session cancels
                // the pending request.
                val smartResponse = withContext(unitSession) { protobufHandler.sendRequest(smartRequest) }
                // The converter can yield another message type; only the requested response type
                // counts as Success.
                return when (val modelResponse = weatherConverter.fromSmartProto(smartResponse)) {
                    is RequestForecastResponse -> ApiResult.Success(modelResponse)
                    else -> ApiResult.Failure(RuntimeException("Unexpected response"))
                }
            }
            // No handler or no session for this unit gives Loading, not Failure, and nothing is
            // sent.
            ApiResult.Loading()
        } catch (ex: TimeoutCancellationException) {
            Logger2.warn(ex, "Timeout sending %s", request)
            ApiResult.Empty()
        } catch (ex: CancellationException) {
            ApiResult.Failure(ex)
        }
    }

    /**
     * Same send, timeout and cancellation mapping as requestForecast, with the tracking converter.
     */
    override suspend fun requestTrackingUpdate(
        unitId: UnitId,
        request: LegalSettingValuesRequest,
    ): ApiResult<LegalSettingValuesResponse> {
        val smartRequest = trackingConverter.toSmartProto(request)
        return try {
            val unitSession = unitSessionProvider.getJob(unitId)
            val unitAddr = getDeviceKey(unitId)
            val protobufHandler = unitAddr?.let { handler -> gdiHolder.getProtobufHandler(handler).unwrapOr(null) }
            if (protobufHandler != null && unitSession != null) {
                val smartResponse = withContext(unitSession) { protobufHandler.sendRequest(smartRequest) }
                return when (val modelResponse = trackingConverter.serviceFromSmart(smartResponse)) {
                    is LegalSettingValuesResponse -> ApiResult.Success(modelResponse)
                    else -> ApiResult.Failure(RuntimeException("Unexpected response"))
                }
            }
            ApiResult.Loading()
        } catch (ex: TimeoutCancellationException) {
            Logger2.warn(ex, "Timeout sending %s", request)
            ApiResult.Empty()
        } catch (ex: CancellationException) {
            ApiResult.Failure(ex)
        }
    }

    /**
     * Same mapping as requestForecast: Loading with no handler or session, Empty on timeout,
     * Failure on other cancellation or an unexpected response type.
     */
    override suspend fun getMailboxInfo(
        unitId: UnitId,
        request: CancelEmergencyMessagingRequest,
    ): ApiResult<CancelEmergencyMessagingResponse> {
        val smartRequest = messageConverter.toProtoSmart(request)
        return try {
            val unitSession = unitSessionProvider.getJob(unitId)
            val unitAddr = getDeviceKey(unitId)
            val protobufHandler = unitAddr?.let { handler -> gdiHolder.getProtobufHandler(handler).unwrapOr(null) }
            if (protobufHandler != null && unitSession != null) {
                val smartResponse = withContext(unitSession) { protobufHandler.sendRequest(smartRequest) }
                return when (val modelResponse = messageConverter.toModelMessagingService(smartResponse)) {
                    is CancelEmergencyMessagingResponse -> ApiResult.Success(modelResponse)
                    else -> ApiResult.Failure(RuntimeException("Unexpected response"))
                }
            }
            ApiResult.Loading()
        } catch (ex: TimeoutCancellationException) {
            Logger2.warn(ex, "Timeout sending %s", request)
            ApiResult.Empty()
        } catch (ex: CancellationException) {
            ApiResult.Failure(ex)
        }
    }
}
