/*
 * Callbacks for one scan: classic and BLE devices arrive one per call, and the scan ends by
 * completion, failure or an error message.
 */
package app.pairing3

import android.bluetooth.BluetoothDevice
import com.garmin.device.pairing.devices.BleScannedDevice

interface BluetoothScanListener {

    @Throws(IllegalAccessException::class)
    fun onClassicDeviceFound(device: BluetoothDevice)

    @Throws(IllegalAccessException::class)
    fun onBleDeviceFound(device: BleScannedDevice)

    fun onScanFailed()
    fun onScanError(message: String)
    fun onScanComplete()
}
