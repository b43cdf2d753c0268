/*
 * Bridges the app's service models to a paired device's protobuf link. Each override converts its
 * model with the matching adapter into a GDISmartProto.Smart, finds the unit's coroutine Job in
 * connectedDeviceJobTable, and finds its protobuf handler through the cached device's
 * bleIdentifier. It then sends the message inside that Job. Request methods decode the reply and
 * type-check it, giving Success, Failure for a cancelled send or a reply of the wrong type, Empty
 * on timeout, and Loading when the unit has no job or handler. Notification methods return a
 * SyncState instead and catch only the timeout; the class holds just its injected collaborators,
 * with no mutable state between calls.
 */
package com.garmin.explore.deviceinteraction.genericsync

import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.unwrapOr
import com.garmin.explore.deviceinteraction.wifi.WifiSetupServiceModelAdapter
import app.inreach.model.ApiResult
import app.inreach.model.NavigationMessage
import app.inreach.model.SyncState
import contactsync.ContactSyncConverter
import location.bridge.CoreServiceMapper
import device.unit.UnitId
import java.util.concurrent.CancellationException
import app.device3.DeviceJobRegistry
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import explore.sync.ExploreLibrarySyncServiceAdapter
import logging.Logger2
import app.messaging2.ProtoMessagingMapper
import app.sync.action.NavigationSyncMapper
import app.explore.di.ExploreServiceApi
import app.explore.di.GixProtoConverter
import explore.livetrack.di.InReachTrackingConverter
import inject.weather.DeviceWeatherSource
import com.garmin.explore.devicedefs.smart.InReachTrackingService
import com.garmin.proto.generated.GDISmartProto
import app.inreach.model.WifiSetupEvent
import com.garmin.explore.devicedefs.smart.Weather
import com.garmin.explore.devicedefs.smart.GixServiceModel.ItemListRequest
import com.garmin.explore.devicedefs.smart.GixServiceModel.ItemListResponse
import com.garmin.explore.devicedefs.smart.InReachTrackingService.TrackingSubscribeRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.TrackingSubscribeResponse
import com.garmin.explore.devicedefs.smart.Weather.ServiceModel.SubscribeRequest
import com.garmin.explore.devicedefs.smart.Weather.ServiceModel.SubscribeResponse
import app.inreach.model.NavigationEvent
import com.garmin.explore.devicedefs.smart.InReachTrackingService.LegalSettingValuesRequest
import com.garmin.explore.devicedefs.smart.InReachTrackingService.LegalSettingValuesResponse
import com.garmin.explore.devicedefs.smart.MessageServiceModel.CancelEmergencyMessagingRequest
import com.garmin.explore.devicedefs.smart.MessageServiceModel.CancelEmergencyMessagingResponse
import com.garmin.explore.devicedefs.smart.Weather.ServiceModel.RequestForecastRequest
import com.garmin.explore.devicedefs.smart.Weather.ServiceModel.RequestForecastResponse
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel
import com.garmin.explore.devicedefs.smart.CoreServiceModel
import com.garmin.explore.deviceinteraction.gdiAdapter.ExploreProtobufHandler
import smart.ExtensionRegistryHolder
import status.SmartCodec2
import app.inreach.model.WifiSetupEvent.CancelRequest
import app.inreach.model.WifiSetupEvent.UpdateAccessPointRequest
import app.inreach.model.WifiSetupEvent.UpdateAccessPointResponse
import app.inreach.model.WifiSetupEvent.VerifyConnectionResponse
import com.garmin.explore.devicedefs.smart.MessageServiceModel.StartMessageSyncRequest
import com.garmin.explore.devicedefs.smart.MessageServiceModel.StartMessageSyncResponse

// SmartProtobufSenderImpl sends requests and notifications to a paired device over its
// protobuf link.
class SmartProtobufSenderImpl(
    private val remoteGdiHolder: RemoteGdiHolder,
    private val contactAdapter: ContactSyncConverter,
    private val gixAdapter: GixProtoConverter,
    private val messageAdapter: ProtoMessagingMapper,
    private val inReachTrackingModelAdapter: InReachTrackingConverter,
    private val coreModelAdapter: CoreServiceMapper,
    private val weatherModelAdapter: DeviceWeatherSource,
    private val wifiSetupModelAdapter: WifiSetupServiceModelAdapter,
    private val exploreLibrarySyncServiceAdapter: ExploreLibrarySyncServiceAdapter,
    private val navigationModelAdapter: NavigationSyncMapper,
    private val deviceDao: GcmCacheDevicesDao,
    private val connectedDeviceJobTable: DeviceJobRegistry,
) : ExploreServiceApi {
    /**
     * Sends a mailbox check and returns the device's reply as a MailboxCheckResponse; each
     * ApiResult method below repeats this lookup, send and type-check sequence, so a change to the
     * error mapping has to be made in every one of them.
     */
    override suspend fun checkMailbox(
        unitId: UnitId,
        request: MessageServiceModel.MailboxCheckRequest
    ): ApiResult<MessageServiceModel.MailboxCheckResponse> {
        // Encoding runs before the try, so an exception thrown by the adapter propagates to the
        // caller instead of becoming an ApiResult.
        val smartRequest = with(messageAdapter) { request.toProtoSmart() }
        val smartResponse = try {
            // The unit's Job is the coroutine context the send will run in; it is null when the
            // table holds no job for this unit.
            val deviceJob = connectedDeviceJobTable.getJob(unitId)
            // The handler is found in two steps: the unit's cached bleIdentifier from
            // getDeviceKey, then the holder's handler for that key, with unwrapOr(null) supplying
            // null as the fallback.
            val handler = getDeviceKey(unitId)?.let { deviceKey ->
                remoteGdiHolder.getProtobufHandler(deviceKey).unwrapOr(null)
            }
            // Either piece missing maps to Loading, kept apart from Empty for a timeout and
            // Failure for cancellation or a wrong reply; for example, a cached device whose
            // bleIdentifier is null gives a null key, then a null handler, then Loading.
            if (handler == null || deviceJob == null) {
                return ApiResult.Loading()
            }
            // Running the send with the unit's Job as context makes it a child of that Job, so
            // cancelling the Job cancels a send still waiting for its reply, which lands in the
            // CancellationException branch below.
            withContext(deviceJob) {
                handler.sendProtobufRequestAsync(smartRequest)
            }
        } catch (e: TimeoutCancellationException) {
            // TimeoutCancellationException is a subclass of CancellationException, so this catch
            // must stay ahead of the general one or timeouts would be reported as Failure instead
            // of Empty.
            Logger2.warn(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            // Any other cancellation, such as the unit's Job being cancelled mid-send, is returned
            // as a Failure carrying the exception rather than rethrown.
            return ApiResult.Failure(e)
        }
        // The reply is decoded by the same adapter that encoded the request, and the decoded
        // service model can be any messaging type, so it is checked before use.
        return with(messageAdapter) {
            val response = smartResponse.toModelMessagingService()
            // Any decoded type other than MailboxCheckResponse yields Failure with an Unexpected
            // response RuntimeException.
            if (response is MessageServiceModel.MailboxCheckResponse) {
                ApiResult.Success(response)
            } else {
                ApiResult.Failure(RuntimeException("Unexpected response"))
            }
        }
    }

    /**
     * Starts navigation on the unit; navigationModelAdapter encodes the request with modelToSmart
     * and decodes the reply with smartToModel.
     */
    override suspend fun startNavigation(
        unitId: UnitId,
        request: NavigationMessage.StartNavigationRequest
    ): ApiResult<NavigationMessage.StartNavigationResponse> {
        val smartRequest = with(navigationModelAdapter) { request.modelToSmart() }
        val response = try {
            val deviceJob = connectedDeviceJobTable.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val handler = deviceKey?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (handler == null || deviceJob == null) {
                return ApiResult.Loading()
            }
            // The block's value is the raw Smart reply, which becomes the value of the whole try
            // expression.
            withContext(deviceJob) {
                handler.sendProtobufRequestAsync(smartRequest)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.warn(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // Decoding happens after the try, so exceptions thrown by smartToModel are not mapped to
        // an ApiResult.
        val model = with(navigationModelAdapter) { response.smartToModel() }
        // Only a StartNavigationResponse counts as success; any other navigation model becomes
        // Failure.
        return if (model is NavigationMessage.StartNavigationResponse) {
            ApiResult.Success(model)
        } else {
            ApiResult.Failure(RuntimeException("Unexpected response"))
        }
    }

    /**
     * Pushes a session-completed notification without decoding any reply; the result only tells
     * whether the attempt finished or timed out.
     */
    override suspend fun sendNotification(
        unitId: UnitId,
        notification: GixServiceModel.SessionCompletedNotification
    ): SyncState {
        return try {
            // Unlike most request methods, encoding sits inside the try here, though only a
            // timeout is caught.
            val protoNotification = with(gixAdapter) { notification.toSmartProto() }
            val deviceKey = getDeviceKey(unitId)
            val deviceJob = connectedDeviceJobTable.getJob(unitId)
            val handler = deviceKey?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            // When the handler or the unit's Job is missing the send is skipped, and the method
            // still returns Done below.
            if (handler != null && deviceJob != null) {
                withContext(deviceJob) {
                    // The reply returned by the send is discarded.
                    handler.sendProtobufRequestAsync(protoNotification)
                }
            }
            // Done means the block finished without a timeout, whether or not anything was sent.
            SyncState.Done
        } catch (e: TimeoutCancellationException) {
            // Only the timeout is caught; other CancellationExceptions propagate to the caller,
            // unlike in the ApiResult methods.
            Logger2.warn(e, "Timeout sending %s", notification)
            SyncState.Stopped
        }
    }

    /**
     * Starts tracking on the unit; here decoding and the type check live inside the try, so a
     * CancellationException raised while decoding would also become Failure.
     */
    override suspend fun startTracking(
        unitId: UnitId,
        request: InReachTrackingService.StartTrackingRequest,
    ): ApiResult<InReachTrackingService.StartTrackingResponse> {
        val requestSmart = with(inReachTrackingModelAdapter) { request.toSmartProto() }
        return try {
            val job = connectedDeviceJobTable.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val protobuf = deviceKey?.let { key ->
                remoteGdiHolder.getProtobufHandler(key)
                    .unwrapOr(null)
            }
            // No handler or session for this unit yet
            if (protobuf == null || job == null) {
                // Returning from inside the try leaves the whole method with Loading; no catch
                // block runs.
                return ApiResult.Loading()
            }
            // The explicit Smart type shows that the handler hands back a raw Smart message that
            // still has to be decoded.
            val responseSmart: GDISmartProto.Smart = withContext(job) {
                protobuf.sendProtobufRequestAsync(requestSmart)
            }
            // serviceFromSmart can yield any tracking model; the safe cast turns a mismatch into
            // null, and the elvis turns that null into Failure.
            val serviceResponse = with(inReachTrackingModelAdapter) { responseSmart.serviceFromSmart() }
            (serviceResponse as? InReachTrackingService.StartTrackingResponse)?.let { ApiResult.Success(it) }
                ?: ApiResult.Failure(RuntimeException("Unexpected response"))
        } catch (timeout: TimeoutCancellationException) {
            // Timeouts are logged through Timber at debug level here rather than through Logger2,
            // then mapped to Empty.
            timber.log.Timber.d(timeout, "Timeout sending %s", request)
            ApiResult.Empty()
        } catch (cancellation: CancellationException) {
            // Other cancellations become a Failure holding the exception.
            ApiResult.Failure(cancellation)
        }
    }

    /**
     * Asks the unit's messaging service for its capabilities, using messageAdapter in both
     * directions.
     */
    override suspend fun getCapabilities(
        unitId: UnitId,
        request: MessageServiceModel.CapabilitiesRequest,
    ): ApiResult<MessageServiceModel.CapabilitiesResponse> {
        val requestSmart = with(messageAdapter) { request.toProtoSmart() }
        return try {
            val job = connectedDeviceJobTable.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val protobuf = deviceKey?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (protobuf == null || job == null) {
                return ApiResult.Loading()
            }
            // The send runs in the unit's Job, while decoding afterwards runs back in the caller's
            // context.
            val responseSmart: GDISmartProto.Smart = withContext(job) {
                protobuf.sendProtobufRequestAsync(requestSmart)
            }
            // A reply that decodes to anything but CapabilitiesResponse, for example a
            // MailboxCheckResponse, gives Failure rather than a cast exception.
            val serviceResponse = with(messageAdapter) { responseSmart.toModelMessagingService() }
            (serviceResponse as? MessageServiceModel.CapabilitiesResponse)?.let { ApiResult.Success(it) }
                ?: ApiResult.Failure(RuntimeException("Unexpected response"))
        } catch (timeout: TimeoutCancellationException) {
            timber.log.Timber.d(timeout, "Timeout sending %s", request)
            ApiResult.Empty()
        } catch (cancellation: CancellationException) {
            ApiResult.Failure(cancellation)
        }
    }

    /**
     * Requests a Wi-Fi access point scan and accepts only a StoredAccessPointResponse; both the
     * encoding and the decoding call on the Wi-Fi adapter take the unitId.
     */
    override suspend fun scanAccessPoints(
        unitId: UnitId,
        request: WifiSetupEvent.ScanRequest,
    ): ApiResult<WifiSetupEvent.StoredAccessPointResponse> {
        // The request is encoded with the unitId before any lookup, so encoding does not depend on
        // the unit being connected.
        val requestSmart = with(wifiSetupModelAdapter) { request.toProto(unitId) }
        return try {
            val job = connectedDeviceJobTable.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val protobuf = deviceKey?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (protobuf == null || job == null) {
                return ApiResult.Loading()
            }
            val responseSmart: GDISmartProto.Smart = withContext(job) {
                protobuf.sendProtobufRequestAsync(requestSmart)
            }
            // fromSmart receives the same unitId that was used for encoding.
            val serviceResponse = with(wifiSetupModelAdapter) { responseSmart.fromSmart(unitId) }
            (serviceResponse as? WifiSetupEvent.StoredAccessPointResponse)?.let { ApiResult.Success(it) }
                ?: ApiResult.Failure(RuntimeException("Unexpected response"))
        } catch (timeout: TimeoutCancellationException) {
            timber.log.Timber.d(timeout, "Timeout sending %s", request)
            ApiResult.Empty()
        } catch (cancellation: CancellationException) {
            ApiResult.Failure(cancellation)
        }
    }

    /**
     * Stops tracking on the unit; it follows startTracking but decodes after the try.
     */
    override suspend fun stopTracking(
        unitId: UnitId,
        request: InReachTrackingService.StopTrackingRequest
    ): ApiResult<InReachTrackingService.StopTrackingResponse> {
        val convertedRequest = with(inReachTrackingModelAdapter) { request.toSmartProto() }
        val response = try {
            val deviceScope = connectedDeviceJobTable.getJob(unitId)
            val key = getDeviceKey(unitId)
            val handler = key?.let {
                remoteGdiHolder.getProtobufHandler(it).unwrapOr(null)
            }
            // A one-line guard returns Loading when either the handler or the unit's Job is
            // missing.
            if (handler == null || deviceScope == null) return ApiResult.Loading()
            withContext(deviceScope) { handler.sendProtobufRequestAsync(convertedRequest) }
        } catch (ex: TimeoutCancellationException) {
            // Timeouts go to Logger2.log here and map to Empty.
            Logger2.log(ex, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (ex: CancellationException) {
            return ApiResult.Failure(ex)
        }
        // The safe cast leaves null for any other tracking model, and the check below turns that
        // null into Failure.
        val model = with(inReachTrackingModelAdapter) { response.serviceFromSmart() } as? InReachTrackingService.StopTrackingResponse
        return if (model is InReachTrackingService.StopTrackingResponse) ApiResult.Success(model)
        else ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Queries the device's weather capabilities; weatherModelAdapter is called with plain method
     * calls rather than as an extension receiver, and the request is an EmptyModel.
     */
    override suspend fun getWeatherCapabilities(
        unitId: UnitId,
        request: Weather.ServiceModel.EmptyModel
    ): ApiResult<Weather.ServiceModel.CapabilitiesResponse> {
        // toSmartProto encodes the EmptyModel request into a Smart message before the unit is
        // looked up.
        val convertedRequest = weatherModelAdapter.toSmartProto(request)
        val response = try {
            val deviceScope = connectedDeviceJobTable.getJob(unitId)
            val key = getDeviceKey(unitId)
            val handler = key?.let {
                remoteGdiHolder.getProtobufHandler(it).unwrapOr(null)
            }
            if (handler == null || deviceScope == null) return ApiResult.Loading()
            withContext(deviceScope) { handler.sendProtobufRequestAsync(convertedRequest) }
        } catch (ex: TimeoutCancellationException) {
            Logger2.log(ex, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (ex: CancellationException) {
            return ApiResult.Failure(ex)
        }
        // modelFromSmart decodes the reply; anything other than a CapabilitiesResponse yields
        // Failure.
        val model = weatherModelAdapter.modelFromSmart(response) as? Weather.ServiceModel.CapabilitiesResponse
        return if (model is Weather.ServiceModel.CapabilitiesResponse) ApiResult.Success(model)
        else ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Stops navigation by the same path as startNavigation, with StopNavigationResponse as the
     * only accepted reply.
     */
    override suspend fun stopNavigation(
        unitId: UnitId,
        request: NavigationMessage.StopNavigationRequest
    ): ApiResult<NavigationMessage.StopNavigationResponse> {
        val convertedRequest = with(navigationModelAdapter) { request.modelToSmart() }
        val response = try {
            val deviceScope = connectedDeviceJobTable.getJob(unitId)
            val key = getDeviceKey(unitId)
            val handler = key?.let {
                remoteGdiHolder.getProtobufHandler(it).unwrapOr(null)
            }
            if (handler == null || deviceScope == null) return ApiResult.Loading()
            withContext(deviceScope) { handler.sendProtobufRequestAsync(convertedRequest) }
        } catch (ex: TimeoutCancellationException) {
            Logger2.log(ex, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (ex: CancellationException) {
            return ApiResult.Failure(ex)
        }
        // smartToModel's output is cast, and the null produced by a mismatched type leads to
        // Failure.
        val model = with(navigationModelAdapter) { response.smartToModel() } as? NavigationMessage.StopNavigationResponse
        return if (model is NavigationMessage.StopNavigationResponse) ApiResult.Success(model)
        else ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Subscribes to weather on the unit; the request is encoded with toProto and the reply decoded
     * with fromSmart, which differ from the adapter methods the other weather calls use.
     */
    override suspend fun subscribeWeather(
        unitId: UnitId,
        request: SubscribeRequest
    ): ApiResult<SubscribeResponse> {
        // Convert service model to smart proto
        val smartMessage = weatherModelAdapter.toProto(request)

        val smartResponse = try {
            // Coroutine context for requests to this device
            val session = connectedDeviceJobTable.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val protoHandler = deviceKey?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }

            // Loading is returned from inside the try, so neither catch block runs.
            if (protoHandler == null || session == null) {
                return ApiResult.Loading()
            }

            // Get smart response for weather
            withContext(session) {
                protoHandler.sendProtobufRequestAsync(smartMessage)
            }
        } catch (timeoutException: TimeoutCancellationException) {
            Logger2.warn(timeoutException, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }

        // Convert and return subscribe response
        val responseModel = weatherModelAdapter.fromSmart(smartResponse)
        // Any model other than SubscribeResponse falls through to the Failure below.
        if (responseModel is SubscribeResponse) {
            return ApiResult.Success(responseModel)
        }

        return ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Asks the unit for an item list through gixAdapter and accepts only an ItemListResponse.
     */
    override suspend fun sendListRequest(
        unitId: UnitId,
        request: ItemListRequest,
    ): ApiResult<ItemListResponse> {
        // Convert service model to smart proto
        val smartMessage = with(gixAdapter) { request.toSmartProto() }

        val smartResponse = try {
            // Coroutine context for requests to this device
            val session = connectedDeviceJobTable.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val protoHandler = deviceKey?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }

            if (protoHandler == null || session == null) {
                return ApiResult.Loading()
            }

            // Get smart response for the item list
            withContext(session) {
                protoHandler.sendProtobufRequestAsync(smartMessage)
            }
        } catch (timeoutException: TimeoutCancellationException) {
            Logger2.warn(timeoutException, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }

        // Convert and return item list response
        val responseModel = with(gixAdapter) { smartResponse.modelFromSmart() }
        // ItemListResponse is the only success; an ItemResponse decoded from the reply, for
        // instance, would still give Failure.
        if (responseModel is ItemListResponse) {
            return ApiResult.Success(responseModel)
        }

        return ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Subscribes to tracking updates through inReachTrackingModelAdapter and accepts only a
     * TrackingSubscribeResponse.
     */
    override suspend fun subscribeTracking(
        unitId: UnitId,
        request: TrackingSubscribeRequest,
    ): ApiResult<TrackingSubscribeResponse> {
        val smartMessage = with(inReachTrackingModelAdapter) { request.toSmartProto() }

        val smartResponse = try {
            val session = connectedDeviceJobTable.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val protoHandler = deviceKey?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }

            if (protoHandler == null || session == null) {
                return ApiResult.Loading()
            }

            // Cancelling the unit's Job during this wait raises a CancellationException, which is
            // mapped to Failure below.
            withContext(session) {
                protoHandler.sendProtobufRequestAsync(smartMessage)
            }
        } catch (timeoutException: TimeoutCancellationException) {
            Logger2.warn(timeoutException, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }

        // Decoding runs in the caller's context, outside the unit's Job.
        val responseModel = with(inReachTrackingModelAdapter) { smartResponse.serviceFromSmart() }
        if (responseModel is TrackingSubscribeResponse) {
            return ApiResult.Success(responseModel)
        }

        return ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Sends a location-modified notification through weatherModelAdapter.toSmart and reports only
     * a SyncState; no reply is decoded.
     */
    override suspend fun unsubscribeWeather(
        unitId: UnitId,
        request: Weather.ServiceModel.LocationModifiedNotification
    ): SyncState {
        // Encoding happens before the try, so adapter exceptions reach the caller instead of
        // becoming Stopped.
        val smart = weatherModelAdapter.toSmart(request)
        return try {
            val deviceKey = getDeviceKey(unitId)
            val job = connectedDeviceJobTable.getJob(unitId)
            val handler = deviceKey?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            // Without a handler or a job for the unit the notification is skipped, yet still reported as done
            if (handler != null && job != null) {
                // The send's reply is dropped; only whether the call finishes matters.
                withContext(job) { handler.sendProtobufRequestAsync(smart) }
            } else {
                SyncState.Started
            }

            SyncState.Done
        } catch (e: TimeoutCancellationException) {
            // The timeout is logged at error level and reported as Stopped; other cancellations
            // are not caught.
            Logger2.error(e, "Timeout sending %s", request)
            SyncState.Stopped
        }
    }

    /**
     * Requests a weather sync and expects a SyncResponse, decoded with fromSmart.
     */
    override suspend fun syncWeather(
        unitId: UnitId,
        request: Weather.ServiceModel.SyncRequest
    ): ApiResult<Weather.ServiceModel.SyncResponse> {
        val smart = weatherModelAdapter.toSmart(request)
        val smartResponse = try {
            val job = connectedDeviceJobTable.getJob(unitId)
            // The key lookup and the handler fetch are chained, so a missing device row, a null
            // bleIdentifier or a missing handler all end as null here.
            val handler = getDeviceKey(unitId)?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (handler == null || job == null) {
                return ApiResult.Loading()
            }
            withContext(job) { handler.sendProtobufRequestAsync(smart) }
        } catch (e: TimeoutCancellationException) {
            Logger2.error(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }

        // The cast yields null for any other weather model, and that null becomes Failure.
        val response = weatherModelAdapter.fromSmart(smartResponse) as? Weather.ServiceModel.SyncResponse
        return if (response != null) ApiResult.Success(response) else ApiResult.Failure(
            RuntimeException("Unexpected response")
        )
    }

    /**
     * Asks the unit for its messaging status and expects a MessagingStatusResponse.
     */
    override suspend fun getMessagingStatus(
        unitId: UnitId,
        request: MessageServiceModel.MessagingStatusRequest
    ): ApiResult<MessageServiceModel.MessagingStatusResponse> {
        val smart = with(messageAdapter) { request.toProtoSmart() }
        val smartResponse = try {
            val job = connectedDeviceJobTable.getJob(unitId)
            val handler = getDeviceKey(unitId)?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (handler == null || job == null) {
                return ApiResult.Loading()
            }
            withContext(job) { handler.sendProtobufRequestAsync(smart) }
        } catch (e: TimeoutCancellationException) {
            // Timeouts are logged at error level here and mapped to Empty.
            Logger2.error(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }

        // Decoding and the cast share one expression; a null result means the reply decoded to
        // some other messaging type.
        val response = with(messageAdapter) { smartResponse.toModelMessagingService() } as? MessageServiceModel.MessagingStatusResponse
        return if (response != null) ApiResult.Success(response) else ApiResult.Failure(
            RuntimeException("Unexpected response")
        )
    }

    /**
     * Sends a navigation event and returns the event the device sends back; encoding uses
     * eventToSmart and decoding uses smartToEvent.
     */
    override suspend fun echoRequest(unitId: UnitId, request: NavigationEvent): ApiResult<NavigationEvent> {
        val requestModel = with(navigationModelAdapter) { request.eventToSmart() }
        val smartResponse = try {
            val job = connectedDeviceJobTable.getJob(unitId)
            val handler = getDeviceKey(unitId)?.let {
                remoteGdiHolder.getProtobufHandler(it).unwrapOr(null)
            }

            // The request is sent on the unit's own coroutine context
            if (handler != null && job != null) {
                withContext(job) {
                    handler.sendProtobufRequestAsync(requestModel)
                }
            } else {
                // With no handler or job the else branch returns Loading, so the try never
                // produces a reply value.
                return ApiResult.Loading()
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.log(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // smartToEvent decodes the reply; the check below gives Failure when the result is not a
        // NavigationEvent.
        val result = with(navigationModelAdapter) { smartResponse.smartToEvent() }
        if (result is NavigationEvent) {
            return ApiResult.Success(result)
        } else {
            return ApiResult.Failure(RuntimeException("Unexpected response"))
        }
    }

    /**
     * Asks the unit for a message size through messageAdapter and accepts only a
     * MessageSizeResponse.
     */
    override suspend fun getMessageSize(unitId: UnitId, request: MessageServiceModel.MessageSizeRequest): ApiResult<MessageServiceModel.MessageSizeResponse> {
        val requestModel = with(messageAdapter) { request.toProtoSmart() }
        val smartResponse = try {
            val job = connectedDeviceJobTable.getJob(unitId)
            val handler = getDeviceKey(unitId)?.let {
                remoteGdiHolder.getProtobufHandler(it).unwrapOr(null)
            }

            // The guard is inverted here: the send runs only when both the handler and the unit's
            // Job are present, and otherwise the method returns Loading.
            if (handler != null && job != null) {
                withContext(job) {
                    handler.sendProtobufRequestAsync(requestModel)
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
        // The when matches on the decoded model's type; any type other than MessageSizeResponse
        // gives Failure.
        when (val result = with(messageAdapter) { smartResponse.toModelMessagingService() }) {
            is MessageServiceModel.MessageSizeResponse -> return ApiResult.Success(result)
            else -> return ApiResult.Failure(RuntimeException("Unexpected response"))
        }
    }

    /**
     * Sends a message-status notification and reports Done unless the send timed out.
     */
    override suspend fun notifyMessage(unitId: UnitId, notification: MessageServiceModel.MessageStatusNotification): SyncState {

        // Encoding happens outside the try, so adapter failures propagate to the caller.
        val requestProto = with(messageAdapter) { notification.toProtoSmart() }

        try {
            val deviceKey = getDeviceKey(unitId)
            val job = connectedDeviceJobTable.getJob(unitId)
            val handler = deviceKey?.let {
                remoteGdiHolder.getProtobufHandler(it).unwrapOr(null)
            }

            // If the unit is unreachable the else branch is taken, but the method still falls
            // through to Done.
            if (handler != null && job != null) {
                withContext(job) {
                    handler.sendProtobufRequestAsync(requestProto)
                }
            } else {
                SyncState.Started
            }
        } catch (e: TimeoutCancellationException) {
            // Only a timeout gives Stopped; other CancellationExceptions propagate.
            Logger2.log(e, "Timeout sending %s", notification)
            return SyncState.Stopped
        }

        return SyncState.Done
    }

    /**
     * Fetches the unit's tracking state; the parameter named model is the service model, and
     * request is its encoded Smart form.
     */
    override suspend fun getTrackingState(
        unitId: UnitId,
        model: InReachTrackingService.TrackingStateRequest
    ): ApiResult<InReachTrackingService.TrackingStateResponse> {
        val request = with(inReachTrackingModelAdapter) { model.toSmartProto() }
        val smartResponse = try {
            // context holds the unit's Job, which becomes the coroutine context of the send.
            val context = connectedDeviceJobTable.getJob(unitId)
            val handler = getDeviceKey(unitId)?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (handler == null || context == null) {
                return ApiResult.Loading()
            }
            withContext(context) {
                handler.sendProtobufRequestAsync(request)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.log(e, "Timeout sending %s", model)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // Any decoded tracking model other than TrackingStateResponse yields Failure.
        val result = with(inReachTrackingModelAdapter) { smartResponse.serviceFromSmart() }
        return if (result is InReachTrackingService.TrackingStateResponse) ApiResult.Success(result)
        else ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Sends a SendEmergencyMessageRequest through messageAdapter and accepts only a
     * SendEmergencyMessageResponse as the reply.
     */
    override suspend fun getMessageFolders(
        unitId: UnitId,
        model: MessageServiceModel.SendEmergencyMessageRequest
    ): ApiResult<MessageServiceModel.SendEmergencyMessageResponse> {
        val request = with(messageAdapter) { model.toProtoSmart() }
        val smartResponse = try {
            val context = connectedDeviceJobTable.getJob(unitId)
            val handler = getDeviceKey(unitId)?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (handler == null || context == null) {
                return ApiResult.Loading()
            }
            withContext(context) {
                handler.sendProtobufRequestAsync(request)
            }
        } catch (e: TimeoutCancellationException) {
            // The timeout log prints the service model rather than its encoded form.
            Logger2.log(e, "Timeout sending %s", model)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        val result = with(messageAdapter) { smartResponse.toModelMessagingService() }
        // A reply that decodes to another messaging type gives Failure.
        return if (result is MessageServiceModel.SendEmergencyMessageResponse) ApiResult.Success(result)
        else ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Sends a DeleteMessageRequest through messageAdapter and accepts only a DeleteMessageResponse
     * as the reply.
     */
    override suspend fun deleteMessage(
        unitId: UnitId,
        model: MessageServiceModel.DeleteMessageRequest
    ): ApiResult<MessageServiceModel.DeleteMessageResponse> {
        val request = with(messageAdapter) { model.toProtoSmart() }
        val smartResponse = try {
            val context = connectedDeviceJobTable.getJob(unitId)
            val handler = getDeviceKey(unitId)?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (handler == null || context == null) {
                return ApiResult.Loading()
            }
            withContext(context) {
                handler.sendProtobufRequestAsync(request)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.log(e, "Timeout sending %s", model)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        val result = with(messageAdapter) { smartResponse.toModelMessagingService() }
        // Any other decoded type, or a reply for a different request, fails the is check and
        // becomes Failure.
        return if (result is MessageServiceModel.DeleteMessageResponse) ApiResult.Success(result)
        else ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Requests a weather forecast; here the success path returns from inside the try, and Loading
     * is the value the try falls through to.
     */
    override suspend fun requestForecast(
        unitId: UnitId,
        request: RequestForecastRequest,
    ): ApiResult<RequestForecastResponse> {
        // toSmartProto encodes the forecast request before any lookup.
        val smartRequest = weatherModelAdapter.toSmartProto(request)
        return try {
            val unitSession = connectedDeviceJobTable.getJob(unitId)
            val unitAddr = getDeviceKey(unitId)
            val protobufHandler = unitAddr?.let { handler -> remoteGdiHolder.getProtobufHandler(handler).unwrapOr(null) }
            // Positive guard: the send runs only when both the handler and the session exist, and
            // otherwise control reaches Loading below.
            if (protobufHandler != null && unitSession != null) {
                val smartResponse = withContext(unitSession) { protobufHandler.sendProtobufRequestAsync(smartRequest) }
                // fromSmartProto decodes the reply, and the when accepts only a
                // RequestForecastResponse.
                return when (val modelResponse = weatherModelAdapter.fromSmartProto(smartResponse)) {
                    is RequestForecastResponse -> ApiResult.Success(modelResponse)
                    else -> ApiResult.Failure(RuntimeException("Unexpected response"))
                }
            }
            // Reached only when the device key, the handler or the unit's Job is missing.
            ApiResult.Loading()
        } catch (ex: TimeoutCancellationException) {
            // Because decoding sits inside the try, a CancellationException thrown while decoding
            // would also be caught by these blocks.
            Logger2.warn(ex, "Timeout sending %s", request)
            ApiResult.Empty()
        } catch (ex: CancellationException) {
            ApiResult.Failure(ex)
        }
    }

    /**
     * Sends a LegalSettingValuesRequest through inReachTrackingModelAdapter and expects a
     * LegalSettingValuesResponse, using the same in-try structure as requestForecast.
     */
    override suspend fun requestTrackingUpdate(
        unitId: UnitId,
        request: LegalSettingValuesRequest,
    ): ApiResult<LegalSettingValuesResponse> {
        val smartRequest = with(inReachTrackingModelAdapter) { request.toSmartProto() }
        return try {
            val unitSession = connectedDeviceJobTable.getJob(unitId)
            val unitAddr = getDeviceKey(unitId)
            // The lambda parameter named handler holds the device key; the handler itself is the
            // result of getProtobufHandler.
            val protobufHandler = unitAddr?.let { handler -> remoteGdiHolder.getProtobufHandler(handler).unwrapOr(null) }
            if (protobufHandler != null && unitSession != null) {
                val smartResponse = withContext(unitSession) { protobufHandler.sendProtobufRequestAsync(smartRequest) }
                // Decoding and the type check run inside the try, so only a
                // LegalSettingValuesResponse returns Success.
                return when (val modelResponse = with(inReachTrackingModelAdapter) { smartResponse.serviceFromSmart() }) {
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
     * Sends a CancelEmergencyMessagingRequest through messageAdapter and expects a
     * CancelEmergencyMessagingResponse.
     */
    override suspend fun getMailboxInfo(
        unitId: UnitId,
        request: CancelEmergencyMessagingRequest,
    ): ApiResult<CancelEmergencyMessagingResponse> {
        val smartRequest = with(messageAdapter) { request.toProtoSmart() }
        return try {
            val unitSession = connectedDeviceJobTable.getJob(unitId)
            val unitAddr = getDeviceKey(unitId)
            val protobufHandler = unitAddr?.let { handler -> remoteGdiHolder.getProtobufHandler(handler).unwrapOr(null) }
            if (protobufHandler != null && unitSession != null) {
                val smartResponse = withContext(unitSession) { protobufHandler.sendProtobufRequestAsync(smartRequest) }
                return when (val modelResponse = with(messageAdapter) { smartResponse.toModelMessagingService() }) {
                    is CancelEmergencyMessagingResponse -> ApiResult.Success(modelResponse)
                    else -> ApiResult.Failure(RuntimeException("Unexpected response"))
                }
            }
            // Returned when the device key, the handler or the unit's Job is missing.
            ApiResult.Loading()
        } catch (ex: TimeoutCancellationException) {
            Logger2.warn(ex, "Timeout sending %s", request)
            ApiResult.Empty()
        } catch (ex: CancellationException) {
            ApiResult.Failure(ex)
        }
    }

    /**
     * Sends a Wi-Fi connection request encoded with the unitId and reports only a SyncState; the
     * device's reply is not decoded.
     */
    override suspend fun connectWifi(unitId: UnitId, request: WifiSetupEvent.ConnectionRequest): SyncState {
        val data = with(wifiSetupModelAdapter) { request.toProto(unitId) }
        return try {
            val deviceKey = getDeviceKey(unitId)
            val job = connectedDeviceJobTable.getJob(unitId)
            val handler = deviceKey
                ?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            // A missing handler or job skips the send, and Done is still returned below.
            if (handler != null && job != null) {
                withContext(job) {
                    handler.sendProtobufRequestAsync(data)
                }
            } else {
                SyncState.Started
            }
            // TODO: stop on failure?
            SyncState.Done
        } catch (e: TimeoutCancellationException) {
            // The timeout is logged through Timber at debug level and reported as Stopped; other
            // cancellations propagate.
            timber.log.Timber.d(e, "Timeout sending %s", request)
            SyncState.Stopped
        }
    }

    /**
     * Sends a message to the unit and accepts only a SendMessageResponse.
     */
    override suspend fun sendMessage(
        unitId: UnitId,
        request: MessageServiceModel.SendMessageRequest
    ): ApiResult<MessageServiceModel.SendMessageResponse> {
        val data = with(messageAdapter) { request.toProtoSmart() }
        val smartResponse = try {
            val job = connectedDeviceJobTable.getJob(unitId)
            val handler = getDeviceKey(unitId)
                ?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            // Returns Loading straight out of the try when the unit cannot be reached.
            if (handler == null || job == null) return ApiResult.Loading()
            withContext(job) {
                handler.sendProtobufRequestAsync(data)
            }
        } catch (e: TimeoutCancellationException) {
            timber.log.Timber.d(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // The let and when pair the decoded model with its expected type, and anything else
        // becomes Failure.
        return with(messageAdapter) { smartResponse.toModelMessagingService() }
            .let {
                when (it) {
                    is MessageServiceModel.SendMessageResponse ->
                        ApiResult.Success(it)
                    else ->
                        ApiResult.Failure(RuntimeException("Unexpected response"))
                }
            }
    }

    /**
     * Requests a single item through gixAdapter and accepts only an ItemResponse; an
     * ItemListResponse, for instance, would give Failure.
     */
    override suspend fun sendItemRequest(
        unitId: UnitId,
        request: GixServiceModel.ItemRequest
    ): ApiResult<GixServiceModel.ItemResponse> {
        val data = with(gixAdapter) { request.toSmartProto() }
        val smartResponse = try {
            val job = connectedDeviceJobTable.getJob(unitId)
            val handler = getDeviceKey(unitId)
                ?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (handler == null || job == null) return ApiResult.Loading()
            withContext(job) {
                handler.sendProtobufRequestAsync(data)
            }
        } catch (e: TimeoutCancellationException) {
            timber.log.Timber.d(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // Decoding with modelFromSmart runs after the try, outside the unit's Job.
        return with(gixAdapter) { smartResponse.modelFromSmart() }
            .let {
                when (it) {
                    is GixServiceModel.ItemResponse -> ApiResult.Success(it)
                    else -> ApiResult.Failure(RuntimeException("Unexpected response"))
                }
            }
    }

    /**
     * Syncs contacts: contactAdapter encodes the request, and the reply is first unpacked by
     * SmartCodec2 before contactAdapter maps it to a service model.
     */
    override suspend fun syncContacts(
        unitId: UnitId,
        request: ContactSyncServiceModel.SyncRequest,
    ): ApiResult<ContactSyncServiceModel.SyncResponse> {
        val smart: GDISmartProto.Smart = contactAdapter.toSmart(request)
        val responseSmart: GDISmartProto.Smart = try {
            // Both types are spelled out: the session is a nullable Job and the handler a nullable
            // ExploreProtobufHandler.
            val unitSession: Job? = connectedDeviceJobTable.getJob(unitId)
            val coordinator: ExploreProtobufHandler? =
                getDeviceKey(unitId)
                    ?.let { key -> remoteGdiHolder.getProtobufHandler(key).unwrapOr(null) }
            // Either null returns Loading before anything is sent.
            if (coordinator == null || unitSession == null) return ApiResult.Loading()
            withContext(unitSession) {
                coordinator.sendProtobufRequestAsync(smart)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.log(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // Each step in this chain can end empty, either through no contact-sync payload in the
        // reply or through a mapped model that is not a SyncResponse, and any null ends at
        // Failure.
        return SmartCodec2.contactSyncServiceOf(responseSmart)
            ?.let(contactAdapter::toModelService)
            ?.let { it as? ContactSyncServiceModel.SyncResponse }
            ?.let { ApiResult.Success(it) }
            ?: ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Sends a verify-connection notification through the Wi-Fi adapter and reports a SyncState,
     * without decoding a reply.
     */
    override suspend fun notifyVerifyConnection(
        unitId: UnitId,
        request: WifiSetupEvent.VerifyConnectionNotification,
    ): SyncState {
        // Encoding takes the unitId, as every Wi-Fi adapter call in this class does.
        val protoNotification = with(wifiSetupModelAdapter) { request.toProto(unitId) }

        return try {
            val key = getDeviceKey(unitId)
            val connectedDeviceJob = connectedDeviceJobTable.getJob(unitId)
            val coordinator = key?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }

            if (coordinator != null && connectedDeviceJob != null) {
                withContext(connectedDeviceJob) {
                    coordinator.sendProtobufRequestAsync(protoNotification)
                }
            } else {
                SyncState.Started
            }
            // Done is returned whether or not the device was reachable.
            SyncState.Done
        } catch (e: TimeoutCancellationException) {
            // A timeout becomes Stopped; other cancellations are not caught here.
            Logger2.log(e, "Timeout sending %s", request)
            SyncState.Stopped
        }
    }

    /**
     * Sends a LocationUpdatedSetEnabledRequest through coreModelAdapter; the reply is unpacked
     * with ExtensionRegistryHolder.coreServiceOf before mapping.
     */
    override suspend fun setLocationUpdated(
        unitId: UnitId,
        request: CoreServiceModel.LocationUpdatedSetEnabledRequest,
    ): ApiResult<CoreServiceModel.LocationUpdatedSetEnabledResponse> {
        val smart: GDISmartProto.Smart = coreModelAdapter.toSmartProto(request)
        val responseSmart: GDISmartProto.Smart = try {
            val unitSession: Job? = connectedDeviceJobTable.getJob(unitId)
            val coordinator: ExploreProtobufHandler? =
                getDeviceKey(unitId)
                    ?.let { key -> remoteGdiHolder.getProtobufHandler(key).unwrapOr(null) }
            // Loading is returned when the key, the handler or the unit's Job is missing.
            if (coordinator == null || unitSession == null) return ApiResult.Loading()

            withContext(unitSession) {
                coordinator.sendProtobufRequestAsync(smart)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.log(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // A reply without a core-service payload, or one that maps to another core model, ends at
        // Failure.
        return ExtensionRegistryHolder.coreServiceOf(responseSmart)
            ?.let(coreModelAdapter::fromCoreServiceProto)
            ?.let { it as? CoreServiceModel.LocationUpdatedSetEnabledResponse }
            ?.let { ApiResult.Success(it) }
            ?: ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Sends a Wi-Fi CancelRequest and expects a VerifyConnectionResponse back, with both
     * conversions taking the unitId.
     */
    override suspend fun verifyConnection(unitId: UnitId, request: CancelRequest): ApiResult<VerifyConnectionResponse> {
        val smartProto = with(wifiSetupModelAdapter) { request.toProto(unitId) }
        val smartResponse = try {
            val deviceJob = connectedDeviceJobTable.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            // An explicit if stands in for the ?.let used elsewhere; a null key still yields a
            // null handler.
            val remoteProtobufHandler = if (deviceKey != null) {
                remoteGdiHolder.getProtobufHandler(deviceKey).unwrapOr(null)
            } else {
                null
            }
            if (remoteProtobufHandler == null || deviceJob == null) {
                return ApiResult.Loading()
            }

            withContext(deviceJob) {
                remoteProtobufHandler.sendProtobufRequestAsync(smartProto)
            }
        } catch (e: TimeoutCancellationException) {
            // The timeout is logged with logThrowable and mapped to Empty.
            Logger2.logThrowable(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // Mapping happens outside the try: its failures are not reported as results.
        return smartResponse.let { with(wifiSetupModelAdapter) { it.fromSmart(unitId) } }
            ?.let { it as? VerifyConnectionResponse }
            ?.let { ApiResult.Success(it) }
            ?: ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Updates an access point on the unit through the Wi-Fi adapter and accepts only an
     * UpdateAccessPointResponse.
     */
    override suspend fun updateAccessPoint(unitId: UnitId, request: UpdateAccessPointRequest): ApiResult<UpdateAccessPointResponse> {
        val smartProto = with(wifiSetupModelAdapter) { request.toProto(unitId) }
        val smartResponse = try {
            val deviceJob = connectedDeviceJobTable.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val remoteProtobufHandler = if (deviceKey != null) {
                remoteGdiHolder.getProtobufHandler(deviceKey).unwrapOr(null)
            } else {
                null
            }
            if (remoteProtobufHandler == null || deviceJob == null) {
                return ApiResult.Loading()
            }

            withContext(deviceJob) {
                remoteProtobufHandler.sendProtobufRequestAsync(smartProto)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.logThrowable(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // If fromSmart returns null or a different Wi-Fi model, the chain falls through to
        // Failure.
        return smartResponse.let { with(wifiSetupModelAdapter) { it.fromSmart(unitId) } }
            ?.let { it as? UpdateAccessPointResponse }
            ?.let { ApiResult.Success(it) }
            ?: ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Same flow as the Wi-Fi requests, but it converts through messageAdapter rather than the
     * Wi-Fi adapter.
     */
    override suspend fun startMessageSync(unitId: UnitId, request: StartMessageSyncRequest): ApiResult<StartMessageSyncResponse> {
        // The request is encoded with toProtoSmart, the same call the other messaging requests
        // use, before any lookup.
        val smartProto = with(messageAdapter) { request.toProtoSmart() }
        val smartResponse = try {
            val deviceJob = connectedDeviceJobTable.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val remoteProtobufHandler = if (deviceKey != null) {
                remoteGdiHolder.getProtobufHandler(deviceKey).unwrapOr(null)
            } else {
                null
            }
            if (remoteProtobufHandler == null || deviceJob == null) {
                return ApiResult.Loading()
            }

            withContext(deviceJob) {
                remoteProtobufHandler.sendProtobufRequestAsync(smartProto)
            }
        } catch (e: TimeoutCancellationException) {
            Logger2.logThrowable(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // Only a StartMessageSyncResponse gives Success, and decoding runs outside the try.
        return smartResponse.let { with(messageAdapter) { it.toModelMessagingService() } }
            ?.let { it as? StartMessageSyncResponse }
            ?.let { ApiResult.Success(it) }
            ?: ApiResult.Failure(RuntimeException("Unexpected response"))
    }

    /**
     * Subscribes to messaging on the unit and accepts only a MessagingSubscribeResponse.
     */
    override suspend fun subscribeMessaging(
        unitId: UnitId,
        request: MessageServiceModel.MessagingSubscribeRequest
    ): ApiResult<MessageServiceModel.MessagingSubscribeResponse> {
        val smartRequest = with(messageAdapter) { request.toProtoSmart() }
        
        val response = try {
            val job = connectedDeviceJobTable.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            // gdi is the protobuf handler for the unit's key, or null.
            val gdi = deviceKey?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (gdi == null || job == null) {
                return ApiResult.Loading()
            }
            withContext(job) {
                gdi.sendProtobufRequestAsync(smartRequest)
            }
        } catch (e: TimeoutCancellationException) {
            timber.log.Timber.d(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // The decoded model is checked by type, so a reply of another messaging type gives
        // Failure.
        val serviceModel = with(messageAdapter) { response.toModelMessagingService() }
        return if (serviceModel is MessageServiceModel.MessagingSubscribeResponse) {
            ApiResult.Success(serviceModel)
        } else {
            ApiResult.Failure(RuntimeException("Unexpected response"))
        }
    }
    
    /**
     * Sends a tracking setting change through inReachTrackingModelAdapter and accepts only a
     * ChangeSettingResponse.
     */
    override suspend fun changeSetting(
        unitId: UnitId,
        request: InReachTrackingService.ChangeSettingRequest
    ): ApiResult<InReachTrackingService.ChangeSettingResponse> {
        val smartRequest = with(inReachTrackingModelAdapter) { request.toSmartProto() }
        
        val response = try {
            val job = connectedDeviceJobTable.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val gdi = deviceKey?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (gdi == null || job == null) {
                return ApiResult.Loading()
            }
            withContext(job) {
                gdi.sendProtobufRequestAsync(smartRequest)
            }
        } catch (e: TimeoutCancellationException) {
            timber.log.Timber.d(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // Decoding runs after the try, so exceptions from serviceFromSmart propagate instead of
        // becoming Failure.
        val serviceModel = with(inReachTrackingModelAdapter) { response.serviceFromSmart() }
        return if (serviceModel is InReachTrackingService.ChangeSettingResponse) {
            ApiResult.Success(serviceModel)
        } else {
            ApiResult.Failure(RuntimeException("Unexpected response"))
        }
    }
    
    /**
     * Subscribes to contact updates; like syncContacts it unpacks the reply with SmartCodec2, here
     * through contactSyncService, before mapping.
     */
    override suspend fun subscribeContactUpdates(
        unitId: UnitId,
        request: ContactSyncServiceModel.ContactUpdateSubscribeRequest
    ): ApiResult<ContactSyncServiceModel.ContactUpdateSubscribeResponse> {
        val smartRequest = contactAdapter.toSmart(request)
        
        val response = try {
            val job = connectedDeviceJobTable.getJob(unitId)
            val deviceKey = getDeviceKey(unitId)
            val gdi = deviceKey?.let { remoteGdiHolder.getProtobufHandler(it).unwrapOr(null) }
            if (gdi == null || job == null) {
                return ApiResult.Loading()
            }
            withContext(job) {
                gdi.sendProtobufRequestAsync(smartRequest)
            }
        } catch (e: TimeoutCancellationException) {
            timber.log.Timber.d(e, "Timeout sending %s", request)
            return ApiResult.Empty()
        } catch (e: CancellationException) {
            return ApiResult.Failure(e)
        }
        // A null payload leaves service null, which fails the type check below and yields Failure.
        val service = SmartCodec2.contactSyncService(response)
            ?.let { contactAdapter.toModelService(it) }
        return if (service is ContactSyncServiceModel.ContactUpdateSubscribeResponse) {
            ApiResult.Success(service)
        } else {
            ApiResult.Failure(RuntimeException("Unexpected response"))
        }
    }

    // Looks up the cached device's address for the unit, or null if it is unknown
    private suspend fun getDeviceKey(unitId: UnitId): String? = withContext(kotlinx.coroutines.Dispatchers.Main) {
        // The DAO query runs on Dispatchers.Main once per send; a missing device row and a null
        // bleIdentifier both give null, which the callers turn into Loading or a skipped send.
        deviceDao.deviceSuspend(unitId)?.bleIdentifier
    }
}
