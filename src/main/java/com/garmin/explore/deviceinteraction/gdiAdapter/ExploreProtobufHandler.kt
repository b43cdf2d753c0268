/*
 * Connects one device's protobuf traffic with the app's request clients and loggers, in both
 * directions. start must run first: it creates the coroutine scope, keeps the exchange, registers
 * the codec objects' extensions with the registry and only then subscribes itself for incoming
 * requests. An incoming Smart message is checked by acceptsRequest and then handed to all request
 * clients under the device's job, and the first non-empty answer is sent back. Outgoing messages
 * go through sendProtobufRequestAsync, which sends notifications one way and waits for a reply to
 * anything else. Results and errors in both directions are reported to the loggers with the device
 * key.
 */
package com.garmin.explore.deviceinteraction.gdiAdapter

import com.garmin.explore.deviceinteraction.GfdiSupportedCapability
import com.garmin.gfdi.protobuf.ProtobufException
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ExtensionRegistryLite

import device.pairing.SmartResponseListener

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

import gfdi.messaging.DeviceInfo

import app.device3.DeviceJobRegistry

import dagger.Lazy

import devicelink.SmartRequestClient
import devicelink.SmartRequestClient.SmartResponse

import device.unit.UnitId
import device.unit.unitIdFromLong

import status.ConnectionStatus2
import status.SmartCodec
import status.SmartCodec2
import status.SmartEnvelopes
import status.SmartMessages
import status.NavigationSmartCodec
import status.EventSharingSmartCodec
import status.ExploreSyncSmartCodec
import status.SmartServiceCodec
import status.WifiSetupSmartCodec

import smart.ExtensionRegistryHolder
import garmin.credentials.CredentialsExtensions
import protocol.DataTransferProtos
import fileaccess.proto.FileAccessProtoHelper

import timber.log.Timber

import app.protocol.ProtobufChannel
import app.protocol.ProtobufExchange
import app.protocol.ProtobufRequestListener
import app.protocol.ProtobufResponder

class ExploreProtobufHandler(
    private val deviceInfo: DeviceInfo,
    private val deviceJobTable: DeviceJobRegistry,
    private val loggers: Set<@JvmSuppressWildcards SmartResponseListener>,
    private val requestHandlersLazy: Lazy<Set<@JvmSuppressWildcards SmartRequestClient>>,
    private val hostCapabilitiesHelper: ConnectionStatus2
) : ProtobufChannel, ProtobufRequestListener {

    /**
     * Computed once from the unit id and used to tag every request-client and logger call.
     */
    private val deviceKey = UnitId.unitIdFromLong(deviceInfo.unitId)
    /**
     * Set in start; any use before start throws UninitializedPropertyAccessException.
     */
    private lateinit var messenger: ProtobufExchange
    /**
     * Read through Lazy on each access, so the clients are resolved on first use rather than at
     * construction.
     */
    private val requestHandlers: Set<SmartRequestClient> get() = requestHandlersLazy.get()
    /**
     * Created in start and cancelled in close; also lateinit, so reading it before start throws.
     */
    private lateinit var scope: CoroutineScope

    /**
     * Rebuilt on every read, so the result follows the current connection state. When isConnected
     * is true, LOCATION_UPDATE is added and seven values come back; otherwise six.
     */
    override val configuration: Set<Int> get() = setOf(
        GfdiSupportedCapability.WIFI_SETUP.intValue,
        GfdiSupportedCapability.INREACH.intValue,
        GfdiSupportedCapability.OAUTH_CREDENTIALS.intValue,
        GfdiSupportedCapability.NAVIGATION_SYNC_SUPPORT.intValue,
        GfdiSupportedCapability.EVENT_SHARING.intValue,
        GfdiSupportedCapability.LOCATION_UPDATE_PROVIDER.intValue
    ).plus(if (hostCapabilitiesHelper.isConnected) setOf(GfdiSupportedCapability.LOCATION_UPDATE.intValue) else emptySet())

    /**
     * Returns the acceptance result at once, before any client runs. It can return true while
     * doing nothing, when the device has no registered job.
     */
    override fun onProtobufRequest(smart: GDISmartProto.Smart, responder: ProtobufResponder): Boolean {
        val accepted = acceptsRequest(smart)
        val deviceJob = deviceJobTable.getJob(UnitId.unitIdFromLong(deviceInfo.unitId))

        // Passing the device job as context makes it the parent of the launched coroutine, so
        // cancelling that job stops the work.
        if (accepted && deviceJob != null) scope.launch(deviceJob) {
            // map is eager and runs in order, so every client is called even after an earlier one
            // has already answered.
            val responses = requestHandlers.map {
                it.sendSmartRequest(deviceKey, deviceInfo.connectionId, smart)
            }

            // The first handler that did not leave the request unhandled decides the outcome
            val response = responses.firstOrNull { it != SmartResponse.EmptyResponse }
            // null means every client returned EmptyResponse, or there were no clients. This is
            // logged as a failure with no reply sent.
            if (response == null)
                loggers.forEach { it.onRequestReceived(deviceKey, smart, null, Exception("Failed to generate a response.")) }
            else if (response is SmartResponse.Response) {
                // Gives other coroutines a turn and throws if the job was cancelled in the
                // meantime, so no reply goes out for cancelled work.
                yield()
                try {
                    responder.respond(response.smart)
                    loggers.forEach { it.onRequestReceived(deviceKey, smart, response.smart, null) }
                } catch (e: ProtobufException) {
                    Timber.d(e, "Failed to send protobufResponse for $smart")
                    loggers.forEach { it.onRequestReceived(deviceKey, smart, response.smart, e) }
                }
            } else if (response is SmartResponse.MissingResponse)
                // A missing response is reported with neither a reply nor an error, unlike the
                // null case above.
                loggers.forEach { it.onRequestReceived(deviceKey, smart, null, null) }
        }
        return accepted
    }

    /**
     * The scope and messenger are set, and the extensions registered, before setRequestListener,
     * so a request that arrives at once finds them ready.
     */
    override fun start(deviceInfo: DeviceInfo, messenger: ProtobufExchange, extensionRegistry: ExtensionRegistryLite) {
        scope = CoroutineScope(CoroutineName("EP#ExploreProtobufHandler [${deviceInfo.connectionId}]"))
        this.messenger = messenger
        ExtensionRegistryHolder.registerExtensions(extensionRegistry)
        SmartCodec.registerExtensions(extensionRegistry)
        ExploreSyncSmartCodec.registerExtensions(extensionRegistry)
        SmartCodec2.registerExtensions(extensionRegistry)
        NavigationSmartCodec.registerExtensions(extensionRegistry)
        EventSharingSmartCodec.registerExtensions(extensionRegistry)
        SmartServiceCodec.registerExtensions(extensionRegistry)
        SmartEnvelopes.registerExtensions(extensionRegistry)
        SmartMessages.registerExtensions(extensionRegistry)
        CredentialsExtensions.registerExtensions(extensionRegistry)
        WifiSetupSmartCodec.registerExtensions(extensionRegistry)
        DataTransferProtos.registerExtensions(extensionRegistry)
        FileAccessProtoHelper.registerExtensions(extensionRegistry)
        messenger.setRequestListener(this)
    }

    /**
     * Cancels the scope made in start; calling this before start throws because scope is lateinit.
     */
    override fun close(reason: String?) {
        scope.cancel("ExploreProtobufHandler closed")
    }

    /**
     * Runs under the device job and returns the device's reply. For a notification it returns an
     * empty message, and on any failure other than cancellation it also returns an empty message.
     */
    suspend fun sendProtobufRequestAsync(message: GDISmartProto.Smart): GDISmartProto.Smart {
        try {
            // A missing job is thrown inside the try, so it ends up logged and the caller gets an
            // empty message.
            val deviceJob = deviceJobTable.getJob(deviceKey) ?: throw Exception("No job associated with this device $deviceKey")
            return withContext(deviceJob) {
                // Notifications get no reply from the device, so an empty message stands in for it
                val response = if (message.hasAnyNotification) {
                    messenger.send(message)
                    GDISmartProto.Smart.newBuilder().build()
                } else {
                    messenger.sendRequest(message)
                }
                // Each logger sees both the sent message and the reply, or the empty message for
                // notifications.
                loggers.forEach { it.onRequestSent(deviceKey, message, response, null) }
                response
            }
        } catch (e: Exception) {
            Timber.d(e, "Failed to send protobuf request. ")
            loggers.forEach { it.onRequestSent(deviceKey, message, null, e) }
            // Cancellation is rethrown so that cancelling the caller still propagates; all other
            // errors are swallowed.
            if (e is CancellationException) throw e
        }
        // Reached only when a non-cancellation exception was thrown. The caller then gets an empty
        // message, and the error goes only to the log and the loggers.
        return GDISmartProto.Smart.newBuilder().build()
    }

    // True when the message carries a service or request this handler deals with
    fun acceptsRequest(protobufRequest: GDISmartProto.Smart) =
        listOf(
            ExploreSyncSmartCodec.getService(protobufRequest),
            WifiSetupSmartCodec.getService(protobufRequest),
            SmartCodec2.getService(protobufRequest),
            SmartMessages.getService(protobufRequest),
            SmartEnvelopes.getService(protobufRequest),
            SmartServiceCodec.getService(protobufRequest)
        ).any { it != null } || listOf(
            ExtensionRegistryHolder.getService(protobufRequest)?.hasLocationUpdatedNotification(),
            ExtensionRegistryHolder.getService(protobufRequest)?.hasGetLocationRequest(),
            SmartCodec.getService(protobufRequest) != null,
            CredentialsExtensions.extractCredentials(protobufRequest) != null,
            NavigationSmartCodec.getService(protobufRequest) != null,
            EventSharingSmartCodec.getService(protobufRequest)?.hasAlertNotification()
        ).any { it == true }

    /**
     * True if any listed check returns true; a null from a missing service counts as false. An
     * event-sharing alert counts both as an accepted request and as a notification, so sending one
     * does not wait for a reply.
     */
    val GDISmartProto.Smart.hasAnyNotification: Boolean
        get() = listOf(
            SmartCodec.getService(this)?.hasSessionCompletedNotification(),
            ExploreSyncSmartCodec.getService(this)?.hasSyncFinishedNotification(),
            SmartEnvelopes.getService(this)?.hasMessageReceivedNotification(),
            SmartEnvelopes.getService(this)?.hasMessageStatusNotification(),
            SmartEnvelopes.getService(this)?.hasEmergencyMessagingStatusNotification(),
            SmartEnvelopes.getService(this)?.hasMailboxCheckStatusNotification(),
            SmartMessages.getService(this)?.hasTrackingStatusNotification(),
            SmartMessages.getService(this)?.hasLegalValuesChangedNotification(),
            WifiSetupSmartCodec.getService(this)?.hasAccessPointStartScanNotification(),
            EventSharingSmartCodec.getService(this)?.hasAlertNotification()
        ).any { it == true }
}
