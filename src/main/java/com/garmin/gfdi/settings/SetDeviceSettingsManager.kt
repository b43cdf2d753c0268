/*
 * Pushes user settings for auto upload, weather conditions, weather alerts and live tracking to a
 * connected device over one or both of two routes. attachFitHandler and start must both run before
 * sendSettings, because they set the lateinit fields that sendSettings reads. sendSettings builds
 * a raw message 5026 for devices that don't use FIT for configuration, and uses the FIT handler
 * for devices that do or that report live-track flags. Both sends run at the same time and are
 * awaited together, and a failure is rethrown as GfdiException.
 */
package com.garmin.gfdi.settings

import app.device.session.FitHandlerListener
import app.io.binary.writeUInt8
import com.garmin.gfdi.GfdiException
import com.garmin.gfdi.fit.FITHandler
import device.connection.ConnectionInfo
import gfdi.messaging.DeviceInfo
import gfdi.messaging.LogFormatter
import gfdi.messaging.MessageTransport
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.ByteArrayOutputStream

/**
 * Manager for setting device settings, via [FITHandler] and the GFDI messenger (if necessary).
 */
class SetDeviceSettingsManager : FitHandlerListener {
    private lateinit var logger: Logger
    private lateinit var messenger: MessageTransport
    private lateinit var fitHandler: FITHandler
    /**
     * Kept as ConnectionInfo because sendSettings routes on its usesFitForConfiguration and
     * configurationFlags.
     */
    private lateinit var gfdiDeviceInfo: ConnectionInfo

    override fun getConfiguration(): Set<Int> = emptySet()

    override fun attachFitHandler(fitHandler: FITHandler) {
        this.fitHandler = fitHandler
    }

    override fun start(
        deviceInfo: DeviceInfo,
        messenger: MessageTransport
    ) {
        logger = LoggerFactory.getLogger(LogFormatter.formatTag("SetDeviceSettingsManager", this, deviceInfo.connectionId))
        this.messenger = messenger
        // A DeviceInfo that is not a ConnectionInfo makes start throw, after the logger and
        // messenger have already been set.
        gfdiDeviceInfo = deviceInfo as? ConnectionInfo
            ?: throw IllegalStateException("Expected GfdiDeviceInfo")
    }

    override fun close(connectionId: String) {
    }

    suspend fun sendSettings(
        autoUploadEnabled: Boolean,
        weatherConditionsEnabled: Boolean,
        weatherAlertsEnabled: Boolean,
        liveTrackEnabled: Boolean,
        liveTrackAutoStartEnabled: Boolean
    ) {
        // With a supervisor scope, a failed send doesn't cancel the other one; the failure comes
        // out of its await instead, and the scope still waits for every child before returning.
        supervisorScope {
            // Payload is a leading 3 and then three groups of id byte, 1 and a 0/1 flag; for
            // example autoUpload=true, conditions=false, alerts=true gives 3,6,1,1,7,1,0,8,1,1.
            val autoUploadDeviceSettingsDeferred = if (!gfdiDeviceInfo.usesFitForConfiguration) {
                val baos = ByteArrayOutputStream()
                baos.writeUInt8(3)
                baos.writeUInt8(6)
                baos.writeUInt8(1)
                baos.writeUInt8(if (autoUploadEnabled) 1 else 0)
                baos.writeUInt8(7)
                baos.writeUInt8(1)
                baos.writeUInt8(if (weatherConditionsEnabled) 1 else 0)
                baos.writeUInt8(8)
                baos.writeUInt8(1)
                baos.writeUInt8(if (weatherAlertsEnabled) 1 else 0)
                logger.debug("Send settings via 5026: autoUpload=$autoUploadEnabled, weatherConditions=$weatherConditionsEnabled, weatherAlerts=$weatherAlertsEnabled")
                async { messenger.sendMessage(5026, baos.toByteArray()) }
            } else {
                // An already completed placeholder, so the await below returns at once; its empty
                // bytes are never read.
                CompletableDeferred(ByteArray(0))
            }

            // Configuration flags 22-25 indicate live track support
            val supportsLiveTrack =
                gfdiDeviceInfo.configurationFlags.run { contains(22) ||
                        contains(23) ||
                        contains(24) ||
                        contains(25) }

            // A non-FIT device that has any of flags 22–25 sends through both routes, while a FIT
            // device sends only here.
            val sendDeviceSettingsDeferred = if (gfdiDeviceInfo.usesFitForConfiguration || supportsLiveTrack) {
                logger.debug(
                    """
                Send settings via 5011/5012
                deviceUsesFitForConfig=${gfdiDeviceInfo.usesFitForConfiguration}
                supportsLiveTrack=$supportsLiveTrack
                autoUpload=$autoUploadEnabled
                liveTrackEnabled=$liveTrackEnabled
                liveTrackAutoStartEnabled=$liveTrackAutoStartEnabled
                weatherCondition=$weatherConditionsEnabled
                weatherAlerts=$weatherAlertsEnabled
            """.trimIndent()
                )
                async {
                    // Weather alerts are passed before weather conditions, which is the reverse of
                    // sendSettings' parameter order.
                    fitHandler.sendDeviceSettings(
                        autoUploadEnabled,
                        liveTrackEnabled,
                        liveTrackAutoStartEnabled,
                        weatherAlertsEnabled,
                        weatherConditionsEnabled
                    )
                }
            } else {
                CompletableDeferred(Unit)
            }

            // The 5026 send is awaited first, so if it fails, that exception is the one logged and
            // wrapped.
            try {
                autoUploadDeviceSettingsDeferred.await()
                sendDeviceSettingsDeferred.await()
            } catch (e: Exception) {
                logger.error("Failed to send device settings", e)
                throw GfdiException("Failed to send device settings", e)
            }
        }
    }

    companion object
}
