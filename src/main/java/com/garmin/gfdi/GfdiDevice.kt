package com.garmin.gfdi

import quarilix.AuthHandler2
import quarilix.OutOfBandPasskeyHandler
import quarilix.StubAuthHandler
import com.garmin.gfdi.auth.AuthHandler
import com.garmin.gfdi.core.Dispatcher
import com.garmin.gfdi.event.SyncMessageManager
import com.garmin.gfdi.event.SystemEventSender
import com.garmin.gfdi.fit.FITHandler
import com.garmin.gfdi.handshake.HandshakeHandler
import com.garmin.gfdi.messages.MessageWriter
import com.garmin.gfdi.protobuf.ProtobufHandler
import com.garmin.gfdi.util.launchSupervised
import com.garmin.proto.generated.GDICore.CoreService
import com.garmin.proto.generated.GDICore.FeatureCapabilitiesRequest
import com.garmin.proto.generated.GDICore.FeatureCapabilitiesResponse
import com.garmin.proto.generated.GDISmartProto.Smart
import com.google.protobuf.ByteString
import com.google.protobuf.ExtensionRegistry
import com.google.protobuf.ExtensionRegistryLite
import device.connection.ConnectionInfo
import smart.ExtensionRegistryHolder
import gfdi.messaging.DeviceFeatureHandler
import gfdi.messaging.DeviceInfo
import gfdi.messaging.DeviceInfoCache
import gfdi.messaging.DeviceSession
import gfdi.messaging.ProtobufGfdiListener
import gfdi.messaging.RetryPolicy
import gfdi.messaging.asSafeLogger
import app.protocol.CapabilityHandler
import app.protocol.ProtobufChannel
import app.protocol.ProtobufExchange
import app.protocol.ProtobufRequestListener
import app.protocol.ProtobufResponder
import app.rensalia.reader.MessageReader
import app.device.session.FitHandlerListener
import app.device.session.SessionKeyHandler
import java.io.InputStream
import java.io.OutputStream
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * This is the public top-level object that wraps [Dispatcher], [ProtobufHandler],
 * and all the [DeviceFeatureHandler] and [ProtobufChannel] (ProtoDataHandler) instances that are
 * associated with this GFDI connection.
 *
 * Keep in mind that the communication channel used by this connection, ex. Bluetooth connection,
 * is not part of this wrapper.
 *
 * When [ConnectionInfo.isDualBluetoothConnection] is `true`, an [OutOfBandPasskeyHandler]
 * is added to the handlers of this connection.
 */
class GfdiDevice private constructor(
    /**
     * Basic device information found during the GFDI handshake.
     */
    val connection: DeviceInfo,

    /**
     * GFDI message dispatcher.
     */
    internal val dispatcher: Dispatcher,

    /**
     * Protobuf messenger.
     */
    internal val protobufHandler: ProtobufHandler,

    /**
     * The GFDI data handlers of this connection.
     */
    val dataHandlers: List<DeviceFeatureHandler>,

    /**
     * Protobuf communication channels.
     */
    val protobufHandlers: List<ProtobufChannel>,

    /**
     * This is the response from the [FeatureCapabilitiesRequest] protobuf message, or the
     * default instance when the device does not advertise support for it via
     * [DeviceInfo.configurationFlags].
     */
    val featureCapabilities: FeatureCapabilitiesResponse,

    /**
     * The logger used throughout this session.
     */
    private val logger: Logger
) {

    /**
     * Each part is closed in its own try, so a failure in one is logged and the rest still get
     * closed.
     */
    fun close() {
        try {
            dispatcher.close()
        } catch (closeDispatcher: Throwable) {
            logger.warn("Failure closing Dispatcher: ${closeDispatcher.message}")
        }
        try {
            protobufHandler.close()
        } catch (closeProtoHandler: Throwable) {
            logger.warn("Failure closing ProtoHandler: ${closeProtoHandler.message}")
        }

        dataHandlers.forEach { handler ->
            try {
                handler.close(connection.connectionId)
            } catch (closeHandler: Throwable) {
                logger.warn("Failure closing GfdiDataHandler: ${closeHandler.message}")
            }
        }

        protobufHandlers.forEach { handler ->
            try {
                handler.close(connection.connectionId)
            } catch (closeHandler: Throwable) {
                logger.warn("Failure closing ProtoDataHandler: ${closeHandler.message}")
            }
        }
    }

    fun <T> findHandler(impl: Class<T>): T? {
        // Once the dispatcher is closed no handler is returned, even though the lists still hold
        // them.
        if (dispatcher.isClosed()) {
            return null
        }
        // Data handlers are searched before protobuf channels, and the first instance of the class
        // wins.
        dataHandlers.forEach { handler ->
            if (impl.isInstance(handler)) {
                @Suppress("UNCHECKED_CAST")
                return handler as T
            }
        }
        protobufHandlers.firstOrNull { impl.isInstance(it) }?.let { answer ->
            @Suppress("UNCHECKED_CAST")
            return answer as T
        }
        return null
    }

    /**
     * If any [handlers] implement [CapabilityHandler] then they will receive any
     * newly-synced feature capabilities.
     *
     * If this connection supports it: Sends a protobuf message to the device requesting feature
     * capabilities.
     *
     * This call invokes [CapabilityHandler.configure] on the [handlers].
     *
     * @param handlers Optional handlers to configure by sending a [FeatureCapabilitiesRequest].
     *   If empty then all capability handlers for this connection are used.
     */
    suspend fun notifyFeatureCapabilitiesUpdate(handlers: Array<out CapabilityHandler>) {
        // An empty array means every CapabilityHandler among protobufHandlers; capability handlers
        // that are only in dataHandlers are not included.
        val capabilityHandlers = if (handlers.isEmpty()) {
            protobufHandlers.mapNotNull { it as? CapabilityHandler }
        } else {
            handlers.toList()
        }
        // Unlike configure, handlers are not configured at all when the device lacks bit 95.
        if (capabilityHandlers.isEmpty() ||
            connection.configurationFlags.contains(95) == false
        ) {
            logger.debug("No updates to protobuf feature capabilities")
            return
        }

        try {
            val capsRequest = FeatureCapabilitiesRequest.newBuilder()
            capabilityHandlers.forEach { handler ->
                handler.configure(connection, protobufHandler.extensionRegistry, capsRequest)
            }

            val request = ExtensionRegistryHolder.createSmart(
                CoreService.newBuilder().setFeatureCapabilitiesRequest(capsRequest)
            )
            val response = protobufHandler.sendRequest(request)
            // A response with no extractable service returns quietly, without the debug log below.
            val capsResponse = ExtensionRegistryHolder.extractService(response) ?: return
            if (capsResponse.hasFeatureCapabilitiesResponse()) {
                val featureCapabilities = capsResponse.featureCapabilitiesResponse
                capabilityHandlers.forEach { feature -> feature.receiveCapabilities(featureCapabilities) }
            }
            logger.debug("Updated protobuf feature capabilities")
        } catch (closeDispatcher: Exception) {
            logger.warn("Failed to update protobuf feature capabilities: ${closeDispatcher.message}")
        }
    }

    /**
     * Whether or not [configure] will verify a GUID mismatch according
     * to [FeatureCapabilitiesResponse.guidStatus].
     */
    enum class GuidMismatchCheck {
        /**
         * Skip the check.
         */
        SKIP_GUID_CHECK,

        /**
         * Automatically send overwrite command to device.
         */
        AUTO_OVERWRITE_MISMATCH,

        /**
         * Notify app if mismatch using [DeviceSession.handleGuidMismatch].
         */
        NOTIFY_MISMATCH
    }

    companion object {

        suspend fun configure(deviceInfo: DeviceInfo,
                              protobufMessenger: ProtobufExchange,
                              protobufDataHandlers: List<Any>,
                              hostConfig: DeviceSession,
                              extensionRegistry: ExtensionRegistryLite,
                              guidCheck: GuidMismatchCheck,
                              logger: Logger
        ): FeatureCapabilitiesResponse {
            val customerGuidKey = hostConfig.getKeyBytes()
            var ignoreGuid = false

            // Send request for protobuf feature support.
            val capsRequest = FeatureCapabilitiesRequest.newBuilder()
            if (guidCheck == GuidMismatchCheck.SKIP_GUID_CHECK) {
                logger.warn("skip customer GUID based on app request $guidCheck")
            } else if (customerGuidKey == null) {
                logger.warn("null customer GUID, " +
                    "from host config, will not be sent to device (app request $guidCheck)")
                ignoreGuid = true
            } else if (String(customerGuidKey).isBlank()) {
                logger.warn("empty or blank customer GUID, " +
                    "from host config, will not be sent to device (app request $guidCheck)")
                ignoreGuid = true
            } else {
                capsRequest.setGarminGuid(
                    ByteString.copyFrom(customerGuidKey)
                )
                logger.debug("customer GUID set on FeatureCapabilitiesRequest " +
                    "(app request $guidCheck)")
            }

            // Capability handlers get to add their fields to the request even when bit 95 is
            // missing below, although the request is then never sent.
            protobufDataHandlers.forEach { handler ->
                if (handler is CapabilityHandler) {
                    handler.configure(deviceInfo, extensionRegistry, capsRequest)
                }
            }

            if (deviceInfo.configurationFlags.contains(95) == false) {
                logger.warn("${deviceInfo.deviceName}(" +
                    "${deviceInfo.unitId}) does not support bit 95 FEATURE_CAPABILITIES")
                return FeatureCapabilitiesResponse.getDefaultInstance()
            }
            val request = ExtensionRegistryHolder.createSmart(
                CoreService.newBuilder().setFeatureCapabilitiesRequest(capsRequest)
            )
            try {
                val response = protobufMessenger.sendRequest(request)
                val capsResponse = ExtensionRegistryHolder.extractService(response)

                val featureCapabilities: FeatureCapabilitiesResponse? =
                    if (capsResponse != null && capsResponse.hasFeatureCapabilitiesResponse()) {
                        capsResponse.featureCapabilitiesResponse
                    } else null

                if (featureCapabilities == null) {
                    throw GfdiException("device failed to return " +
                        "'FeatureCapabilitiesResponse'")
                } else if (ignoreGuid || guidCheck == GuidMismatchCheck.SKIP_GUID_CHECK) {
                    return featureCapabilities
                } else if (featureCapabilities.hasGuidStatus() == false) {
                    throw GfdiException("device failed to return customer GUID status")
                } else if (featureCapabilities.guidStatus == FeatureCapabilitiesResponse.GuidStatus.MATCH) {
                    logger.debug("customer GUID status match")
                    return featureCapabilities
                }

                // Reached for every guidStatus except MATCH.
                logger.warn("customer GUID status does not match (app request $guidCheck)")
                when (guidCheck) {
                    GuidMismatchCheck.AUTO_OVERWRITE_MISMATCH -> {
                        logger.debug("overwriting customer GUID (app request $guidCheck)")
                        // A null or blank key sets ignoreGuid and returns above, so the key is
                        // non-null whenever this branch is reached.
                        GuidMismatchHandler(protobufMessenger, null).overWriteGuid(customerGuidKey!!)
                    }
                    GuidMismatchCheck.NOTIFY_MISMATCH -> {
                        val guidStatus = featureCapabilities.guidStatus
                        // Suspends configure, and so open, until the continuation handed over
                        // inside the GuidMismatchHandler is resumed; if the host never resumes it,
                        // the connection setup never finishes.
                        suspendCoroutine<Unit> { continuation ->
                            hostConfig.handleGuidMismatch(
                                deviceInfo,
                                guidStatus,
                                GuidMismatchHandler(protobufMessenger, continuation)
                            )
                        }
                    }
                    GuidMismatchCheck.SKIP_GUID_CHECK -> {
                        // This state should never happen.
                    }
                }

                // The response is returned after the mismatch has been handled, whichever mode was
                // chosen.
                return featureCapabilities
            } catch (gfdiFailure: Exception) {
                // A GfdiException is rethrown unchanged; any other failure is wrapped so callers
                // only see GfdiException.
                @Suppress("RethrowCaughtException")
                throw when (gfdiFailure) {
                    is GfdiException -> gfdiFailure
                    else -> GfdiException("device feature capabilities", gfdiFailure)
                }
            }
        }

        /**
         * The [input] and [output] should be the respective send/receive connection streams.
         *
         * The [hostConfig] instance is used for a bunch of callbacks that interact
         * with the app that is hosting the GFDI connection, in order to ask for security keys
         * or help establish an authenticated connection with the remote device.
         *
         * Sometime later, you call [close] when you are finished with the GFDI bridge. Keep in mind
         * that closing its connection is still up to you.
         *
         * This function throws a [GfdiException] if there is a problem opening the multiple
         * GFDI channels or if the remote device cannot communicate via GFDI.
         */
        suspend fun openStreams(
            input: InputStream,
            output: OutputStream,
            connectionId: String,
            hostConfig: DeviceSession,
            guidCheck: GuidMismatchCheck = GuidMismatchCheck.NOTIFY_MISMATCH,
            gfdiConfig: RetryPolicy = RetryPolicy.getDefault()
        ): GfdiDevice {
            val safeLogger = hostConfig.getListener(connectionId)?.asSafeLogger()
            val reader = MessageReader(input)
            val writer = MessageWriter(output, safeLogger)

            val dispatcher = Dispatcher(reader, writer, connectionId, gfdiConfig, safeLogger)
            // The safe logger is passed on only when it also implements ProtobufGfdiListener;
            // otherwise open gets null.
            return open(connectionId, dispatcher, guidCheck, hostConfig, safeLogger as? ProtobufGfdiListener)
        }

        /**
         * Runs the GFDI handshake and authentication over [dispatcher], then sets up and
         * starts the protobuf handler and all data handlers of the connection.
         */
        internal suspend fun open(
            connectionId: String,
            dispatcher: Dispatcher,
            guidCheck: GuidMismatchCheck,
            hostConfig: DeviceSession,
            customLogger: ProtobufGfdiListener?
        ): GfdiDevice {
            val logger = LoggerFactory.getLogger("GFDI#GfdiDevice [$connectionId]")

            // Supplies the handlers for the connected device.
            val infoCache = DeviceInfoCache(hostConfig)

            val initialHandlers = mutableListOf<DeviceFeatureHandler>()

            val fitHandler = FITHandler(dispatcher)
            val handshakeHandler = HandshakeHandler(connectionId, dispatcher, fitHandler, infoCache)
            initialHandlers.add(fitHandler)
            initialHandlers.add(handshakeHandler)

            // Authenticate only when keys exist for this connection.
            val keyHandler = hostConfig.getConnection(connectionId)
            // Without keys for this connection a StubAuthHandler stands in, so startCommunication
            // always has an authenticator to await.
            val authHandler = if (keyHandler.hasKeys(connectionId)) {
                AuthHandler(connectionId, dispatcher, keyHandler)
            } else StubAuthHandler(dispatcher)
            initialHandlers.add(authHandler)

            /**
             * Auth, then encrypt and await the handshake.
             */
            val handshakeResult = try {
                startCommunication(dispatcher, authHandler, handshakeHandler.handshakeResult)
            } catch (gfdiFailure: Exception) {
                // Close the dispatcher and the handlers created so far.
                dispatcher.close()?.join()
                for (h in initialHandlers) {
                    h.close(connectionId)
                }
                throw gfdiFailure
            }
            val info = handshakeResult.first
            val customerKey = handshakeResult.second

            // Extension registry for proto message parsing.
            val extensionReg = try {
                // The full registry is missing when only protobuf-lite is available.
                ExtensionRegistry.newInstance()
            } catch (cause: NoClassDefFoundError) {
                // Fallback used when only the protobuf-lite runtime is on the classpath.
                ExtensionRegistryLite.newInstance()
            }

            // Setup protobuf handler.
            val protoHandler = ProtobufHandler(connectionId, dispatcher, extensionReg, customLogger)
            ExtensionRegistryHolder.register(extensionReg)

            val featurePipeline = mutableListOf<DeviceFeatureHandler>()
            featurePipeline.addAll(infoCache.getHandlers(info))

            val featureFlags = hostConfig.getFeatureFlags(info)
            val featureSync = SystemEventSender(featureFlags)
            featurePipeline.add(featureSync)

            if (info.isDualBluetoothConnection) {
                featurePipeline.add(OutOfBandPasskeyHandler(hostConfig.getConnection(connectionId)))
            }

            // Protobuf handlers, plus every capability handler among the data handlers.
            val protoDataHandlers = infoCache.getFeatures(info).toMutableList<Any>()

            // Capability handlers from the data pipeline are added so that configure and the later
            // receiveCapabilities call reach them too; the contains check keeps the same instance
            // from being added twice.
            featurePipeline.filterIsInstance<CapabilityHandler>().forEach { featureHandler ->
                if (protoDataHandlers.contains(featureHandler) == false) {
                    protoDataHandlers.add(featureHandler)
                }
            }

            // Runs before any feature handler is started, so handlers start only after the GUID
            // check has been passed.
            val capsResponse = try {
                configure(info, protoHandler, protoDataHandlers, hostConfig,
                    extensionReg, guidCheck, logger)
            } catch (gfdiFailure: Exception) {
                // Close the protobuf handler, the handlers created so far and the dispatcher.
                protoHandler.close()
                for (h in initialHandlers) {
                    h.close(connectionId)
                }
                dispatcher.close()?.join()
                throw gfdiFailure
            }

            // The FIT handler, the session key and the sync manager are attached before start, so
            // each handler is fully wired when it starts.
            featurePipeline.forEach { featureHandler ->
                if (featureHandler is FitHandlerListener) {
                    featureHandler.attachFitHandler(fitHandler)
                }
                customerKey?.let { key ->
                    if (featureHandler is SessionKeyHandler) {
                        featureHandler.setSessionKey(key)
                    }
                }
                // The last SyncMessageManager in the pipeline is the one that featureSync keeps.
                if (featureHandler is SyncMessageManager) {
                    featureSync.setSyncManager(featureHandler)
                    featureHandler.initialize(protoHandler, extensionReg)
                }
                featureHandler.start(info, dispatcher)
            }
            initialHandlers.addAll(featurePipeline)

            // Just a safety check to log if any of our handlers are duplicates.
            initialHandlers.firstOrNull { handler ->
                initialHandlers.any { it != handler && it::class == handler::class }
            }?.let { duplicateHandler ->
                logger.warn("detected multiple GFDI handler instances of ${duplicateHandler::class}")
            }

            // The connection-ready listener is registered only when the capabilities response
            // reports support, and before the protobuf handlers start.
            if (CapabilityHandler.isSupported(capsResponse)) {
                protoHandler.setRequestListener(
                    ConnectionReadyListener(
                        protoHandler,
                        protoDataHandlers.mapNotNull { it as? CapabilityHandler }
                    )
                )
            }

            // Finish initializing our proto handlers and save them.
            for (dataHandler in protoDataHandlers) {
                // Log whenever the same handler class appears more than once.
                if (protoDataHandlers.any { it != dataHandler && it::class == dataHandler::class }) {
                    logger.warn("detected multiple protobuf handler instances of ${dataHandler::class}")
                }

                // Capabilities are delivered before start, so a handler can rely on them when it
                // starts.
                if (dataHandler is CapabilityHandler) {
                    dataHandler.receiveCapabilities(capsResponse)
                }

                (dataHandler as? ProtobufChannel)?.start(info, protoHandler, extensionReg)
            }

            // Extensions are registered with the listener only after every handler has started
            // with the same registry.
            if (customLogger != null) {
                customLogger.registerExtensions(extensionReg)
            }

            return GfdiDevice(info, dispatcher, protoHandler, initialHandlers, protoDataHandlers.filterIsInstance<ProtobufChannel>(), capsResponse, logger)
        }

        /**
         * Start listening for incoming messages from the watch and waits for handshaking to complete.
         */
        private suspend fun startCommunication(dispatcher: Dispatcher,
                                               authHandler: AuthHandler2,
                                               handshakeComplete: CompletableDeferred<ConnectionInfo>
        ): Pair<ConnectionInfo, ByteArray?> {
            // Completed by the first message from the device.
            val communicationStarted = CompletableDeferred<Unit>(coroutineContext[Job])

            // Installed before dispatcher.open() so that the very first incoming message completes
            // communicationStarted and cannot be missed.
            dispatcher.requestTypeListener = { eventType ->
                communicationStarted.complete(Unit)
                if (eventType == 5024) {
                    authHandler.reset()
                }
            }
            dispatcher.open()

            try {
                // Wait for the 1st message from the device.
                withTimeoutOrNull(15_000) {
                    communicationStarted.await()
                } ?: throw GfdiException("device failed to start sending messages")

                // Authenticate session before listening to notifications.
                val authResult = authHandler.getAuthResult().await()

                // Begin encrypted communication if the auth result holds the keys.
                authResult?.run {
                    // Encryption is turned on only when the session key and both initialization
                    // vectors are present; otherwise the session stays unencrypted.
                    if (sessionKey != null && deviceInitializationVector != null &&
                        hostInitializationVector != null) {
                        dispatcher.initEncryption(sessionKey,
                            deviceInitializationVector, hostInitializationVector)
                    }
                }

                // Allows up to 30 seconds after authentication for the handshake handler to
                // complete its deferred.
                val info = withTimeoutOrNull(30_000) {
                    handshakeComplete.await()
                } ?: throw GfdiException("GFDI handshake timed out")
                // The session key may be null, for example when no encryption was set up; open
                // then skips setSessionKey.
                return Pair(info, authResult?.sessionKey)
            } catch (gfdiFailure: Exception) {
                @Suppress("RethrowCaughtException")
                throw when (gfdiFailure) {
                    is GfdiException -> gfdiFailure
                    else -> GfdiException("GFDI initialization failed", gfdiFailure)
                }
            } finally {
                // Runs on success and on failure, so the listener never outlives startup.
                dispatcher.requestTypeListener = null
            }
        }

        /**
         * Forwards the device's connection-ready notification to every capability handler.
         */
        internal class ConnectionReadyListener(
            protoHandler: ProtobufHandler,
            protobufDataHandlers: List<CapabilityHandler>
        ) : ProtobufRequestListener {
            val protoHandler = protoHandler
            val protobufDataHandlers = protobufDataHandlers
            val scope = CoroutineScope(CoroutineName("ConnectionReadyListener"))

            override fun onProtobufRequest(smart: Smart, responder: ProtobufResponder): Boolean {
                val service = ExtensionRegistryHolder.extractService(smart)
                if (service?.hasConnectionReadyNotification() == true) {
                    // Stop listening after the first notification.
                    protoHandler.removeListener(this)

                    // Call the callback for every data handler, suppressing any errors of failure.
                    protobufDataHandlers.forEach { dataHandler ->
                        scope.launchSupervised {
                            try {
                                dataHandler.connectionReady(service.connectionReadyNotification)
                            } catch (ignored: Throwable) {}
                        }
                    }
                    // True only for a connection-ready notification; every other request returns
                    // false untouched.
                    return true
                }
                return false
            }
        }
    }
}
