package discovery

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import com.garmin.device.discovery.DiscoveredDevice

fun DiscoveryDevice.getDeviceName(): String? {
    return if (this is DiscoveredDevice) {
        btcMacAddress
    } else null
}


/**
 * Any NullPointerException while reading the bond state yields false instead of propagating.
 */
@SuppressLint("MissingPermission")
fun DiscoveryDevice.isBonded() =
    try { bluetoothDevice.bondState == BluetoothDevice.BOND_BONDED } catch (e: NullPointerException) { false }
