package com.garmin.explore.deviceinteraction.genericsync

import app.explore.di.ExploreServiceApi
import app.explore.di.GixProtoConverter
import app.inreach.model.ApiResult
import app.inreach.model.NavigationMessage
import app.messaging2.ProtoMessagingMapper
import app.sync.action.NavigationSyncMapper
import app.device3.DeviceJobRegistry
import com.garmin.explore.devicedefs.smart.InReachTrackingService
import com.garmin.explore.devicedefs.smart.Weather
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.unwrapOr
import contactsync.ContactSyncConverter
import device.unit.UnitId
import explore.livetrack.di.InReachTrackingConverter
import inject.weather.DeviceWeatherSource
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import location.bridge.CoreServiceMapper
import java.util.concurrent.CancellationException
import org.slf4j.Logger

class SmartProtobufSenderImpl(
    private val gdiHolder: RemoteGdiHolder,
    private val timeoutPolicy: ContactSyncConverter,
    private val gixConverter: GixProtoConverter,
    private val messageConverter: ProtoMessagingMapper,
    private val trackingConverter: InReachTrackingConverter,
    private val connectionTracker: CoreServiceMapper,
    private val weatherConverter: DeviceWeatherSource,
    private val messageCodec: NavigationSyncMapper,
    private val unitSessionProvider: DeviceJobRegistry
) : ExploreServiceApi {

    /**
     * Result mapping: Success on a matching response, Loading when no handler or job is available,
     * Empty on timeout, and Failure on other cancellation or an unexpected response.
     */
    override suspend fun sendTrackingRequest(
        unitId: UnitId,
        request: InReachTrackingService.StopTrackingRequest
    ): ApiResult<InReachTrackingService.StopTrackingResponse> {
        // Conversion happens before the try, so an exception thrown here reaches the caller
        // instead of being mapped to an ApiResult.
        val convertedRequest = trackingConverter.toSmartProto(request)
        val response = try {
            val deviceScope = unitSessionProvider.getJob(unitId)
            val key = getDeviceKey(unitId)
            val handler = key?.let {
                gdiHolder.getProtobufHandler(it).unwrapOr(null)
            }
            // A missing device key, a failed handler lookup or a missing job for the unit all
            // yield Loading rather than Failure. This return leaves the whole function, not just
            // the try.
            if (handler == null || deviceScope == null) return ApiResult.Loading()
            // Runs the send in the unit's job context, so cancelling that job cancels the request
            // in flight.
            withContext(deviceScope) { handler.sendRequest(convertedRequest) }
        } catch (ex: TimeoutCancellationException) {
            Logger.log(ex, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (ex: CancellationException) {
            return ApiResult.Failure(ex)
        }
        // The converter can produce another response type. The safe cast turns a mismatch into
        // null and then a Failure rather than a ClassCastException.
        val model = trackingConverter.serviceFromSmart(response) as? InReachTrackingService.StopTrackingResponse
        return if (model is InReachTrackingService.StopTrackingResponse) ApiResult.Success(model)
        else ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    override suspend fun sendWeatherRequest(
        unitId: UnitId,
        request: Weather.ServiceModel.EmptyModel
    ): ApiResult<Weather.ServiceModel.CapabilitiesResponse> {
        val convertedRequest = weatherConverter.toSmartProto(request)
        val response = try {
            val deviceScope = unitSessionProvider.getJob(unitId)
            val key = getDeviceKey(unitId)
            val handler = key?.let {
                gdiHolder.getProtobufHandler(it).unwrapOr(null)
            }
            if (handler == null || deviceScope == null) return ApiResult.Loading()
            withContext(deviceScope) { handler.sendRequest(convertedRequest) }
        } catch (ex: TimeoutCancellationException) {
            Logger.log(ex, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (ex: CancellationException) {
            return ApiResult.Failure(ex)
        }
        val model = weatherConverter.modelFromSmart(response) as? Weather.ServiceModel.CapabilitiesResponse
        return if (model is Weather.ServiceModel.CapabilitiesResponse) ApiResult.Success(model)
        else ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    override suspend fun sendMessageRequest(
        unitId: UnitId,
        request: NavigationMessage.StopNavigationRequest
    ): ApiResult<NavigationMessage.StopNavigationResponse> {
        val convertedRequest = messageCodec.modelToSmart(request)
        val response = try {
            val deviceScope = unitSessionProvider.getJob(unitId)
            val key = getDeviceKey(unitId)
            val handler = key?.let {
                gdiHolder.getProtobufHandler(it).unwrapOr(null)
            }
            if (handler == null || deviceScope == null) return ApiResult.Loading()
            withContext(deviceScope) { handler.sendRequest(convertedRequest) }
        } catch (ex: TimeoutCancellationException) {
            Logger.log(ex, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (ex: CancellationException) {
            return ApiResult.Failure(ex)
        }
        val model = messageCodec.smartToModel(response) as? NavigationMessage.StopNavigationResponse
        return if (model is NavigationMessage.StopNavigationResponse) ApiResult.Success(model)
        else ApiResult.Failure(RuntimeException("Unexpected response"))
    }

}
