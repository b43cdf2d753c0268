package app.legacy.connection

import com.garmin.device.ble.ConnectionCallback
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate

/**
 * Pairing methods are keyed by MAC address or candidate, while connection methods use
 * connectionId. blePair may run without a callback because its default is null, but pairDevice
 * always requires one.
 */
interface DeviceConnectionManager {
    /**
     * whether a device is paired
     */
    fun isPaired(macAddress: String): Boolean

    /**
     * sets the [ConnectionCallback] for the device with [macAddress]
     */
    fun setPairingState(macAddress: String, connectionCallback: ConnectionCallback)

    /**
     * starts scanning for the device [candidate]
     */
    fun startScan(candidate: BluetoothDeviceCandidate)

    /**
     * whether the device is connected
     */
    fun isConnected(connectionId: String): Boolean

    /**
     * attempts to BLE pair a device
     */
    fun blePair(candidate: BluetoothDeviceCandidate, secure: Boolean, callback: DeviceConnectionCallback? = null)

    /**
     * attempts a device pairing based on the [candidate]
     */
    fun pairDevice(candidate: BluetoothDeviceCandidate, callback: DeviceConnectionCallback)

    /**
     * disconnect device with ID [connectionId]
     */
    fun disconnectDevice(connectionId: String)


    /**
     * stop pairing based on [candidate]
     */
    fun stopPairing(candidate: BluetoothDeviceCandidate)

    /**
     * remove pairing for device with ID [connectionId]
     */
    fun removePairing(connectionId: String)

    /**
     * add callback for device connection changes
     */
    fun addCallback(callback: DeviceConnectionCallback)

    /**
     * remove callback for device connection changes
     */
    fun removeCallback(callback: DeviceConnectionCallback)
}
