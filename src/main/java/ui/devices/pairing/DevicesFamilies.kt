/*
 * Parcels a list of device families as a count followed by each family written inline. The creator
 * reads the count and rebuilds that many families in order.
 */
package ui.devices.pairing

import android.os.Parcel
import android.os.Parcelable

data class DevicesFamilies(val list: List<DeviceFamily>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeInt(list.size)

        for (i in list) {
            i.writeToParcel(out, flags)
        }

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DevicesFamilies> = DevicesFamiliesCreator()
    }

    class DevicesFamiliesCreator : Parcelable.Creator<DevicesFamilies> {
        override fun createFromParcel(parcel: Parcel): DevicesFamilies {

            val size = parcel.readInt()

            val list = mutableListOf<DeviceFamily>()

            // Each call consumes one family's name, device count and devices, which leaves the
            // parcel positioned at the next family. A count of 0 yields an empty list.
            for (i in 0 until size) {
                list.add(DeviceFamily.CREATOR.createFromParcel(parcel))
            }

            return DevicesFamilies(list)
        }

        override fun newArray(size: Int): Array<DevicesFamilies?> {
            return arrayOfNulls(size)
        }

    }
}
