/*
 * Speaks the realtime settings protocol with one device. Each request builds a WelnoNixService
 * message, wraps it as an extension of a Smart message, sends it through the exchange given to
 * start, and hands the answer to GFDIResponder. Every row change goes through change, which fills
 * a SettingsChangeRequest with the composition id, the row id and one value setter.
 * Device-initiated update notifications travel the other way, to the LiveData that a screen
 * registered. Requests need start to have run first, since the sender and device info are set only
 * there.
 */
package com.garmin.welnonix.app.datahandler

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.datepicker.Date
import app.logging.GloggerApi
import app.protocol.ProtobufChannel
import app.protocol.ProtobufExchange
import app.protocol.ProtobufRequestListener
import app.protocol.ProtobufResponder
import app.settings.response.StartUpDataResponse
import com.garmin.explore.deviceinteraction.GfdiSupportedCapability
import com.garmin.proto.generated.GDISmartProto
import com.garmin.proto.generated.GDIWelnoNixProto
import com.google.protobuf.ExtensionRegistryLite
import gfdi.messaging.DeviceInfo
import org.slf4j.Logger
import reorderdata.ReorderChange
import kotlin.coroutines.cancellation.CancellationException

/**
 * The realtime settings service of one connected device: asks the device for its start-up data, its
 * compositions and their values, and sends the user's changes; the answers are read by [GFDIResponder]
 * into the JSON that the settings screens read. Registered as a channel of the device session and found
 * through Gdi by the device's address.
 */
class WelnoNixGfdiDataHandler(val context: Context) : ProtobufChannel, ProtobufRequestListener {

    private val logger: Logger = GloggerApi.getLogger("WelnoNixGfdiDataHandler")
    /**
     * Set only in start. Before that, send catches the uninitialized access and returns null, so
     * requests give null or false.
     */
    private lateinit var deviceInfo: DeviceInfo
    private lateinit var messageSender: ProtobufExchange
    /**
     * The one screen to notify of device-side updates; each registration replaces it, and close
     * clears it.
     */
    private var updateNotification: MutableLiveData<Unit>? = null

    /**
     * The single capability this channel declares to the session.
     */
    override val configuration: Set<Int>
        get() = setOf(GfdiSupportedCapability.REALTIME_SETTINGS.intValue)

    /**
     * The extensions are registered before listening so that incoming Smart messages can be parsed
     * with the service extension in onProtobufRequest.
     */
    override fun start(deviceInfo: DeviceInfo, messageExchange: ProtobufExchange, registry: ExtensionRegistryLite) {
        this.deviceInfo = deviceInfo
        messageSender = messageExchange
        GDIWelnoNixProto.registerAllExtensions(registry)
        messageExchange.setRequestListener(this)
    }

    override fun close(reason: String?) {
        logger.info("close: {}", reason)
        // After close, no screen is notified until another registration.
        updateNotification = null
    }

    /** Device-initiated messages: a settings update notification is handed to the registered screen. */
    override fun onProtobufRequest(smart: GDISmartProto.Smart, responder: ProtobufResponder): Boolean {
        // Returning false reports a message as not handled when it is not this service or not an
        // update notification.
        val service = parseService(smart) ?: return false
        if (!service.hasSettingsUpdateNotification()) return false
        logger.info("onProtobufRequest: settings update notification")
        // postValue can be called from any thread; with no registered screen nothing happens.
        updateNotification?.postValue(Unit)
        return true
    }

    /** The screen that [liveData] belongs to is told of the device's settings updates from now on. */
    fun registerUpdateNotification(liveData: MutableLiveData<Unit>) {
        updateNotification = liveData
    }

    suspend fun getStartUpData(consentCountry: String?): StartUpDataResponse? {
        val request = GDIWelnoNixProto.StartUpDataRequest.newBuilder()
        // A null country leaves the field unset.
        consentCountry?.let { request.setConsentCountry(it) }
        val response = send(GDIWelnoNixProto.WelnoNixService.newBuilder().setStartUpDataRequest(request)) ?: return null
        // The answer is handed to the responder together with the device's unit id.
        return GFDIResponder.handleStartUpDataResponse(context, deviceInfo.unitId, response)
    }

    /** Asks for a composition (and [depth] levels below it); true once at least one was stored. */
    suspend fun fetchDeviceCompositions(compositionId: Int, depth: Int): Boolean {
        // Composition ids are Int here but are sent as a long.
        val request = GDIWelnoNixProto.CompositionRequest.newBuilder()
            .setCompositionId(compositionId.toLong())
            .setDepth(depth)
        val response = send(GDIWelnoNixProto.WelnoNixService.newBuilder().setCompositionRequest(request)) ?: return false
        return GFDIResponder.handleCompositionResponse(context, deviceInfo.unitId, compositionId, response)
    }

    /** The current values of a composition's rows as JSON, or null when the device gave none. */
    suspend fun getSettingsDataValue(compositionId: Int): String? {
        val request = GDIWelnoNixProto.SettingsRequest.newBuilder().setCompositionId(compositionId.toLong())
        val response = send(GDIWelnoNixProto.WelnoNixService.newBuilder().setSettingsRequest(request)) ?: return null
        return GFDIResponder.handleSettingsDataResponse(response)
    }

    suspend fun setMenuChange(compositionId: Int, menuItemUid: Int): String? {
        val request = GDIWelnoNixProto.MenuChangeRequest.newBuilder()
            .setCompositionId(compositionId.toLong())
            .setMenuItemUid(menuItemUid)
        val response = send(GDIWelnoNixProto.WelnoNixService.newBuilder().setMenuChangeRequest(request)) ?: return null
        return GFDIResponder.handleMenuChangeResponse(context, response)
    }

    suspend fun setSwitchSettingsDataValue(compositionId: Int, rowId: Int, value: Boolean): String? =
        change(compositionId, rowId) { setToggleValue(value) }

    suspend fun setSelectionSettingsDataValue(compositionId: Int, rowId: Int, index: Int): String? =
        change(compositionId, rowId) { setSelectedIndex(index) }

    /**
     * Sets the same selected-index field as a single selection.
     */
    suspend fun setMultiSelectionSettingsDataValue(compositionId: Int, rowId: Int, index: Int): String? =
        change(compositionId, rowId) { setSelectedIndex(index) }

    suspend fun setIntegerInputSettingsDataValue(compositionId: Int, rowId: Int, value: Int): String? =
        change(compositionId, rowId) { setIntegerValue(value) }

    /**
     * Shares the integer value field with integer input rows.
     */
    suspend fun setWelriTecSettingsDataValue(compositionId: Int, rowId: Int, value: Int): String? =
        change(compositionId, rowId) { setIntegerValue(value) }

    suspend fun setFloatPickerSettingsDataValue(compositionId: Int, rowId: Int, value: Float): String? =
        change(compositionId, rowId) { setFloatValue(value) }

    suspend fun setHeightPickerSettingsDataValue(compositionId: Int, rowId: Int, height: Int, measurementUnit: String): String? =
        change(compositionId, rowId) {
            // The height and its unit text travel together in one HeightValue.
            setHeightValue(GDIWelnoNixProto.HeightValue.newBuilder().setHeight(height).setMeasurementUnit(measurementUnit))
        }

    suspend fun setDatePickerSettingsDataValue(compositionId: Int, rowId: Int, date: Date): String? =
        change(compositionId, rowId) {
            // The date's month, day and year are copied field by field.
            setDateValue(GDIWelnoNixProto.DateValue.newBuilder().setMonth(date.month).setDay(date.day).setYear(date.year))
        }

    /** Time of day and durations, in seconds. */
    suspend fun setTimeSettingsDataValue(compositionId: Int, rowId: Int, seconds: Int): String? =
        change(compositionId, rowId) { setSeconds(seconds) }

    suspend fun setEditTextSettingsDataValue(compositionId: Int, rowId: Int, text: String): String? =
        change(compositionId, rowId) { setTextValue(text) }

    suspend fun setReorderableItemSettingsDataValue(compositionId: Int, rowId: Int, reorderChange: ReorderChange): String? =
        change(compositionId, rowId) {
            val change = GDIWelnoNixProto.ReorderChange.newBuilder()
            // A null index leaves its field unset, so a change may carry only one of the two.
            reorderChange.fromIndex?.let { change.setFromIndex(it) }
            reorderChange.toIndex?.let { change.setToIndex(it) }
            reorderChange.wasAdded?.let { change.setWasDeleted(it) }
            setReorderChange(change)
        }

    suspend fun setOnActionClickListener(compositionId: Int, rowId: Int): String? =
        change(compositionId, rowId) { setActionClick(true) }

    /**
     * Builds every row change: the composition and row ids are set first, then value sets the one
     * value field on the same builder.
     */
    private suspend fun change(
        compositionId: Int,
        rowId: Int,
        value: GDIWelnoNixProto.SettingsChangeRequest.Builder.() -> Unit
    ): String? {
        val request = GDIWelnoNixProto.SettingsChangeRequest.newBuilder()
            .setCompositionId(compositionId.toLong())
            .setRowId(rowId)
            .apply(value)
        val response = send(GDIWelnoNixProto.WelnoNixService.newBuilder().setSettingsChangeRequest(request)) ?: return null
        // Null when sending failed; otherwise the responder's reading of the answer.
        return GFDIResponder.handleSettingsChangeResponse(context, response)
    }

    /** Sends one request; null when it could not be sent or the answer holds no service. */
    private suspend fun send(service: GDIWelnoNixProto.WelnoNixService.Builder): GDIWelnoNixProto.WelnoNixService? =
        try {
            // The service travels as an extension of a Smart message.
            val smart = GDISmartProto.Smart.newBuilder()
                .setExtension(GDIWelnoNixProto.welnoNixService, service.build())
                .build()
            // An answer without the service extension also yields null.
            parseService(messageSender.sendRequest(smart))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.error("send: request failed", e)
            null
        }

    /**
     * Null for a missing message or for one that lacks the service extension.
     */
    private fun parseService(smart: GDISmartProto.Smart?): GDIWelnoNixProto.WelnoNixService? =
        if (smart != null && smart.hasExtension(GDIWelnoNixProto.welnoNixService)) {
            smart.getExtension(GDIWelnoNixProto.welnoNixService)
        } else {
            null
        }
}
