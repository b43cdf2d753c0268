/*
 * Holds a device's MAC address, capability bitmask, bonding keys and connection type, with Gson
 * field names taken from the annotations. Parcel support lets the object pass between Android
 * components. The constructor fields are private, so instances are used only through equality,
 * toString and parceling. The creator must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.garmin.device.sharing.management.dtos

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ConnectionInfoDto(
    @SerializedName("macAddress")
    private val macAddress: String?,
    @SerializedName("capabilitiesBitmask")
    private val capabilitiesBase64: String?,
    @SerializedName("androidGarminBonding")
    private val bondingInfo: GarminBondingInfo?,
    @SerializedName("connectionType")
    private val connectionType: BluetoothConnectionType? = null,
) : Parcelable {

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean =
        this === other || other is ConnectionInfoDto &&
            macAddress == other.macAddress &&
            capabilitiesBase64 == other.capabilitiesBase64 &&
            bondingInfo == other.bondingInfo &&
            connectionType == other.connectionType

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode yields 0 for a null field, so hashing never throws on absent
        // values.
        var result = macAddress.hashCode()
        result = 31 * result + capabilitiesBase64.hashCode()
        result = 31 * result + bondingInfo.hashCode()
        result = 31 * result + connectionType.hashCode()
        return result
    }

    override fun toString(): String = "ConnectionInfoDto(macAddress=$macAddress, capabilitiesBase64=$capabilitiesBase64, bondingInfo=$bondingInfo, connectionType=$connectionType)"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(macAddress)
        parcel.writeString(capabilitiesBase64)
        // An int flag precedes each nullable object: 1 means the value follows and 0 means nothing
        // follows. The creator reads the flag to decide whether to read the value.
        if (bondingInfo != null) {
            parcel.writeInt(1)
            bondingInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (connectionType != null) {
            parcel.writeInt(1)
            // The enum is stored by its name and restored with valueOf, so a name that no longer
            // matches a constant makes valueOf throw.
            parcel.writeString(connectionType.name)
        } else {
            parcel.writeInt(0)
        }
    }

    class ConnectionInfoDtoCreator : Parcelable.Creator<ConnectionInfoDto> {
        override fun createFromParcel(parcel: Parcel): ConnectionInfoDto = ConnectionInfoDto(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else GarminBondingInfo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else BluetoothConnectionType.valueOf(parcel.readString()!!),
        )

        override fun newArray(size: Int): Array<ConnectionInfoDto?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: ConnectionInfoDtoCreator = ConnectionInfoDtoCreator()
    }
}
