package com.garmin.explore.deviceinteraction.genericsync

import app.explore.di.ExploreServiceApi
import app.explore.di.GixProtoConverter
import app.device3.DeviceJobRegistry
import app.inreach.model.ApiResult
import app.inreach.model.SyncState
import app.inreach.model.WifiSetupEvent
import app.messaging2.ProtoMessagingMapper
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.unwrapOr
import com.garmin.explore.deviceinteraction.wifi.WifiSetupServiceModelAdapter
import contactsync.ContactSyncConverter
import explore.livetrack.di.InReachTrackingConverter
import device.unit.UnitId
import inject.weather.DeviceWeatherSource
import location.bridge.CoreServiceMapper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext

// Sends notifications and requests to the device as protobuf Smart messages and
// maps the replies back to the model types.
class SmartProtobufSenderImpl(
    private val gdiHolder: RemoteGdiHolder,
    private val smartConverter: ContactSyncConverter,
    private val gixProtoConverter: GixProtoConverter,
    private val messageProtoConverter: ProtoMessagingMapper,
    private val inReachTrackingConverter: InReachTrackingConverter,
    private val coreServiceConverter: CoreServiceMapper,
    private val gixWeatherConverter: DeviceWeatherSource,
    private val setupModelAdapter: WifiSetupServiceModelAdapter,
    private val unitSessionProvider: DeviceJobRegistry
) : ExploreServiceApi {

    /**
     * The proto is built before the try, so a conversion error propagates to the caller instead of
     * being mapped to a SyncState.
     */
    override suspend fun sendRequest(unitId: UnitId, request: WifiSetupEvent.ConnectionRequest): SyncState {
        val data = setupModelAdapter.toProto(request, unitId)
        return try {
            val deviceKey = getDeviceKey(unitId)
            val job = unitSessionProvider.getJob(unitId)
            // A missing device key or a failed handler lookup both leave the handler null.
            val handler = deviceKey
                ?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (handler != null && job != null) {
                // Running the send in the unit's job ties it to that unit's session, so cancelling
                // that job cancels the send.
                withContext(job) {
                    handler.sendNotification(data)
                }
            } else {
                SyncState.Unavailable
            }
            // TODO: stop on failure?
            SyncState.Done
        } catch (e: TimeoutCancellationException) {
            uz.a_2.b(e, "Timeout sending %s", request)
            SyncState.Stopped
        }
    }

    override suspend fun sendRequest(
        unitId: UnitId,
        request: MessageServiceModel.SendMessageRequest
    ): ApiResult<MessageServiceModel.SendMessageResponse> {
        val data = messageProtoConverter.toProtoSmart(request)
        val smartResponse = try {
            val job = unitSessionProvider.getJob(unitId)
            val handler = getDeviceKey(unitId)
                ?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }
            // A missing handler or job returns Loading, not Failure, and nothing is sent.
            if (handler == null || job == null) return ApiResult.Loading()
            withContext(job) {
                handler.sendRequest(data)
            }
        } catch (e: TimeoutCancellationException) {
            uz.a_2.b(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // The converter can yield another response type; anything but SendMessageResponse becomes
        // a Failure.
        return messageProtoConverter.toModelMessagingService(smartResponse)
            .let {
                when (it) {
                    is MessageServiceModel.SendMessageResponse ->
                        ApiResult.Success(it)
                    else ->
                        ApiResult.Failure(RuntimeException("Unexpected response"))
                }
            }
    }

    override suspend fun sendRequest(
        unitId: UnitId,
        request: GixServiceModel.ItemRequest
    ): ApiResult<GixServiceModel.ItemResponse> {
        val data = gixProtoConverter.toProtoSmart(request)
        val smartResponse = try {
            val job = unitSessionProvider.getJob(unitId)
            val handler = getDeviceKey(unitId)
                ?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (handler == null || job == null) return ApiResult.Loading()
            withContext(job) {
                handler.sendRequest(data)
            }
        } catch (e: TimeoutCancellationException) {
            uz.a_2.b(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        return gixProtoConverter.modelFromSmart(smartResponse)
            .let {
                when (it) {
                    is GixServiceModel.ItemResponse -> ApiResult.Success(it)
                    else -> ApiResult.Failure(RuntimeException("Unexpected response"))
                }
            }
    }

}
