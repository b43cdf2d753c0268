package com.garmin.android.lib.garminmobileanalytics.dto

import android.os.Parcel
import android.os.Parcelable
import vp.c_2

/**
 * Five strings go to the parcel in declaration order, and CREATOR reads them back in that same
 * order.
 */
data class ErrorInfo(
    @c_2("ErrorTag") var errorGroupName: String,
    @c_2("Type") var errorType: String,
    @c_2("Message") var errorMessage: String,
    @c_2("StackTrace") var errorStackTrace: String,
    @c_2("ErrorPriority") val errorPriority: String? = null
) : Parcelable {

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<ErrorInfo> = object : Parcelable.Creator<ErrorInfo> {
            override fun createFromParcel(source: Parcel): ErrorInfo = ErrorInfo(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()
            )
            override fun newArray(size: Int): Array<ErrorInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int): Unit {
        out.writeString(errorGroupName)
        out.writeString(errorType)
        out.writeString(errorMessage)
        out.writeString(errorStackTrace)
        // A null priority is written as a null string and comes back as null, so it needs no
        // separate flag.
        out.writeString(errorPriority)
    }
}
