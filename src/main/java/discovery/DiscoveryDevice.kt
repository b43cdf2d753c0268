package discovery

import android.bluetooth.BluetoothDevice

/**
 * The address, friendly name and modelName are always present; the other fields may be absent.
 */
interface DiscoveryDevice {
    val bluetoothDevice: BluetoothDevice
    val macAddress: String
    val friendlyName: String
    val productNumber: String?
    val modelName: String
    val unitId: Long?
    val firmwareVersion: Int?
    val modelType: String?
    val rssi: Int?
}
