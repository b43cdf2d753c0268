/*
 * Parcels a family name and its supported devices as the name, then a count, then each device's
 * fields written inline. The creator reads that sequence back in the same order.
 */
package ui.devices.pairing

import android.os.Parcel
import android.os.Parcelable

data class DeviceFamily(
        val deviceFamilyName: String,
        val devices: List<SupportedDevice>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deviceFamilyName)
        // The count tells the creator how many inline device records follow, since no marker is
        // written for each item.
        out.writeInt(devices.size)
        for (i in devices) {
            i.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DeviceFamily> = DeviceFamilyCreator()
    }

    class DeviceFamilyCreator : Parcelable.Creator<DeviceFamily> {

        override fun createFromParcel(parcel: Parcel): DeviceFamily {
            // The name was written from a non-null String, so the !! fails only when the parcel
            // was not produced by writeToParcel.
            val name = parcel.readString()!!
            val size = parcel.readInt()

            val list = mutableListOf<SupportedDevice>()

            for (i in 0 until size) {
                list.add(SupportedDevice.CREATOR.createFromParcel(parcel))
            }

            return DeviceFamily(name, list)
        }

        override fun newArray(size: Int): Array<DeviceFamily?> {
            return arrayOfNulls(size)
        }
    }
}
