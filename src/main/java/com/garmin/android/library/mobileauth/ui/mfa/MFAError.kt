/*
 * Parcelable error passed within the MFA flow, holding an MFAErrorType and an optional message.
 * The parcel holds the type's enum name followed by the message, and the Parcel constructor reads
 * them back in the same order.
 */
package com.garmin.android.library.mobileauth.ui.mfa

import android.os.Parcel
import android.os.Parcelable

data class MFAError(
    val type: MFAErrorType,
    val message: String?
) : Parcelable {
    /**
     * Reading fails if the type string is null or not a current constant name.
     */
    constructor(source: Parcel) : this(
        type = MFAErrorType.valueOf(source.readString()!!),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(message)
    }

    override fun describeContents() = 0
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MFAError> = object : Parcelable.Creator<MFAError> {
            override fun createFromParcel(source: Parcel): MFAError = MFAError(source)
            override fun newArray(size: Int): Array<MFAError?> = arrayOfNulls(size)
        }
    }
}
