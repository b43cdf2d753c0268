package com.garmin.explore.deviceinteraction.genericsync

import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel
import com.garmin.explore.devicedefs.smart.InReachTrackingService
import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.unwrapOr
import java.util.concurrent.CancellationException
import app.device3.DeviceJobRegistry
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import app.inreach.model.ApiResult
import app.explore.di.ExploreServiceApi
import status.SmartCodec2
import device.unit.UnitId

/**
 * Sends service requests to a unit over its protobuf handler and maps each outcome to an
 * ApiResult.
 */
class SmartProtobufSenderImpl(
    private val gdiHolder: RemoteGdiHolder,
    private val timeoutPolicy: contacts.SmartProtobufTimeoutPolicy,
    private val gixConverter: sender.SmartProtobufGixConverter,
    private val messageConverter: messaging.SmartProtobufMessageConverter,
    private val trackingConverter: tracking.SmartProtobufTrackingConverter,
    private val connectionTracker: connection.SmartProtobufConnectionTracker,
    private val weatherConverter: weather.SmartProtobufWeatherConverter,
    private val messageCodec: messagecodec.SmartProtobufMessageCodec,
    private val devicesDao: GcmCacheDevicesDao,
    private val unitSessionProvider: DeviceJobRegistry
) : ExploreServiceApi {
    
    override suspend fun subscribeMessages(
        unitId: UnitId,
        request: MessageServiceModel.MessagingSubscribeRequest
    ): ApiResult<MessageServiceModel.MessagingSubscribeResponse> {
        val smartRequest = messageConverter.toProtoSmart(request)
        
        // TimeoutCancellationException is a subclass of CancellationException, so its catch must
        // stay first or timeouts would be reported as failures.
        val response = try {
            val job = unitSessionProvider.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val gdi = deviceKey?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }
            // A missing device key, handler or job is reported as Loading rather than Failure, so
            // callers can treat the unit as not ready yet.
            if (gdi == null || job == null) {
                return ApiResult.Loading()
            }
            // Running under the unit's job means cancelling that job also cancels this request,
            // which then returns as a Failure.
            withContext(job) {
                gdi.smartResponse(smartRequest)
            }
        } catch (e: TimeoutCancellationException) {
            uz.a_2.b(e, "Timeout sending %s", request)
            // A timeout yields Empty, kept apart from cancellation, which is a Failure.
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        val serviceModel = messageConverter.toModelMessagingService(response)
        // The converter can return other message service types, and only a subscribe response
        // counts as success.
        return if (serviceModel is MessageServiceModel.MessagingSubscribeResponse) {
            ApiResult.Success(serviceModel)
        } else {
            ApiResult.Failure(RuntimeException("Unexpected response"))
        }
    }
    
    override suspend fun subscribeInReachTracking(
        unitId: UnitId,
        request: InReachTrackingService.ChangeSettingRequest
    ): ApiResult<InReachTrackingService.ChangeSettingResponse> {
        val smartRequest = trackingConverter.toSmartProto(request)
        
        val response = try {
            val job = unitSessionProvider.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val gdi = deviceKey?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (gdi == null || job == null) {
                return ApiResult.Loading()
            }
            withContext(job) {
                gdi.smartResponse(smartRequest)
            }
        } catch (e: TimeoutCancellationException) {
            uz.a_2.b(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        val serviceModel = trackingConverter.serviceFromSmart(response)
        // The converter can return other tracking service types, and only a change-setting
        // response counts as success.
        return if (serviceModel is InReachTrackingService.ChangeSettingResponse) {
            ApiResult.Success(serviceModel)
        } else {
            ApiResult.Failure(RuntimeException("Unexpected response"))
        }
    }
    
    override suspend fun subscribeContactUpdates(
        unitId: UnitId,
        request: ContactSyncServiceModel.ContactUpdateSubscribeRequest
    ): ApiResult<ContactSyncServiceModel.ContactUpdateSubscribeResponse> {
        val smartRequest = timeoutPolicy.toSmart(request)
        
        val response = try {
            val job = unitSessionProvider.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val gdi = deviceKey?.let { gdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (gdi == null || job == null) {
                return ApiResult.Loading()
            }
            withContext(job) {
                gdi.smartResponse(smartRequest)
            }
        } catch (e: TimeoutCancellationException) {
            uz.a_2.b(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // A reply without a contact sync service gives null, which falls through to the Failure
        // branch below.
        val service = SmartCodec2.contactSyncService(response)
            ?.let { timeoutPolicy.toModelService(it) }
        return if (service is ContactSyncServiceModel.ContactUpdateSubscribeResponse) {
            ApiResult.Success(service)
        } else {
            ApiResult.Failure(RuntimeException("Unexpected response"))
        }
    }

    // Looks up the cached device's address for the unit, or null if it is unknown
    private suspend fun getDeviceKey(unitId: UnitId): String? = withContext(dx.u0_2.c()) {
        devicesDao.deviceSuspend(unitId)?.bleIdentifier
    }
}
