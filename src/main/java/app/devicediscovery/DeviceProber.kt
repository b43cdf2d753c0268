/*
 * Probes a found Bluetooth device by registering a connection listener on the GDI adapter, keyed
 * by the device address. Adapter events are forwarded to the PairingCallback. A connection passes
 * the converted device, possibly null, to onFailure. A disconnect sends the address to onMessage,
 * and a connection failure sends the address and code name to onEvent. createProber supplies an
 * instance that keeps the default conversion.
 */
package app.devicediscovery

import android.bluetooth.BluetoothDevice
import android.text.TextUtils
import com.garmin.device.ble.ConnectionCallback
import bluetooth.BluetoothDeviceListener
import bluetooth.PairingCallback
import com.garmin.explore.sync.FailureCode
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.discovery.DiscoveredDevice
import pairing3.PairingInitializer

/**
 * Probes BLE devices through the GDI adapter and builds a DiscoveredDevice from the
 * profile that the probe returns.
 */
interface DeviceProber : BluetoothDeviceListener {
    companion object {
        /**
         * The anonymous object only forwards to the interface's default toDiscoveredDevice body.
         */
        fun createProber(): DeviceProber {
            return object : DeviceProber {
                override fun toDiscoveredDevice(profile: DeviceProfile?, device: BluetoothDevice): DiscoveredDevice? {
                    return super.toDiscoveredDevice(profile, device)
                }
            }
        }

    }

    override fun onDeviceFound(btDevice: BluetoothDevice, callback: PairingCallback) {
            try {
                val connectionCallback = PairingInitializer.gdiAdapter
                connectionCallback.setDeviceListener(btDevice.address, object : ConnectionCallback {
                    override fun onDeviceConnected(device: DeviceProfile?) {
                        // Let's create and return a DiscoveredDevice that is more complete with profile information
                        val discoveredDevice = toDiscoveredDevice(device, btDevice)
                        callback.onFailure(discoveredDevice)
                    }

                    override fun onDisconnected() {
                        callback.onMessage(btDevice.address)
                    }

                    override fun onConnectionFailed(failureCode: FailureCode?) {
                        callback.onEvent(btDevice.address, failureCode?.name)
                    }

                })
            } catch (e: Exception) {
                // An exception while registering the listener is reported through the same onEvent
                // path as a connection failure, with the message as the reason.
                callback.onEvent(btDevice.address, "Failed to start probe: ${e.message}")
            }


    }

    fun toDiscoveredDevice(profile: DeviceProfile?, device: BluetoothDevice): DiscoveredDevice? {
            try {
            if (profile == null) return null

            // A profile whose MAC differs from the probed device's address is rejected, so a
            // connection reported for another device produces null.
            if (profile.macAddress != device.address) {
                return null
            }

            // The profile's full name is preferred, and the Bluetooth name is used when the full
            // name is null or empty.
            val deviceName: String = if(!TextUtils.isEmpty(profile.deviceFullName)) {
                profile.deviceFullName
            } else {
                device.name
            }

                var productName: String? = null
                // A failed lookup is ignored, leaving modelType null rather than aborting the
                // conversion.
                try {
                    productName = BleScannedDeviceMapper.lookupProductName(profile.productNumber.toString())
                } catch (_: Exception) {
                }

                return DiscoveredDevice(
                deviceName,
                device.address,
                productNumber = profile.productNumber.toString(),
                device = device,
                modelType = productName,

                unitId = profile.unitId,
                btcMacAddress = profile.btcMacAddress,
            )
        } catch (e: Exception) {
            // Any exception during conversion yields null, the same result as a missing or
            // mismatched profile.
            return null
        }
    }



}
