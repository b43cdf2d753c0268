/*
 * Describes one pairable device and lets it be passed between Android components as a Parcelable.
 * The write order in writeToParcel and the read order in DeviceCreator.createFromParcel must match
 * field for field. Enum fields are sent by constant name and rebuilt with valueOf, and booleans
 * are sent as ints. diffMask compares two instances on the fields that are shown.
 */
package ui.devices.pairing

import android.os.Parcel
import android.os.Parcelable
import com.garmin.account.database.PairingOwner
import com.garmin.explore.devicedefs.pairing.PairingStrategy
import java.util.ArrayList

data class SupportedDevice(
    val productDisplayName: String,
    val imageUrl: String,
    val devicePartNumbers: List<String>,
    val pairingOwner: List<PairingOwner>,
    val bluetoothLowEnergyDevice: Boolean,
    val bluetoothClassicDevice: Boolean,
    val pairingStrategy: PairingStrategy
) : Parcelable {

    @Transient
    val isBluetoothDualMode: Boolean = bluetoothClassicDevice and bluetoothLowEnergyDevice

    // Bit 0: display name differs, bit 1: image URL differs.
    fun diffMask(other: SupportedDevice): Int = 0 or
        (if (this.productDisplayName == other.productDisplayName) 0 else 1 shl 0) or
        (if (this.imageUrl == other.imageUrl) 0 else 1 shl 1)

    override fun describeContents(): Int = 0

    /**
     * Field order here is the wire format, and createFromParcel reads in exactly this order, so
     * any change must be made in both places.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(productDisplayName)
            writeString(imageUrl)
            writeStringList(devicePartNumbers)
            // The count is written first so the reader knows how many owner names follow.
            writeInt(pairingOwner.size)
            pairingOwner.forEach {
                // The constant name is written; a renamed constant makes valueOf fail on the
                // reading side.
                writeString(it.name)
            }
            writeInt(if (bluetoothLowEnergyDevice) 1 else 0)
            writeInt(if (bluetoothClassicDevice) 1 else 0)
            writeString(pairingStrategy.name)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SupportedDevice> = DeviceCreator()
    }

    class DeviceCreator : Parcelable.Creator<SupportedDevice> {
        override fun createFromParcel(parcel: Parcel): SupportedDevice {
            with(parcel) {
                val productDisplayName = readString()!!
                val imageUrl = readString()!!
                val devicePartNumbers = createStringArrayList()!!
                val pairingOwnerSize = readInt()
                val pairingOwner = ArrayList<PairingOwner>(pairingOwnerSize)
                repeat(pairingOwnerSize) {
                    // valueOf throws IllegalArgumentException for a name that no PairingOwner
                    // constant has.
                    pairingOwner.add(PairingOwner.valueOf(readString()!!))
                }
                // Any non-zero int reads as true, matching the 1/0 written above.
                val bleSupported = readInt() != 0
                val bcSupported = readInt() != 0
                val pairingStrategy = PairingStrategy.valueOf(readString()!!)

                return SupportedDevice(
                    productDisplayName, imageUrl, devicePartNumbers, pairingOwner, bleSupported,
                    bcSupported, pairingStrategy
                )
            }
        }

        override fun newArray(size: Int): Array<SupportedDevice?> {
            return arrayOfNulls(size)
        }
    }
}
