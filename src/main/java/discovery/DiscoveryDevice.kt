package discovery

import android.bluetooth.BluetoothDevice

/**
 * Of the descriptive fields, only modelName is non-null; the others may be absent.
 */
interface DiscoveryDevice {
    val bluetoothDevice: BluetoothDevice
    val macAddress: String?
    val friendlyName: String?
    val productNumber: String?
    val modelName: String
    val unitId: Long?
    val firmwareVersion: Int?
}
