package com.garmin.explore.deviceinteraction.genericsync

import app.device3.DeviceJobRegistry
import app.explore.di.ExploreServiceApi
import app.explore.di.GixProtoConverter
import app.inreach.model.ApiResult
import app.messaging2.ProtoMessagingMapper
import com.garmin.explore.devicedefs.smart.GixServiceModel.ItemListRequest
import com.garmin.explore.devicedefs.smart.GixServiceModel.ItemListResponse
import com.garmin.explore.devicedefs.smart.InReachTrackingService.TrackingSubscribeRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.TrackingSubscribeResponse
import com.garmin.explore.devicedefs.smart.Weather.ServiceModel.SubscribeRequest
import com.garmin.explore.devicedefs.smart.Weather.ServiceModel.SubscribeResponse
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.unwrapOr
import contactsync.ContactSyncConverter
import device.unit.UnitId
import explore.livetrack.di.InReachTrackingConverter
import inject.weather.DeviceWeatherSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import location.bridge.CoreServiceMapper
import logging.Logger2

/**
 * Sends typed requests to a device over its protobuf handler. Each call returns Loading when the
 * device is not ready, Empty on timeout, and Failure on other cancellation or an unexpected reply
 * type. Other exceptions from conversion or sending are not caught.
 */
internal class SmartProtobufSenderImpl(
    private val gdiHolder: RemoteGdiHolder,
    private val timeoutPolicy: ContactSyncConverter,
    private val gixConverter: GixProtoConverter,
    private val messageConverter: ProtoMessagingMapper,
    private val trackingConverter: InReachTrackingConverter,
    private val connectionTracker: CoreServiceMapper,
    private val weatherConverter: DeviceWeatherSource,
    private val unitSessionProvider: DeviceJobRegistry,
) : ExploreServiceApi {

    override suspend fun subscribeWeather(
        unitId: UnitId,
        request: SubscribeRequest
    ): ApiResult<SubscribeResponse> {
        // Convert service model to smart proto
        val smartMessage = weatherConverter.toProto(request)

        val smartResponse = try {
            // Coroutine context for requests to this device
            val session = unitSessionProvider.getJob(unitId)
            // A null key leaves protoHandler null, which gives the Loading result below.
            val deviceKey = getDeviceKey(unitId)
            val protoHandler = deviceKey?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }

            if (protoHandler == null || session == null) {
                // Returning from inside the try ends the function; no request is sent.
                return ApiResult.Loading()
            }

            // Get smart response for weather
            withContext(session) {
                // The send runs in the device's job context, so cancelling that job cancels the
                // request.
                protoHandler.sendRequest(smartMessage)
            }
        } catch (timeoutException: TimeoutCancellationException) {
            // TimeoutCancellationException is a subclass of CancellationException, so its catch
            // must come first. Otherwise a timeout would be reported as Failure instead of Empty.
            Logger2.warn(timeoutException, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            // Any other cancellation, including cancellation of the device job, becomes a Failure
            // result.
            return ApiResult.Failure(e)
        }

        // Convert and return subscribe response
        val responseModel = weatherConverter.fromSmart(smartResponse)
        // The converter's return type is wider than SubscribeResponse, so a reply of another type
        // is mapped to Failure.
        if (responseModel is SubscribeResponse) {
            return ApiResult.Success(responseModel)
        }

        return ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    override suspend fun sendListRequest(
        unitId: UnitId,
        request: ItemListRequest,
    ): ApiResult<ItemListResponse> {
        // Convert service model to smart proto
        val smartMessage = gixConverter.toProto(request)

        val smartResponse = try {
            // Coroutine context for requests to this device
            val session = unitSessionProvider.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val protoHandler = deviceKey?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }

            if (protoHandler == null || session == null) {
                return ApiResult.Loading()
            }

            // Get smart response for the item list
            withContext(session) {
                protoHandler.sendRequest(smartMessage)
            }
        } catch (timeoutException: TimeoutCancellationException) {
            Logger2.warn(timeoutException, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }

        // Convert and return item list response
        val responseModel = gixConverter.modelFromSmart(smartResponse)
        // Only an ItemListResponse counts as success; any other converted reply falls through to
        // Failure.
        if (responseModel is ItemListResponse) {
            return ApiResult.Success(responseModel)
        }

        return ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    override suspend fun subscribeTracking(
        unitId: UnitId,
        request: TrackingSubscribeRequest,
    ): ApiResult<TrackingSubscribeResponse> {
        val smartMessage = trackingConverter.toSmartProto(request)

        val smartResponse = try {
            val session = unitSessionProvider.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val protoHandler = deviceKey?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }

            if (protoHandler == null || session == null) {
                return ApiResult.Loading()
            }

            withContext(session) {
                protoHandler.sendRequest(smartMessage)
            }
        } catch (timeoutException: TimeoutCancellationException) {
            Logger2.warn(timeoutException, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }

        val responseModel = trackingConverter.serviceFromSmart(smartResponse)
        // Any other converted reply type falls through to Failure.
        if (responseModel is TrackingSubscribeResponse) {
            return ApiResult.Success(responseModel)
        }

        return ApiResult.Failure(RuntimeException("Unexpected response"))
    }
}
