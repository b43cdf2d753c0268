package com.garmin.explore.deviceinteraction.genericsync

import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.unwrapOr
import com.garmin.explore.deviceinteraction.wifi.WifiSetupServiceModelAdapter
import contactsync.ContactSyncConverter
import app.device3.DeviceJobRegistry
import app.explore.di.ExploreServiceApi
import app.explore.di.GixProtoConverter
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import explore.livetrack.di.InReachTrackingConverter
import location.bridge.CoreServiceMapper
import logging.Logger2
import app.messaging2.ProtoMessagingMapper
import app.inreach.model.ApiResult
import app.inreach.model.NavigationEvent
import app.inreach.model.SyncState
import app.sync.action.NavigationSyncMapper
import device.unit.UnitId
import inject.weather.DeviceWeatherSource
import java.util.concurrent.CancellationException

// Sends smart protobuf requests and notifications to a unit through its remote GDI handler.
class SmartProtobufSenderImpl(
    internal val gdiHolder: RemoteGdiHolder,
    internal val timeoutPolicy: ContactSyncConverter,
    internal val gixConverter: GixProtoConverter,
    internal val messageConverter: ProtoMessagingMapper,
    internal val trackingConverter: InReachTrackingConverter,
    internal val connectionTracker: CoreServiceMapper,
    internal val weatherConverter: DeviceWeatherSource,
    internal val wifiSetupAdapter: WifiSetupServiceModelAdapter,
    internal val messageCodec: NavigationSyncMapper,
    internal val unitSessionProvider: DeviceJobRegistry
) : ExploreServiceApi {

    /**
     * Sends one request and maps the reply to an ApiResult. Missing handler or session gives
     * Loading, timeout gives Empty, cancellation gives Failure.
     */
    override suspend fun sendRequest(unitId: UnitId, request: NavigationEvent): ApiResult<NavigationEvent> {
        // Converted outside the try, so a conversion error propagates instead of becoming a
        // result.
        val requestModel = messageCodec.toProtoSmart(request)
        val smartResponse = try {
            val job = unitSessionProvider.getJob(unitId)
            val handler = getDeviceKey(unitId)?.let {
                // A failed handler lookup counts as no handler, the same as having no device key.
                gdiHolder.getProtobufHandler(it).unwrapOr(null)
            }

            // The request is sent on the unit's own coroutine context
            if (handler != null && job != null) {
                withContext(job) {
                    handler.smartResponse(requestModel)
                }
            } else {
                // Nothing was sent, because either the session job or the handler is not available
                // yet.
                return ApiResult.Loading()
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.log(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        val result = messageCodec.toModel(smartResponse)
        // Any decoded reply that is not a NavigationEvent counts as a failure, not a partial
        // success.
        if (result is NavigationEvent) {
            return ApiResult.Success(result)
        } else {
            return ApiResult.Failure(RuntimeException("Unexpected response"))
        }
    }

    override suspend fun sendRequest(unitId: UnitId, request: MessageServiceModel.MessageSizeRequest): ApiResult<MessageServiceModel.MessageSizeResponse> {
        val requestModel = messageConverter.toProtoSmart(request)
        val smartResponse = try {
            val job = unitSessionProvider.getJob(unitId)
            val handler = getDeviceKey(unitId)?.let {
                gdiHolder.getProtobufHandler(it).unwrapOr(null)
            }

            if (handler != null && job != null) {
                withContext(job) {
                    handler.smartResponse(requestModel)
                }
            } else {
                return ApiResult.Loading()
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.log(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // Only a MessageSizeResponse is accepted. Any other decoded reply becomes a Failure.
        when (val result = messageConverter.toModelMessagingService(smartResponse)) {
            is MessageServiceModel.MessageSizeResponse -> return ApiResult.Success(result)
            else -> return ApiResult.Failure(RuntimeException("Unexpected response"))
        }
    }

    /**
     * Unlike the request methods, this one has no catch for plain CancellationException, so it
     * propagates to the caller.
     */
    override suspend fun sendNotification(unitId: UnitId, notification: MessageServiceModel.MessageStatusNotification): SyncState {

        val requestProto = messageConverter.toProtoSmart(notification)

        try {
            val deviceKey = getDeviceKey(unitId)
            val job = unitSessionProvider.getJob(unitId)
            val handler = deviceKey?.let {
                gdiHolder.getProtobufHandler(it).unwrapOr(null)
            }

            if (handler != null && job != null) {
                withContext(job) {
                    handler.sendSmartNotification(requestProto)
                }
            } else {
                SyncState.Started
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.log(e, "Timeout sending %s", notification)
            // A timed-out notification reports Stopped rather than Done.
            return SyncState.Stopped
        }

        return SyncState.Done
    }

}
