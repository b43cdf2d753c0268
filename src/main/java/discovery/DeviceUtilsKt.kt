/*
 * Extension properties that read a device's name and bond state.
 */
package discovery

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import com.garmin.device.discovery.DiscoveredDevice

/**
 * Only a DiscoveredDevice yields a value, its btcMacAddress; any other implementation gives null.
 */
val DiscoveryDevice.deviceName: String?
    get() = if (this is DiscoveredDevice) {
        btcMacAddress
    } else null


/**
 * A NullPointerException while reading the bond state yields false instead of propagating.
 */
@get:SuppressLint("MissingPermission")
val DiscoveryDevice.isBonded
    get() = try { bluetoothDevice.bondState == BluetoothDevice.BOND_BONDED } catch (e: NullPointerException) { false }
