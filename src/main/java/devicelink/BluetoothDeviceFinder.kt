package devicelink

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import java.util.HashMap
import logging.Logger2

/**
 * Helper class for discovering existing bonded devices.
 */
@SuppressLint("LogNotTimber")
object BluetoothDeviceFinder {
    private val TAG = BluetoothDeviceFinder::class.java.simpleName

    /**
     * Synchronously finds and returns bonded Bluetooth Low Energy devices known by the framework.
     * Devices collected before a failure are still returned.
     *
     * @return Nullable map of [BluetoothDeviceCandidate]s keyed by their Bluetooth MAC address.
     */
    @SuppressLint("MissingPermission")
    fun findBondedClassicDevices(ctx: Context?): Map<String, BluetoothDeviceCandidate>? {
        // Stays null if a failure happens before the map is created.
        var map: MutableMap<String, BluetoothDeviceCandidate>? = null
        // Returns null, not an empty map, when there is no context, no default adapter or no
        // bonded devices.
        if (ctx == null) return null
        try {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return null
            val bondedDevices = bluetoothAdapter.bondedDevices
            if (bondedDevices == null || bondedDevices.isEmpty()) return null
            map = HashMap()
            for (bondedDevice in bondedDevices) {
                if (isClassicDevice(bondedDevice)) {
                    // Keyed by address, so a repeated address keeps only the last entry.
                    map[bondedDevice.address] =
                        BluetoothDeviceCandidate(bondedDevice.address, false)
                }
            }
        } catch (throwable: Throwable) {
            // Any throwable is only logged, and whatever was collected so far is returned.
            Logger2.tag(TAG).log("Handled %s", throwable.message)
        }
        return map
    }

    @SuppressLint("MissingPermission")
    fun isClassicDevice(device: BluetoothDevice?): Boolean {
        // A null device counts as not matching.
        return if (device == null) {
            false
        } else device.type == BluetoothDevice.DEVICE_TYPE_LE
    }
}
