/*
 * Carries three Base64 strings for Bluetooth LE bonding, named for Gson by the annotations. It
 * parcels them as three strings in a fixed order that the creator reads back the same way.
 * Equality compares all three strings, and the hash combines them, with a null string hashing to
 * 0.
 */
package com.garmin.device.sharing.management.dtos

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class GarminBondingInfo(
    @SerializedName("encryptionDiversifier")
    val encryptionDiversifierBase64: String?,
    @SerializedName("rand")
    val randBase64: String?,
    @SerializedName("longTermKey")
    val longTermKeyBase64: String?,
) : Parcelable {
    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean =
        this === other || other is GarminBondingInfo &&
            encryptionDiversifierBase64 == other.encryptionDiversifierBase64 &&
            randBase64 == other.randBase64 &&
            longTermKeyBase64 == other.longTermKeyBase64

    override fun hashCode(): Int {
        var result = encryptionDiversifierBase64.hashCode()
        result = 31 * result + randBase64.hashCode()
        result = 31 * result + longTermKeyBase64.hashCode()
        return result
    }

    override fun toString(): String = "GarminBondingInfo(encryptionDiversifierBase64=$encryptionDiversifierBase64, randBase64=$randBase64, longTermKeyBase64=$longTermKeyBase64)"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel strings keep null, so each field round-trips whether set or not. Any reordering
        // here must be matched in createFromParcel.
        parcel.writeString(encryptionDiversifierBase64)
        parcel.writeString(randBase64)
        parcel.writeString(longTermKeyBase64)
    }

    class GarminBondingInfoCreator : Parcelable.Creator<GarminBondingInfo> {
        override fun createFromParcel(parcel: Parcel): GarminBondingInfo = GarminBondingInfo(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
        )

        override fun newArray(size: Int): Array<GarminBondingInfo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: GarminBondingInfoCreator = GarminBondingInfoCreator()
    }
}
