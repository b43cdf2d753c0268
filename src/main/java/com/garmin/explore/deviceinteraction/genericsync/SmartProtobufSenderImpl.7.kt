package com.garmin.explore.deviceinteraction.genericsync

import app.explore.di.ExploreServiceApi
import app.explore.di.GixProtoConverter
import app.device3.DeviceJobRegistry
import app.inreach.model.ApiResult
import app.messaging2.ProtoMessagingMapper
import app.sync.action.NavigationSyncMapper
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.devicedefs.smart.InReachTrackingService
import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.unwrapOr
import contactsync.ContactSyncConverter
import device.unit.UnitId
import explore.livetrack.di.InReachTrackingConverter
import explore.sync.ExploreLibrarySyncServiceAdapter
import inject.weather.DeviceWeatherSource
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import location.bridge.CoreServiceMapper
import logging.Logger2
import java.util.concurrent.CancellationException

/**
 * Every call follows the same steps. It maps the model to a proto, sends it through the unit's
 * protobuf handler inside that unit's coroutine context, then maps the reply back and checks its
 * type.
 */
internal class SmartProtobufSenderImpl(
    private val gdiHolder: RemoteGdiHolder,
    private val syncTimeoutsMapper: ContactSyncConverter,
    private val gixProtoMapper: GixProtoConverter,
    private val messageProtoMapper: ProtoMessagingMapper,
    private val trackingProtoMapper: InReachTrackingConverter,
    private val logicCoordinatorProtoMapper: CoreServiceMapper,
    private val weatherSyncMapper: DeviceWeatherSource,
    private val trackingTimeoutsMapper: ExploreLibrarySyncServiceAdapter,
    private val navigationProtoMapper: NavigationSyncMapper,
    private val gcmCacheDevicesDao: GcmCacheDevicesDao,
    private val unitCoroutineContextProvider: DeviceJobRegistry
) : ExploreServiceApi {

    override suspend fun getTrackingState(
        unitId: UnitId,
        model: InReachTrackingService.TrackingStateRequest
    ): ApiResult<InReachTrackingService.TrackingStateResponse> {
        // Mapping runs outside the try, so a mapper exception reaches the caller instead of
        // becoming an ApiResult.
        val request = trackingProtoMapper.toSmartProto(model)
        val smartResponse = try {
            val context = unitCoroutineContextProvider.getJob(unitId)
            val handler = getDeviceKey(unitId)?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }
            // If the unit has no key, no handler or no job, the result is Loading rather than
            // Failure, and nothing is sent.
            if (handler == null || context == null) {
                return ApiResult.Loading()
            }
            // The send runs in the unit's job context, so cancelling that job ends the pending
            // request.
            withContext(context) {
                handler.smartResponse(request)
            }
        } catch (e: TimeoutCancellationException) {
            // TimeoutCancellationException is itself a CancellationException. This catch must stay
            // before the general one, or timeouts would come back as Failure instead of Empty.
            Logger2.log(e, "Timeout sending %s", model)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            // Any other cancellation, including the unit's job, becomes a Failure carrying the
            // exception.
            return ApiResult.Failure(e)
        }
        val result = trackingProtoMapper.serviceFromSmart(smartResponse)
        // The mapper may return another response type. Anything but the expected one becomes a
        // Failure.
        return if (result is InReachTrackingService.TrackingStateResponse) ApiResult.Success(result)
        else ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Same flow and result rules as getTrackingState.
     */
    override suspend fun getMessageFolders(
        unitId: UnitId,
        model: MessageServiceModel.SendEmergencyMessageRequest
    ): ApiResult<MessageServiceModel.SendEmergencyMessageResponse> {
        val request = messageProtoMapper.toProtoSmart(model)
        val smartResponse = try {
            val context = unitCoroutineContextProvider.getJob(unitId)
            val handler = getDeviceKey(unitId)?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (handler == null || context == null) {
                return ApiResult.Loading()
            }
            withContext(context) {
                handler.smartResponse(request)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.log(e, "Timeout sending %s", model)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        val result = messageProtoMapper.toModelMessagingService(smartResponse)
        return if (result is MessageServiceModel.SendEmergencyMessageResponse) ApiResult.Success(result)
        else ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    override suspend fun deleteMessage(
        unitId: UnitId,
        model: MessageServiceModel.DeleteMessageRequest
    ): ApiResult<MessageServiceModel.DeleteMessageResponse> {
        val request = messageProtoMapper.toProtoSmart(model)
        val smartResponse = try {
            val context = unitCoroutineContextProvider.getJob(unitId)
            val handler = getDeviceKey(unitId)?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (handler == null || context == null) {
                return ApiResult.Loading()
            }
            withContext(context) {
                handler.smartResponse(request)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.log(e, "Timeout sending %s", model)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        val result = messageProtoMapper.toModelMessagingService(smartResponse)
        // The shared messaging mapper can decode any messaging reply, so the type check is what
        // rejects a mismatched one.
        return if (result is MessageServiceModel.DeleteMessageResponse) ApiResult.Success(result)
        else ApiResult.Failure(RuntimeException("Unexpected response"))
    }
}
