/*
 * Records a network's state, type and subtype as strings for Gson JSON and Parcel transfer, where
 * the three strings go in that fixed order.
 */
package com.garmin.android.lib.garminmobileanalytics.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NetworkInfo(@SerializedName("State")private val state:String,
                       @SerializedName("Type")private val type:String,
                       @SerializedName("SubType")private val subType: String) : Parcelable {

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<NetworkInfo> = object : Parcelable.Creator<NetworkInfo> {
            // Each read uses !! because writeToParcel writes only the three non-null properties;
            // reordering either side would silently swap values.
            override fun createFromParcel(source: Parcel): NetworkInfo = NetworkInfo(source.readString()!!,source.readString()!!, source.readString()!!)
            override fun newArray(size: Int): Array<NetworkInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(state)
        out.writeString(type)
        out.writeString(subType)
    }
}
