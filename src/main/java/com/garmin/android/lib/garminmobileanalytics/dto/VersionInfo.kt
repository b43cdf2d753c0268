/*
 * Pairs a name with a version string. ClientInfo nests it for both the app and operating system
 * details, so its two-string parcel layout is also part of ClientInfo's layout.
 */
package com.garmin.android.lib.garminmobileanalytics.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VersionInfo(@SerializedName("Name")val name:String,
                       @SerializedName("Version")val version:String) : Parcelable {
    companion object {

        @JvmField val CREATOR: Parcelable.Creator<VersionInfo> = object : Parcelable.Creator<VersionInfo> {
            // The name is read before the version, mirroring writeToParcel.
            override fun createFromParcel(source: Parcel): VersionInfo = VersionInfo(source.readString()!!,source.readString()!!)
            override fun newArray(size: Int): Array<VersionInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(version)
    }
}
