/*
 * ThreadItemModel describes one message thread (its id, device, addresses, preset and emergency
 * state) and carries it across Android Parcels. writeToParcel writes the fields in a fixed order,
 * and ThreadItemModelCreator.createFromParcel reads them back in that same order, so both must
 * change together. Each nullable field other than the string list and the enum set is preceded by
 * an int flag, 0 for null and 1 for present. isEmergencyActive is derived from isEmergency and
 * emergencySessionStatus and is not written to the parcel.
 */
package ui.messages.models

import android.os.Parcel
import android.os.Parcelable
import com.garmin.explore.database.inreach.messages.tables.SpecialAddress
import com.garmin.explore.devicedefs.smart.EmergencySessionStatus
import devices.ParcelableUnitId
import java.util.ArrayList
import java.util.EnumSet
import java.util.UUID

data class ThreadItemModel(
    val uuid: UUID,
    val deviceUnitId: ParcelableUnitId,
    val addresses: List<String>? = null,
    val isEmergency: Boolean = false,
    val presetId: Int? = null,
    val specialAddresses: EnumSet<SpecialAddress>? = null,
    val unresolvedAddresses: List<Int>? = null,
    val emergencySessionStatus: EmergencySessionStatus? = null
) : Parcelable {
    // An emergency thread counts as active unless its session is known to be over or unavailable
    val isEmergencyActive: Boolean
        get() = isEmergency && !listOf(
            EmergencySessionStatus.Canceled,
            EmergencySessionStatus.NotAvailable,
            EmergencySessionStatus.Off
        ).contains(emergencySessionStatus ?: EmergencySessionStatus.NotAvailable)

    /**
     * Hashes only the uuid, unlike the data class hashCode, so two models with the same uuid but
     * different addresses or status give the same value.
     */
    fun uuidHashCode(): Int {
        return uuid.hashCode()
    }

    // PARCELABLE METHODS BELOW

    /* Describe the kinds of special objects contained in this Parcelable instance's
    * marshaled representation. */
    override fun describeContents() = 0

    /** Write the values that represent the fields of the enclosing
     * [ThreadItemModel] object to @a parcel. */
    override fun writeToParcel(
        out: Parcel,
        flags: Int
    ) {
        out
            .writeSerializable(uuid)

        // The unit id is written inline without a class name, which is why the reader calls
        // ParcelableUnitId.CREATOR directly.
        deviceUnitId
            .writeToParcel(
                out,
                flags
            )

        // writeStringList encodes null itself, and createStringArrayList gives null back, so no
        // presence flag is needed.
        out
            .writeStringList(addresses)

        out
            .writeInt(
                if (isEmergency) {
                    1
                } else {
                    0
                }
            )

        // For example, presetId 5 writes 1 then 5, while null writes a single 0.
        if (presetId == null) {
            out
                .writeInt(0)
        } else {
            out
                .writeInt(1)

            out
                .writeInt(presetId)
        }

        out
            .writeSerializable(specialAddresses)

        // The layout is flag, size, then the elements: [7, 9] writes 1, 2, 7, 9, and null writes
        // just 0.
        if (unresolvedAddresses == null) {
            out
                .writeInt(0)
        } else {
            out
                .writeInt(1)

            out
                .writeInt(unresolvedAddresses.size)

            for (number in unresolvedAddresses) {
                out
                    .writeInt(number)
            }
        }

        if (emergencySessionStatus == null) {
            out
                .writeInt(0)
        } else {
            out
                .writeInt(1)

            // The status is stored by constant name, so the reader's valueOf throws if that name
            // no longer exists in EmergencySessionStatus.
            out
                .writeString(emergencySessionStatus.name)
        }
    }

    class ThreadItemModelCreator : Parcelable.Creator<ThreadItemModel> {
        /* Create a ThreadItemModel instance from the ThreadItemModel fields
        * marshaled in the @a parcel. */
        override fun createFromParcel(parcel: Parcel)
            = ThreadItemModel(
            uuid = parcel.readSerializable()
                as UUID,

            deviceUnitId = ParcelableUnitId.CREATOR.createFromParcel(
                parcel
            ),

            addresses = parcel
                .createStringArrayList(),

            isEmergency = parcel.readInt().let {
                // Any nonzero int reads as true, though the writer only emits 0 or 1.
                if (it == 0) {
                    false
                } else  {
                    true
                }
            },

            presetId = if (parcel.readInt() == 0) {
                null
            } else  {
                parcel.readInt()
            },

            specialAddresses = parcel.readSerializable()
                as EnumSet<SpecialAddress>?,

            unresolvedAddresses = if (parcel.readInt() == 0) {
                null
            } else  {
                // The size is read only after a flag of 1, matching the order used by the writer.
                val size = parcel.readInt()

                val list = ArrayList<Int>(size)

                repeat(size) {
                    list
                        .add(parcel.readInt())
                }

                list
            },

            emergencySessionStatus = if (parcel.readInt() == 0) {
                null
            } else  {
                EmergencySessionStatus
                    .valueOf(
                        parcel.readString()
                            as String
                    )
            }
        )

        /* Create an Array of ThreadItemModel objects. */
        override fun newArray(size: Int)
            = arrayOfNulls<ThreadItemModel>(size)
    }

    companion object {
        /* Used when marshaling a ThreadItemModel on a Parcel. */
        @JvmField val CREATOR = ThreadItemModelCreator()
    }
}
