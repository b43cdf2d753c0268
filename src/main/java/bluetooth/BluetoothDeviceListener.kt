/*
 * Declares one callback that receives a found Bluetooth device plus a PairingCallback.
 */
package bluetooth

import android.bluetooth.BluetoothDevice

interface BluetoothDeviceListener {
    fun onDeviceFound(device: BluetoothDevice, callback: PairingCallback)
}
