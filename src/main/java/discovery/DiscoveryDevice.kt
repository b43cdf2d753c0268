package discovery

import android.bluetooth.BluetoothDevice

/**
 * The address and friendly name are always present; the other fields may be absent.
 */
interface DiscoveryDevice {
    val bluetoothDevice: BluetoothDevice
    val macAddress: String
    val friendlyName: String
    val productNumber: String?
    val unitId: Long?
    val modelType: String?
    val rssi: Int?
}
