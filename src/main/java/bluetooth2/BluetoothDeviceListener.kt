/*
 * Callbacks a Bluetooth scan reports to: found devices, errors, and scan start and stop.
 */
package bluetooth2

import android.bluetooth.BluetoothDevice

interface BluetoothDeviceListener {
    fun onDeviceFound(device: BluetoothDevice)

    fun onError(error: Int)

    fun onScanStarted()

    fun onScanStopped()
}
