/*
 * Maps discovery results to BleScannedDevice records and reaches pairing state in
 * PairingInitializer for probing and product-name lookup. Only a DiscoveredDevice supplies
 * passkey, profile, ANT and unit IDs. Any other DiscoveryDevice gets default values instead.
 */
package app.devicediscovery

import discovery.DiscoveryDevice
import com.garmin.device.discovery.DiscoveredDevice
import com.garmin.device.pairing.devices.BleScannedDevice
import bluetooth.BluetoothDeviceListener
import pairing3.PairingInitializer

object BleScannedDeviceMapper {
    fun toBleScannedDevice(device: DiscoveryDevice): BleScannedDevice {
        val address = device.macAddress
        val name = device.friendlyName

        // When the device is not a DiscoveredDevice, this is null, so the passkey stays null, the
        // profile becomes 0 and both IDs become -1.
        val discovered = device as? DiscoveredDevice

        val pairingKey = discovered?.passkey
        val profile = discovered?.serviceDataOptions ?: 0
        val modelNumber = device.productNumber ?: ""
        val antId = discovered?.antId ?: -1L
        val unitId = discovered?.unitId ?: -1L

        return BleScannedDevice(
            macAddress = address,
            deviceName = name,
            pairingkey = pairingKey,
            profile = profile,
            productNumber = modelNumber,
            antId = antId,
            unitId = unitId
        )

    }

    fun getProbeService(): BluetoothDeviceListener? {
        return if (PairingInitializer.isInitialized) {
            try {
                val connectionCallback = PairingInitializer.gdiAdapter

                // The adapter is returned when it already implements DeviceProber, and a default
                // prober is created otherwise. An uninitialized PairingInitializer or any
                // exception gives null.
                return (connectionCallback as? DeviceProber) ?: DeviceProber.Companion.createProber()
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    /**
     * Unlike getProbeService, this does not check isInitialized before reading dataCallback.
     */
    fun lookupProductName(productNumber: String): String? {
        val callback = PairingInitializer.dataCallback
        return callback.getDeviceName(productNumber)
    }

}
