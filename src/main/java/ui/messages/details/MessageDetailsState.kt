/*
 * Bundles what the message details view draws on: resolved addresses, the message item, distance
 * and coordinate settings, the geo datum and the device name. It moves as one Parcel. Every
 * nullable field except the trailing name is written as a 0/1 presence flag followed by its
 * payload, and CREATOR reads the fields back in the same order. Enum settings travel as their
 * constant names and are restored with valueOf, so renaming a constant makes older parcels fail to
 * read.
 */
package ui.messages.details

import android.os.Parcel
import android.os.Parcelable
import geomath.GeoDatum
import ui.messages.models.AddressModel
import ui.messages.models.MessageItemModel
import ui.settings.units.CoordinateFormat
import ui.settings.units.DistanceSystem

data class MessageDetailsState(
    val addresses: List<AddressModel>?,
    val messageItemModel: MessageItemModel?,
    val distanceSystem: DistanceSystem?,
    val coordinateFormat: CoordinateFormat?,
    val geoDatum: GeoDatum?,
    val deviceFriendlyName: String?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageDetailsState> = object : Parcelable.Creator<MessageDetailsState> {
            override fun createFromParcel(source: Parcel): MessageDetailsState =
                MessageDetailsState(
                    addresses = if (source.readInt() == 0) {
                        null
                    } else {
                        ArrayList<AddressModel>().apply {
                            repeat(times = source.readInt()) {
                                // Works only if AddressModel.CREATOR consumes exactly the bytes
                                // that AddressModel.writeToParcel produced; otherwise the next
                                // element starts at the wrong position.
                                add(AddressModel.CREATOR.createFromParcel(source))
                            }
                        }
                    },
                    messageItemModel = if (source.readInt() == 0) {
                        null
                    } else {
                        MessageItemModel.CREATOR.createFromParcel(source)
                    },
                    distanceSystem = if (source.readInt() == 0) {
                        null
                    } else {
                        // A flag of 1 means a name was written, which justifies the !!. valueOf
                        // throws if the name matches no DistanceSystem constant.
                        DistanceSystem.valueOf(source.readString()!!)
                    },
                    coordinateFormat = if (source.readInt() == 0) {
                        null
                    } else {
                        CoordinateFormat.valueOf(source.readString()!!)
                    },
                    geoDatum = if (source.readInt() == 0) {
                        null
                    } else {
                        GeoDatum.valueOf(source.readString()!!)
                    },
                    deviceFriendlyName = source.readString()
                )

            override fun newArray(size: Int): Array<MessageDetailsState?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order here must stay identical to the read order in CREATOR.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (addresses == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(addresses.size)
            // Elements are written back to back with no per-item null marker, so the count at 167
            // is the only way the reader knows where the list ends.
            addresses.forEach { address: AddressModel ->
                address.writeToParcel(dest, flags)
            }
        }
        if (messageItemModel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            messageItemModel.writeToParcel(dest, flags)
        }
        if (distanceSystem == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Written by name rather than ordinal, so reordering constants keeps old parcels
            // readable; renaming a constant does not.
            dest.writeString(distanceSystem.name)
        }
        if (coordinateFormat == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(coordinateFormat.name)
        }
        if (geoDatum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(geoDatum.name)
        }
        dest.writeString(deviceFriendlyName)
    }
}
