package com.garmin.android.library.mobileauth.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The `Parcelable` data class containing pre-fillable account details for the create account flow.
 *
 * @property userName Optional user name to pre-fill the user name field with.
 * @property userEmailAddress Optional email address to pre-fill the email address field with.
 */
data class CreateAccountPrefillData(
    val userName: String?,
    val userEmailAddress: String?
) : Parcelable {

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<CreateAccountPrefillData> = object : Parcelable.Creator<CreateAccountPrefillData> {
            override fun newArray(size: Int) = arrayOfNulls<CreateAccountPrefillData?>(size)
            // Both strings are read back in the order writeToParcel writes them. Reordering either
            // side swaps name and email, and either may be null.
            override fun createFromParcel(parcel: Parcel) = CreateAccountPrefillData(parcel.readString(), parcel.readString())
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userName)
        out.writeString(userEmailAddress)
    }

    override fun describeContents(): Int = 0
}
