/*
 * Carries smart notification traffic for one connected device. It answers subscription and control
 * point GFDI messages, answers protobuf media requests, reports notification-access problems in
 * the capability request, and sends notification source and data source payloads back to the
 * device. configure adds to the capability request; start(DeviceInfo, MessageTransport) registers
 * handlers, creates dataSourceSender and listens to the OS service lifecycle; close cancels the
 * coroutine scope and stops that listening. Work runs on a private coroutine scope on
 * Dispatchers.Default. The key set through setSessionKey decrypts control point messages and
 * encrypts notification source messages; while it is null, payloads pass through as plain bytes.
 */
package com.garmin.android.gncs

import android.content.Context
import com.garmin.android.ancs.ANCSMessageBase
import com.garmin.android.ancs.ANCSMessageValidator
import com.garmin.android.ancs.DeviceCapability
import com.garmin.android.gncs.datasource.GncsDataSourceSender
import com.garmin.android.gncs.messages.GncsControlPointResponseMessage
import com.garmin.android.gncs.messages.NotificationServiceSubscriptionMessage
import com.garmin.android.gncs.messages.NotificationServiceSubscriptionResponseMessage
import com.garmin.android.gncs.mms.GNCSMediaRequest
import com.garmin.android.gncs.mms.GNCSMediaResponse
import com.garmin.android.util.GNCSCoreUtil
import com.garmin.device.datatransfer.DataTransferService
import com.garmin.gfdi.GfdiDevice
import com.garmin.gfdi.ResponseStatus
import com.garmin.proto.generated.GDICore
import com.garmin.proto.generated.GDIDataTypes
import com.garmin.proto.generated.GDIGNCS
import com.garmin.proto.generated.GDISmartProto
import com.garmin.util.coroutines.SingleRunner
import com.google.protobuf.ExtensionRegistryLite
import quarilix.AuthCipher
import app.device5.Gdi
import app.io.binary.writeUInt8
import app.protocol.CapabilityHandler
import app.protocol.ProtobufExchange
import app.protocol.ProtobufRequestListener
import app.protocol.ProtobufResponder
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import gfdi.messaging.DeviceInfo
import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import gfdi.messaging.ResponseAwaiter
import proto.ProtoUtil
import app.device.session.SessionKeyHandler
import java.io.ByteArrayOutputStream
import java.util.function.Consumer

/**
 * Parses a semantic version string to a version digit where major, minor and patch versions are
 * packed into one integer. A suffix after `-` (such as a pre-release label) is ignored.
 *
 * Example: `10.5.2` results in `(10 shl 16) | (5 shl 8) | 2`
 *
 * @return
 * A packed version digit, this will be `Int.MAX_VALUE` if the specified semantic version was
 * blank or `0.0.0`.
 */
internal fun fromSemanticVersion(semanticVersion: String): Int {
    // Blank input or "0.0.0" maps to Int.MAX_VALUE rather than 0.
    if (semanticVersion.isBlank() || semanticVersion == "0.0.0") return Int.MAX_VALUE
    // Trim build suffixes
    val strippedVersion = semanticVersion.substringBefore('-')
    // Each dot part must parse as an Int. A non-numeric part throws NumberFormatException, fewer
    // than three parts throws IndexOutOfBoundsException, and parts after the third are ignored.
    val version = strippedVersion.split('.').map { it.toInt() }
    // Example: "7.3.0" gives (7 shl 16) or (3 shl 8) or 0 = 458752 + 768 = 459520; "1.2.3-beta" is
    // first cut to "1.2.3".
    return (version[1] shl 8) or (version[0] shl 16) or (version[2] shl 0)
}

/**
 *  Exchanges ANCS data over GFDI messages and protobuf between the watch and the phone
 *  for smart notifications.
 */
internal class SmartNotificationsDataHandler constructor(
        private val profile: DeviceInfo,
        private val appContext: Context,
        private val callback: Callback = GfdiAncsMessageTransport(appContext, profile),
        private val validator: Validator = object : Validator {}

) : SessionKeyHandler, MessageHandler, CapabilityHandler, ProtobufRequestListener {

    constructor(profile: DeviceInfo, appContext: Context) : this(
            profile, appContext, GfdiAncsMessageTransport(appContext, profile), object : Validator {}
    )

    /**
     *  Called for GNCS messages and requests received from the device.
     */
    internal interface Callback {
        fun onNotificationServiceSubscribe(message: NotificationServiceSubscriptionMessage)
        fun onNotificationServiceUnsubscribe(message: NotificationServiceSubscriptionMessage)
        fun onGncsMessageReceived(payload: ByteArray)

        /**
         * Receive the Image Request
         */
        suspend fun processMediaRequest(request: GNCSMediaRequest): GNCSMediaResponse?
        fun onCapabilitiesReceived(capabilities: List<DeviceCapability>)
    }

    /**
     * Validates the control point messages coming from the watch.
     */
    interface Validator {
        /**
         * This default delegates to ANCSMessageValidator; the constructor's default object keeps
         * it, and a supplied Validator may override it.
         */
        fun validateControlPointMessage(ancsMessage: ByteArray): ANCSMessageBase.AncsError = ANCSMessageValidator.validateControlPointMessage(ancsMessage)
    }

    companion object {
        /**
         * The id that sendGncsNotificationSource uses for every outgoing notification source
         * message.
         */
        private const val NOTIFICATION_SOURCE_MESSAGE_ID = 5033
        /**
         * Registered in start and dispatched in onMessageReceived to processControlPointMessage.
         */
        private const val CONTROL_POINT_MESSAGE_ID = 5034
    }

    // Assigned only in start(DeviceInfo, MessageTransport); sending before then throws
    // UninitializedPropertyAccessException.
    private lateinit var messenger: MessageTransport
    internal lateinit var dataSourceSender: GncsDataSourceSender
    // Null until setSessionKey runs. GncsDataSourceDelegate.getSessionKey returns it, and that
    // result decides between plain bytes and AuthCipher.
    internal var encryptionKey: ByteArray? = null //Session key used to encrypt and decrypt ANCS messages
    private val logTag: String = "SmartNotifDataHandler(${profile.connectionId}) "
    private val mmsLogTag = "MMS# $logTag"

    // The Job here is a plain Job, so an exception escaping any launched block cancels the whole
    // scope and later launches do nothing. close cancels the scope explicitly.
    private val coroutineScope =
        CoroutineScope(Dispatchers.Default + Job() + CoroutineName("SmartNotifDataHandler"))

    // Both service connection and disconnection re-send this handler's feature capabilities;
    // configure derives the disabled reason from whether the service is connected.
    private val smartNotifOSServiceLifecycleCallback = object : SmartNotifOSServiceLifecycleCallback {
        override fun onConnected() {
            sendGarminDeviceUpdatedCapabilities()
        }

        override fun onDisconnected() {
            sendGarminDeviceUpdatedCapabilities()
        }
    }

    // Shared by all media requests of this handler; each request's processing goes through
    // afterPrevious on this one instance.
    private val runner = SingleRunner()
    // Only the first entry is checked. For example, [] and [PNG, JPEG] give PNG, while [JPEG, PNG]
    // gives JPEG.
    private fun getMediaType(supportedTypes: List<GDIGNCS.MediaType>): GNCSMediaRequest.MediaType {
        /**
         * if the supportedTypeList is empty or is PNG ,then it needs PNG
         * For all other cases it supports JPEG
         */
        return if (supportedTypes.isEmpty() || supportedTypes[0] == GDIGNCS.MediaType.PNG) GNCSMediaRequest.MediaType.PNG else GNCSMediaRequest.MediaType.JPEG
    }

    init {
        GNCSCoreUtil.logDebug("${logTag}instantiated")
    }

    override fun onMessageReceived(
            messageId: Int, payload: ByteArray, responder: ResponseAwaiter
    ) {
        // Ids other than these two are ignored and get no response.
        when (messageId) {
            CONTROL_POINT_MESSAGE_ID -> processControlPointMessage(payload, responder)
            5036 -> processSubscriptionMessage(payload, responder)
        }
    }

    /**
     * Receives the requests from the watch through protobuf over GFDI
     * Process the data and respond with media response
     */
    override fun onProtobufRequest(
        smart: GDISmartProto.Smart,
        responder: ProtobufResponder
    ): Boolean {
        // Becomes true only when the service holds a media request. The reply itself is sent later
        // from a coroutine, after this method has returned.
        var messageProcessed = false
        val service = ProtoUtil.parseService(smart)
        // A null service, or one without a media request, leaves the request unclaimed and returns
        // false.
        if (service != null && service.hasMediaRequest()) {
            GNCSCoreUtil.logDebug("$mmsLogTag onProtobufRequest => service.hasMediaRequest() ${service.hasMediaRequest()}")
            val notificationId = service.mediaRequest.notificationUid
            val index = service.mediaRequest.index
            val height = service.mediaRequest.attributes.heightPx
            val width = service.mediaRequest.attributes.widthPx
            val maxByteSize = service.mediaRequest.attributes.maxByteSize
            val supportedTypes = service.mediaRequest.supportedTypesList
            val compositeMediaType = getMediaType(supportedTypes)
            val quality = service.mediaRequest.attributes.quality

            val request = GNCSMediaRequest(notificationId,
                    index,height,width,maxByteSize,compositeMediaType,quality)
            coroutineScope.launch {
                runner.afterPrevious {
                    try {
                    // A null result still produces a reply with the same notificationId and index
                    // but UNKNOWN status, so the device always gets an answer unless an exception
                    // occurs.
                    var response = callback.processMediaRequest(request)

                    if(response == null){
                        response = GNCSMediaResponse(request.notificationId,request.index)
                        response.status = GNCSMediaResponse.Status.UNKNOWN
                    }

                    // Exceptions from the callback or from building the response are caught below;
                    // in that case no reply is sent for this request.
                    sendImage(response,responder)
                    } catch (e: Exception) {
                        GNCSCoreUtil.logError("$mmsLogTag onProtobufRequest -> media request failed", e)
                    }

                }
            }
            messageProcessed = true
        }

        return messageProcessed
    }

    private fun sendImage(response: GNCSMediaResponse, responder: ProtobufResponder) {
        GNCSCoreUtil.logDebug("$mmsLogTag sendImage -> $response")
        val mediaResponse = GDIGNCS.MediaResponse.newBuilder()
        mediaResponse.notificationUid = response.notificationId
        mediaResponse.index = response.index
        // valueOf requires the enum names to match the proto constants, and status!! requires a
        // status. Either failure throws before the try below and is caught in onProtobufRequest.
        mediaResponse.type = GDIGNCS.MediaType.valueOf(response.type.name)
        mediaResponse.status = GDIGNCS.MediaResponse.Status.valueOf(response.status!!.name)
        val imageData = response.imageData
        try {
            // Image bytes go through DataTransferService, and the proto carries only the transfer
            // id and size. If there are no image bytes or no service, the response is sent without
            // transfer info.
            imageData?.let {
                val dataTransferCapability = Gdi.getOrCreate(appContext).getCapability<DataTransferService>(profile.connectionId, DataTransferService::class.java)
                dataTransferCapability?.let {
                    // The completion callback is empty, so the transfer result is not observed
                    // here.
                    val transferId = dataTransferCapability.send(imageData, {})
                    GNCSCoreUtil.logDebug("$mmsLogTag sendImage -> transferId is $transferId")
                    val transferInfo = GDIDataTypes.DataTransferItem.newBuilder()
                    transferInfo.id = transferId
                    transferInfo.size = imageData.size
                    mediaResponse.setTransferInfo(transferInfo)
                } ?: GNCSCoreUtil.logWarning("$mmsLogTag sendImage , DataTransferService is not available.")
            }
            val gncsService = GDIGNCS.Service.newBuilder().apply {
                this.mediaResponse = mediaResponse.build()
            }
            val smartMessage = ProtoUtil.createSmart(gncsService)
            // respond runs in its own coroutine, so sendImage returns without waiting, and the
            // surrounding try does not catch failures of respond.
            coroutineScope.launch {
                GNCSCoreUtil.logDebug("$mmsLogTag sendImage -> Responding to MMS image Request .")
                responder.respond(smartMessage)
            }
        } catch (e: Exception) {
            GNCSCoreUtil.logError("$mmsLogTag sendImage -> Exception in send Image .", e)
        }
    }

    // dataSourceSender must already exist, so close before start throws; the finally block still
    // removes the lifecycle callback. After the scope is cancelled, every later launch in this
    // handler does nothing.
    override fun close(connectionId: String) {
        GNCSCoreUtil.logDebug("${logTag}close")
        try {
            dataSourceSender.close()
            coroutineScope.cancel("SmartNotificationsDataHandler closed")
        } finally {
            GNCSListenerService.removeSmartNotifOSServiceLifecycleCallback(smartNotifOSServiceLifecycleCallback)
        }
    }

    override fun configure(
        deviceInfo: DeviceInfo,
        extensionRegistry: ExtensionRegistryLite,
        capabilitiesRequestBuilder: GDICore.FeatureCapabilitiesRequest.Builder
    ) {
        var text = "${logTag}configure"
        // Checks run in this order and the first failing one picks the reason; when all pass, no
        // reason is set and the request carries only npVersion.
        val disabledReason = if (!GNCSListenerService.isNotificationAccessAllowed(appContext)) {
            GDIGNCS.NotificationDisabledReason.LOW_RAM_MOBILE_DEVICE
        } else if (!SmartNotificationsUtil.isNotificationAccessEnabled(appContext)) {
            GDIGNCS.NotificationDisabledReason.PERMISSION_NOT_GRANTED
        } else if (!GNCSListenerService.isServiceConnected()) {
            GDIGNCS.NotificationDisabledReason.SERVICE_NOT_BOUND
        } else {
            null
        }

        val gncsCapabilitiesRequest = GDIGNCS.CapabilitiesRequest.newBuilder()
        // This evaluates to 459520, as traced in fromSemanticVersion.
        val npVersion = fromSemanticVersion("7.3.0")
        gncsCapabilitiesRequest.npVersion = npVersion
        text += "\n* npVersion:$npVersion"

        if (disabledReason != null) {
            gncsCapabilitiesRequest.notificationDisabledReason = disabledReason
            text += "\n* notificationDisabledReason:${disabledReason.name}"
            SmartNotificationsUtil.isNotifPermissionGrantedAndServiceConnected(text)
        }

        ProtoUtil.registerExtensions(extensionRegistry)
        ProtoUtil.mergeCapabilitiesRequest(capabilitiesRequestBuilder, gncsCapabilitiesRequest)
        GNCSCoreUtil.logDebug(text)

    }

    override fun getConfiguration(): Set<Int> = setOf(6)

    // Sets the lateinit messenger and dataSourceSender that sending and control point processing
    // depend on, then starts listening to the OS service lifecycle, which close undoes.
    override fun start(deviceInfo: DeviceInfo, messenger: MessageTransport) {
        GNCSCoreUtil.logDebug("${logTag}start")
        messenger.registerHandler(5036, this)
        messenger.registerHandler(CONTROL_POINT_MESSAGE_ID,this)
        this.messenger = messenger
        dataSourceSender = GncsDataSourceSender(logTag, messenger, GncsDataSourceDelegate())
        GNCSListenerService.addSmartNotifOSServiceLifecycleCallback(smartNotifOSServiceLifecycleCallback)
    }

    // Only makes this handler the protobuf request listener, which routes media requests to
    // onProtobufRequest.
    fun start(
        deviceInfo: DeviceInfo,
        messenger: ProtobufExchange,
        extensionRegistry: ExtensionRegistryLite
    ) {
        messenger.setRequestListener(this)
    }


    // The device is looked up by connection id on each call. If it is missing, an error is logged
    // and nothing is sent.
    private fun sendGarminDeviceUpdatedCapabilities() {
        coroutineScope.launch {
            val deviceCapability = Gdi.getInstance().getCapability<GfdiDevice>(profile.connectionId, GfdiDevice::class.java)
            if (deviceCapability == null) {
                GNCSCoreUtil.logError(
                    "${logTag}sendGarminDeviceUpdatedCapabilities",
                    Exception("device with connectionId [" + profile.connectionId + "] not found")
                )
                return@launch
            }
            GNCSCoreUtil.logDebug("${logTag}sendGarminDeviceUpdatedCapabilities")
            try {
                deviceCapability.notifyFeatureCapabilitiesUpdate(arrayOf(this@SmartNotificationsDataHandler))
            } catch (e: Exception) {
                GNCSCoreUtil.logError("${logTag}sendGarminDeviceUpdatedCapabilities", e)
            }
        }
    }

    /**
     * Process the subscription message sent from GFDI.
     */
    internal fun processSubscriptionMessage(
            payload: ByteArray,
            responder: ResponseAwaiter
    ) = coroutineScope.launch {
        // Any parse exception becomes null, which is answered below with LENGTH_ERROR.
        val request = try {
            NotificationServiceSubscriptionMessage(payload).also {
                GNCSCoreUtil.logDebug("${logTag}processSubscriptionMessage, received request $it")
            }
        } catch (e: Exception) {
            GNCSCoreUtil.logError("${logTag}processSubscriptionMessage, failed to parse 'NotificationServiceSubscriptionMessage'", e)
            null
        }

        try {
            if (request == null) {
                responder.awaitStatus(ResponseStatus.LENGTH_ERROR)
                return@launch
            }

            // Notify GFDI of the response status for the subscription request.
            val response = NotificationServiceSubscriptionResponseMessage()
            // The reply is always SUCCESSFUL and echoes the request's intent and feature flags. It
            // is sent before the callback, so the device's acknowledgement never depends on the
            // callback's outcome.
            response.setResponse(NotificationServiceSubscriptionResponseMessage.ResponseType.SUCCESSFUL)
            response.setIntent(request.intentIndicator)
            response.setFeatureFlags(request.featureFlags)
            val responseBytes = response.payload
            responder.awaitResponse(ResponseStatus.ACK, responseBytes)

        } catch (e: Exception) {
            GNCSCoreUtil.logError("${logTag}processSubscriptionMessage, failed to respond to 'NotificationServiceSubscriptionMessage'", e)
            // If the reply cannot be sent, the subscribe or unsubscribe callback is skipped.
            return@launch
        }

        // Callback exceptions are only logged; the device has already been acknowledged.
        try {
            // Alert callbacks of the message
            if (request.isSubscribing) {
                callback.onNotificationServiceSubscribe(request)
            } else {
                callback.onNotificationServiceUnsubscribe(request)
            }
        } catch (e: Exception) {
            GNCSCoreUtil.logError("${logTag}processSubscriptionMessage, callback failed", e)
        }
    }

    /**
     * Process the ANCS control point message sent from GFDI, validate it and acknowledge it to the device.
     */
    internal fun processControlPointMessage(
        payload: ByteArray,
        responder: ResponseAwaiter
    ) = coroutineScope.launch {
        // Anything here may be encrypted, so decrypt if needed.
        var outputStream: ByteArrayOutputStream? = null
        // These stay null when decryption or validation throws, and a null outputStream leads to
        // the LENGTH_ERROR reply below.
        var deciphered: ByteArray? = null
        var controlPointValidResult: ANCSMessageBase.AncsError? = null

        try {
            // With a session key, the payload is decrypted using the same true flag that
            // sendGncsNotificationSource passes to encrypt; without one, it is used as is.
            deciphered = when (val sessionKey = dataSourceSender.mDelegate.getSessionKey()) {
                    null -> payload
                    else -> AuthCipher.decrypt(payload, sessionKey, true)
                }

            controlPointValidResult = validator.validateControlPointMessage(deciphered!!)
            val byteArrayOutputStream = ByteArrayOutputStream()
            if (controlPointValidResult == ANCSMessageBase.AncsError.NO_ERROR) {
                // The reply is two bytes: a response type, then the AncsError value. For example,
                // a valid message gives SUCCESSFUL.value followed by NO_ERROR.value.
                byteArrayOutputStream.writeUInt8(GncsControlPointResponseMessage.ResponseType.SUCCESSFUL.value)
            } else {
                byteArrayOutputStream.writeUInt8(GncsControlPointResponseMessage.ResponseType.ANCS_ERROR_OCCURRED.value)
            }
            byteArrayOutputStream.writeUInt8(controlPointValidResult.value)
            outputStream = byteArrayOutputStream
        } catch (e: Exception) {
            // Any failure here, including a decryption failure, is reported to the device as
            // LENGTH_ERROR.
            GNCSCoreUtil.logError("${logTag}failed to parse 'NotificationControlPointMessage'", e)
        }

        try {
            // Notify GFDI of the receipt of this message, or of a length error if it could not be parsed.
            val responseBytes = outputStream?.toByteArray()
            if (responseBytes == null) {
                responder.awaitStatus(ResponseStatus.LENGTH_ERROR)
                return@launch
            }
            responder.awaitResponse(ResponseStatus.ACK, responseBytes)
            // The decrypted bytes reach the callback only after the ACK is sent, only when
            // validation returned NO_ERROR, and only when unitId is not -1.
            if (controlPointValidResult == ANCSMessageBase.AncsError.NO_ERROR && profile.unitId != -1L) {
                // send the messages recognized for further processing
                try {
                    // allow callbacks to process
                    callback.onGncsMessageReceived(deciphered!!)
                } catch (e: Exception) {
                    GNCSCoreUtil.logError("${logTag}processControlPointMessage callback failed", e)
                }
            }
        } catch (e: Exception) {
            GNCSCoreUtil.logError("${logTag}failed to respond to 'NotificationControlPointMessage'", e)
        }
    }

    // A null parse result does nothing. Only ncVersion >= 1 adds a capability, so the callback is
    // never called with an empty list.
    override fun receiveCapabilities(featureCapabilities: GDICore.FeatureCapabilitiesResponse) {
        coroutineScope.launch {
            val deviceCapabilities = ProtoUtil.parseCapabilitiesResponse(featureCapabilities)
            deviceCapabilities?.let {
                val capabilities: MutableList<DeviceCapability> = ArrayList()

                with(it) {
                    if (hasNcVersion()) {
                        val ncVersion = ncVersion
                        GNCSCoreUtil.logDebug("${logTag}receiveCapabilities, ncVersion=$ncVersion")
                        if (ncVersion >= 1) {
                            capabilities.add(DeviceCapability.MODIFIED_NOTIFICATIONS_AFTER_ADDED)
                        }
                    } else {
                        GNCSCoreUtil.logDebug("{${logTag}}receiveCapabilities")
                    }
                }

                if (capabilities.isNotEmpty()) {
                    callback.onCapabilitiesReceived(capabilities)
                }
            }
        }
    }

    /**
     *  Sends ANCS payload to connected device.
     */
    fun sendGncsDataSource(ancsPayload: ByteArray?) {
        // The completion lambda does nothing, and this launch has no try, so an exception escaping
        // sendGncsDataSource ends the scope as described for coroutineScope.
        coroutineScope.launch {
            dataSourceSender.sendGncsDataSource(ancsPayload) {
                // Failures are ignored
            }
        }
    }

    fun sendGncsNotificationSource(ancsPayload: ByteArray) {
        coroutineScope.launch {
            try {
                // The key is read when the coroutine runs, so a key set after this call but before
                // it runs is still used.
                when (val sessionKey = dataSourceSender.mDelegate.getSessionKey()) {
                    null -> messenger.sendMessage(NOTIFICATION_SOURCE_MESSAGE_ID, ancsPayload)
                    else -> {
                        val encryptedMessage = AuthCipher.encrypt(ancsPayload, sessionKey, true)
                        messenger.sendMessage(NOTIFICATION_SOURCE_MESSAGE_ID, encryptedMessage)
                    }
                }
            } catch (e: Exception) {
                GNCSCoreUtil.logError("${logTag}failed to send 5033 message", e)
            }
        }
    }

    // Replaces any earlier key; later control point decryption and notification source encryption
    // use the new one.
    override fun setSessionKey(sessionKey: ByteArray) {
        this.encryptionKey = sessionKey
    }

    // As an inner class it reads the outer encryptionKey on each call, so dataSourceSender sees
    // key changes without being recreated.
    internal inner class GncsDataSourceDelegate : GncsDataSourceSender.Delegate {
        override fun getSessionKey(): ByteArray? {
            return encryptionKey
        }

        /**
         * While the scope is active, the listener is called exactly once, with the response or
         * with null after an exception.
         */
        override fun send(messageType: Int, payload: ByteArray, listener: Consumer<ByteArray?>) {
            coroutineScope.launch {
                try {
                    val response = messenger.sendMessage(messageType, payload)
                    listener.accept(response)
                } catch (e: Exception) {
                    GNCSCoreUtil.logError("${logTag}failed to send message", e)
                    listener.accept(null)
                }
            }
        }
    }

}
