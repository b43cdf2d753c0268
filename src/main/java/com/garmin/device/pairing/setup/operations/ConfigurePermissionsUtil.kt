package com.garmin.device.pairing.setup.operations

import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.pairing.devices.DeviceInfoDTO
import calmelin.ConfigPermissionsTask
import gfdi.messaging.DeviceInfo
import kotlinx.coroutines.runBlocking
import org.slf4j.LoggerFactory
import pairing3.PairingInitializer

/**
 * Logic for configuring device permissions.
 */
internal object ConfigurePermissionsUtil {

    private val logger = LoggerFactory.getLogger("ConfigurePermissionsUtil")

    /**
     * Check if a feature is enabled for the given device, based on the numeric product settings of the device.
     *
     * @param device The device to check
     * @param featureId The ID of the feature to check.
     */
    @JvmStatic
    fun isFeatureEnabled(device: DeviceInfo, featureId: Int): Boolean? {
        // Settings are looked up by the product number as text plus the transport, so the same
        // product can resolve differently over LE and over classic Bluetooth.
        val settings = PairingInitializer.dataCallback.getHandshakeOptions(
            device.productNumber.toString(),
            isLowEnergyConnection(device)
        )

        return ConfigPermissionsTask.resolveSetting(featureId, settings)
    }

    /**
     * Checks whether the given device info is a LE connection.
     *
     * @param deviceInfo The device to check
     */
    private fun isLowEnergyConnection(deviceInfo: DeviceInfo): Boolean =
        when (deviceInfo) {
            // 2 is the classic Bluetooth connection type
            is DeviceProfile -> deviceInfo.connectionType != 2
            is DeviceInfoDTO -> deviceInfo.connectionType != 2
            else -> !deviceInfo.isDualBluetoothConnection
        }

    /**
     * Blocks the calling thread until the settings manager has finished sending, because the whole
     * call runs inside runBlocking.
     */
    @JvmStatic
    fun sendSettings(
        macAddress: String,
        autoUploadEnabled: Boolean,
        weatherConditionsEnabled: Boolean,
        weatherAlertsEnabled: Boolean,
        liveTrackEnabled: Boolean,
        liveTrackAutoStartEnabled: Boolean
    ) {
        runBlocking {
            val setDeviceSettingsManager =
                PairingInitializer.gdiAdapter.getSettingsManager(macAddress)

            // With no manager for this MAC address, the settings are dropped after a warning and
            // the caller gets no error.
            if (setDeviceSettingsManager == null) {
                logger.warn("sendSettings called but no SetDeviceSettingsManager found for $macAddress")
                return@runBlocking
            }

            setDeviceSettingsManager.sendSettings(
                autoUploadEnabled,
                weatherConditionsEnabled,
                weatherAlertsEnabled,
                liveTrackEnabled,
                liveTrackAutoStartEnabled
            )
        }
    }
}
