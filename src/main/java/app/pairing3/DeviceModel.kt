package app.pairing3

import android.bluetooth.BluetoothDevice

sealed class DeviceModel {
    data class BluetoothLe(
        val model: ExploreDiscoveredDevice,
        val timestamp: Long
    ) : DeviceModel() {
        /**
         * Expired once the age reaches the limit. For example, seen at 1000 with a limit of 5000,
         * it is expired from 6000. A missing signal strength always counts as expired.
         */
        fun isExpired(expirationInMillis: Long): Boolean {
            return System.currentTimeMillis() - timestamp >= expirationInMillis || model.rssi == null
        }
    }

    data class BluetoothClassic(
        val model: BluetoothDevice,
        val timestamp: Long
    ) : DeviceModel()
}
