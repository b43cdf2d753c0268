/*
 * Wraps an optional int array for Gson JSON under the Data key and for Parcel transfer.
 */
package com.garmin.android.lib.garminmobileanalytics.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LogsInfo(@SerializedName("Data")private val data:IntArray?): Parcelable {

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<LogsInfo> = object : Parcelable.Creator<LogsInfo> {
            override fun createFromParcel(source: Parcel): LogsInfo = LogsInfo(source.createIntArray())
            override fun newArray(size: Int): Array<LogsInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int){
        // Parcel.writeIntArray records a null array as length -1, and createIntArray turns that
        // back into null, so no extra presence flag is needed.
        out.writeIntArray(data)
    }
}
