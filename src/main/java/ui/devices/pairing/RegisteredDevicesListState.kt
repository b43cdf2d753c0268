/*
 * Parcelable list state, written field by field so it can be saved in a Bundle and restored.
 * writeToParcel writes the list type name, then a 0/1 flag with the device count and each device,
 * then a 0/1 flag with the profile id; ListStateCreator reads back in exactly that order.
 */
package ui.devices.pairing

import android.os.Parcel
import android.os.Parcelable
import ui.devices.DeviceListItemModel

data class RegisteredDevicesListState(
    val listType: RegisteredDevicesFragment.ListType,
    val devicesList: List<DeviceListItemModel>?,
    val socialProfileId: Long?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(listType.name)

        // The flag keeps a null list apart from an empty one; an empty list writes 1 then size 0.
        if (devicesList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(devicesList.size)
            devicesList.onEach { it.writeToParcel(dest, flags) }
        }

        if (socialProfileId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(socialProfileId)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegisteredDevicesListState> = ListStateCreator()
    }

    class ListStateCreator : Parcelable.Creator<RegisteredDevicesListState> {
        override fun createFromParcel(parcel: Parcel): RegisteredDevicesListState {
            // valueOf throws for a name that is not a ListType constant, and a null string fails
            // the !!.
            val listType = RegisteredDevicesFragment.ListType.valueOf(parcel.readString()!!)

            val hasItems = parcel.readInt()

            val items = if (hasItems == 0) {
                null
            } else {
                val size = parcel.readInt()
                // Reads exactly size devices back through the item's own creator, in the order
                // they were written.
                List(size) { DeviceListItemModel.CREATOR.createFromParcel(parcel) }
            }

            val hasProfileId = parcel.readInt()
            // Any nonzero flag means a profile id follows; 0 yields null, kept distinct from the
            // -1 the fragment stores.
            val profileId = if (hasProfileId != 0) parcel.readLong() else null

            return RegisteredDevicesListState(listType, items, profileId)
        }

        override fun newArray(size: Int): Array<RegisteredDevicesListState?> {
            return arrayOfNulls<RegisteredDevicesListState>(size)
        }
    }
}
