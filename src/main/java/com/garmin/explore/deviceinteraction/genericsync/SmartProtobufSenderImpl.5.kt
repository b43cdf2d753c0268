package com.garmin.explore.deviceinteraction.genericsync

import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.devicedefs.smart.Weather
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.unwrapOr
import contactsync.ContactSyncConverter
import app.device3.DeviceJobRegistry
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import explore.livetrack.di.InReachTrackingConverter
import location.bridge.CoreServiceMapper
import logging.Logger2
import app.messaging2.ProtoMessagingMapper
import app.inreach.model.ApiResult
import app.inreach.model.SyncState
import app.explore.di.ExploreServiceApi
import app.explore.di.GixProtoConverter
import device.unit.UnitId
import inject.weather.DeviceWeatherSource

class SmartProtobufSenderImpl(
    private val gdiHolder: RemoteGdiHolder,
    private val timeoutPolicy: ContactSyncConverter,
    private val gixConverter: GixProtoConverter,
    private val messageConverter: ProtoMessagingMapper,
    private val trackingConverter: InReachTrackingConverter,
    private val connectionTracker: CoreServiceMapper,
    private val weatherConverter: DeviceWeatherSource,
    private val unitSessionProvider: DeviceJobRegistry,
) : ExploreServiceApi {

    override suspend fun unsubscribeWeather(
        unitId: UnitId,
        request: Weather.ServiceModel.LocationModifiedNotification
    ): SyncState {
        val smart = weatherConverter.toSmart(request)
        return try {
            val deviceKey = getDeviceKey(unitId)
            val job = unitSessionProvider.getJob(unitId)
            val handler = deviceKey?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }
            // Without a handler or a job for the unit the notification is skipped, yet still reported as done
            if (handler != null && job != null) {
                // The send runs in the unit's job, so cancelling that job ends it with a
                // CancellationException. Here only the timeout subclass is caught, and any other
                // cancellation reaches the caller.
                withContext(job) { handler.sendNotification(smart) }
            } else {
                SyncState.Started
            }

            SyncState.Done
        } catch (e: TimeoutCancellationException) {
            Logger2.error(e, "Timeout sending %s", request)
            SyncState.Stopped
        }
    }

    override suspend fun syncWeather(
        unitId: UnitId,
        request: Weather.ServiceModel.SyncRequest
    ): ApiResult<Weather.ServiceModel.SyncResponse> {
        // The conversion runs outside the try, so its exceptions reach the caller unchanged.
        val smart = weatherConverter.toSmart(request)
        val smartResponse = try {
            val job = unitSessionProvider.getJob(unitId)
            val handler = getDeviceKey(unitId)?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }
            // A unit with no device key, no protobuf handler or no job yields Loading rather than
            // a failure, and nothing is sent.
            if (handler == null || job == null) {
                return ApiResult.Loading()
            }
            withContext(job) { handler.sendRequest(smart) }
        } catch (e: TimeoutCancellationException) {
            Logger2.error(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }

        // fromSmart may decode to another message type, and as? turns that into null, which is
        // reported as an unexpected-response Failure.
        val response = weatherConverter.fromSmart(smartResponse) as? Weather.ServiceModel.SyncResponse
        return if (response != null) ApiResult.Success(response) else ApiResult.Failure(
            RuntimeException("Unexpected response")
        )
    }

    override suspend fun getMessagingStatus(
        unitId: UnitId,
        request: MessageServiceModel.MailboxCheckRequest
    ): ApiResult<MessageServiceModel.MessagingStatusResponse> {
        val smart = messageConverter.toSmart(request)
        val smartResponse = try {
            val job = unitSessionProvider.getJob(unitId)
            val handler = getDeviceKey(unitId)?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (handler == null || job == null) {
                return ApiResult.Loading()
            }
            withContext(job) { handler.sendRequest(smart) }
        } catch (e: TimeoutCancellationException) {
            Logger2.error(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }

        val response = messageConverter.fromSmart(smartResponse) as? MessageServiceModel.MessagingStatusResponse
        return if (response != null) ApiResult.Success(response) else ApiResult.Failure(
            RuntimeException("Unexpected response")
        )
    }
}
