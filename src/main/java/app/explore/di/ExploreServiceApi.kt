/*
 * Declares the suspending calls the app makes to a connected device unit, on top of
 * RemoteDeviceInterface. Each call names its target with a UnitId and sends one typed request from
 * the device-definition models, covering contacts, messaging, Wi-Fi setup, tracking, navigation,
 * location, weather and an echo. Most calls return an ApiResult wrapping a typed response, which
 * callers can unwrap with getSuccessValue when the response type is a DeviceResponse. Four calls
 * (notifyMessage, connectWifi, notifyVerifyConnection, unsubscribeWeather) return a SyncState
 * instead. Being suspend functions, all of them must be called from a coroutine.
 */
package app.explore.di

import app.devicesync.RemoteDeviceInterface
import app.inreach.model.ApiResult
import app.inreach.model.NavigationEvent
import app.inreach.model.NavigationMessage
import app.inreach.model.SyncState
import app.inreach.model.WifiSetupEvent
import com.garmin.explore.devicedefs.smart.ContactSyncServiceModel
import com.garmin.explore.devicedefs.smart.CoreServiceModel
import com.garmin.explore.devicedefs.smart.InReachTrackingService
import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.devicedefs.smart.Weather
import device.unit.UnitId

interface ExploreServiceApi : RemoteDeviceInterface {
    suspend fun subscribeContactUpdates(unitId: UnitId, request: ContactSyncServiceModel.ContactUpdateSubscribeRequest): ApiResult<ContactSyncServiceModel.ContactUpdateSubscribeResponse>
    suspend fun syncContacts(unitId: UnitId, request: ContactSyncServiceModel.SyncRequest): ApiResult<ContactSyncServiceModel.SyncResponse>
    suspend fun sendMessage(unitId: UnitId, request: MessageServiceModel.SendMessageRequest): ApiResult<MessageServiceModel.SendMessageResponse>
    /**
     * Passes a message status notification to the unit; the outcome is a SyncState, so there is no
     * typed response payload to read.
     */
    suspend fun notifyMessage(unitId: UnitId, notification: MessageServiceModel.MessageStatusNotification): SyncState

    /**
     * Wi-Fi setup group: scanAccessPoints answers a ScanRequest with a StoredAccessPointResponse,
     * while connectWifi and notifyVerifyConnection give back only a SyncState.
     */
    suspend fun scanAccessPoints(unitId: UnitId, request: WifiSetupEvent.ScanRequest): ApiResult<WifiSetupEvent.StoredAccessPointResponse>
    suspend fun connectWifi(unitId: UnitId, request: WifiSetupEvent.ConnectionRequest): SyncState
    suspend fun notifyVerifyConnection(unitId: UnitId, request: WifiSetupEvent.VerifyConnectionNotification): SyncState
    suspend fun verifyConnection(unitId: UnitId, request: WifiSetupEvent.CancelRequest): ApiResult<WifiSetupEvent.VerifyConnectionResponse>
    suspend fun updateAccessPoint(unitId: UnitId, request: WifiSetupEvent.UpdateAccessPointRequest): ApiResult<WifiSetupEvent.UpdateAccessPointResponse>

    /**
     * In every tracking call, each InReachTrackingService request type is answered inside the
     * ApiResult by the response type that shares its name prefix.
     */
    suspend fun requestTrackingUpdate(unitId: UnitId, request: InReachTrackingService.LegalSettingValuesRequest): ApiResult<InReachTrackingService.LegalSettingValuesResponse>
    suspend fun changeSetting(unitId: UnitId, request: InReachTrackingService.ChangeSettingRequest): ApiResult<InReachTrackingService.ChangeSettingResponse>
    suspend fun startTracking(unitId: UnitId, request: InReachTrackingService.StartTrackingRequest): ApiResult<InReachTrackingService.StartTrackingResponse>
    suspend fun stopTracking(unitId: UnitId, request: InReachTrackingService.StopTrackingRequest): ApiResult<InReachTrackingService.StopTrackingResponse>
    suspend fun getTrackingState(unitId: UnitId, request: InReachTrackingService.TrackingStateRequest): ApiResult<InReachTrackingService.TrackingStateResponse>
    suspend fun subscribeTracking(unitId: UnitId, request: InReachTrackingService.TrackingSubscribeRequest): ApiResult<InReachTrackingService.TrackingSubscribeResponse>

    /**
     * Navigation start and stop each use a NavigationMessage request and its matching response.
     */
    suspend fun startNavigation(unitId: UnitId, request: NavigationMessage.StartNavigationRequest): ApiResult<NavigationMessage.StartNavigationResponse>
    suspend fun stopNavigation(unitId: UnitId, request: NavigationMessage.StopNavigationRequest): ApiResult<NavigationMessage.StopNavigationResponse>

    suspend fun setLocationUpdated(unitId: UnitId, request: CoreServiceModel.LocationUpdatedSetEnabledRequest): ApiResult<CoreServiceModel.LocationUpdatedSetEnabledResponse>

    /**
     * As in the tracking group, every messaging call is answered by the MessageServiceModel
     * response type that shares its request's name prefix.
     */
    suspend fun getCapabilities(unitId: UnitId, request: MessageServiceModel.CapabilitiesRequest): ApiResult<MessageServiceModel.CapabilitiesResponse>
    suspend fun getMailboxInfo(unitId: UnitId, request: MessageServiceModel.CancelEmergencyMessagingRequest): ApiResult<MessageServiceModel.CancelEmergencyMessagingResponse>
    suspend fun getMessagingStatus(unitId: UnitId, request: MessageServiceModel.MessagingStatusRequest): ApiResult<MessageServiceModel.MessagingStatusResponse>
    suspend fun subscribeMessaging(unitId: UnitId, request: MessageServiceModel.MessagingSubscribeRequest): ApiResult<MessageServiceModel.MessagingSubscribeResponse>
    suspend fun checkMailbox(unitId: UnitId, request: MessageServiceModel.MailboxCheckRequest): ApiResult<MessageServiceModel.MailboxCheckResponse>
    suspend fun startMessageSync(unitId: UnitId, request: MessageServiceModel.StartMessageSyncRequest): ApiResult<MessageServiceModel.StartMessageSyncResponse>
    suspend fun getMessageFolders(unitId: UnitId, request: MessageServiceModel.SendEmergencyMessageRequest): ApiResult<MessageServiceModel.SendEmergencyMessageResponse>
    suspend fun getMessageSize(unitId: UnitId, request: MessageServiceModel.MessageSizeRequest): ApiResult<MessageServiceModel.MessageSizeResponse>
    suspend fun deleteMessage(unitId: UnitId, request: MessageServiceModel.DeleteMessageRequest): ApiResult<MessageServiceModel.DeleteMessageResponse>

    /**
     * The same NavigationEvent type travels both ways: one is sent, and one comes back inside the
     * ApiResult.
     */
    suspend fun echoRequest(unitId: UnitId, request: NavigationEvent): ApiResult<NavigationEvent>

    /**
     * The capabilities query carries only an EmptyModel, while a forecast needs a full
     * RequestForecastRequest.
     */
    suspend fun getWeatherCapabilities(unitId: UnitId, request: Weather.ServiceModel.EmptyModel): ApiResult<Weather.ServiceModel.CapabilitiesResponse>
    suspend fun requestForecast(unitId: UnitId, request: Weather.ServiceModel.RequestForecastRequest): ApiResult<Weather.ServiceModel.RequestForecastResponse>

    /**
     * Subscribe and sync return typed responses; unsubscribeWeather takes a
     * LocationModifiedNotification and returns only a SyncState.
     */
    suspend fun subscribeWeather(unitId: UnitId, request: Weather.ServiceModel.SubscribeRequest): ApiResult<Weather.ServiceModel.SubscribeResponse>
    suspend fun unsubscribeWeather(unitId: UnitId, request: Weather.ServiceModel.LocationModifiedNotification): SyncState
    suspend fun syncWeather(unitId: UnitId, request: Weather.ServiceModel.SyncRequest): ApiResult<Weather.ServiceModel.SyncResponse>
}
