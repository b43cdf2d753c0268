/*
 * Holds a classic Bluetooth device, a BLE scan result, or both, and makes the pair Parcelable.
 * writeToParcel writes the classic device first and the BLE device second, and the creator reads
 * them back in that order.
 */
package ui.devices.pairing

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.os.Parcelable
import com.garmin.device.pairing.devices.BleScannedDevice

data class BluetoothDeviceModel(
    val btcDevice: BluetoothDevice? = null,
    val bleDevice: BleScannedDevice? = null
) : Parcelable {

    /** Classic Bluetooth name if available, otherwise the name from the BLE scan. */
    @SuppressLint("MissingPermission")
    fun getDeviceName(): String? {
        // The classic name wins whenever it is non-null. The lint permission check is suppressed,
        // so callers must hold the Bluetooth permission that reading the name requires.
        return btcDevice?.name ?: bleDevice?.deviceName
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(btcDevice, flags)
        out.writeParcelable(bleDevice, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BluetoothDeviceModel> = BluetoothDeviceModelCreator()
    }

    class BluetoothDeviceModelCreator : Parcelable.Creator<BluetoothDeviceModel> {
        override fun createFromParcel(parcel: Parcel): BluetoothDeviceModel {
            // The two reads must mirror the order in writeToParcel. A device that was written as
            // null reads back as null.
            @Suppress("DEPRECATION")
            return BluetoothDeviceModel(
                parcel.readParcelable(BluetoothDeviceModel::class.java.classLoader),
                parcel.readParcelable(BluetoothDeviceModel::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<BluetoothDeviceModel?> = arrayOfNulls(size)
    }
}
