/*
 * Carries one error's tag, type, message, stack trace and optional priority for Gson JSON output
 * and Parcel transfer; the parcel holds five strings in constructor order.
 */
package com.garmin.android.lib.garminmobileanalytics.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ErrorInfo(
    @SerializedName("ErrorTag") var errorGroupName: String,
    @SerializedName("Type") var errorType: String,
    @SerializedName("Message") var errorMessage: String,
    @SerializedName("StackTrace") var errorStackTrace: String,
    @SerializedName("ErrorPriority") val errorPriority: String? = null
) : Parcelable {

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<ErrorInfo> = object : Parcelable.Creator<ErrorInfo> {
            // The first four reads use !! because those properties are non-null Strings, so only
            // non-null values are written; the fifth may be null, since writeString accepts null
            // for the priority.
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

    /**
     * The write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int): Unit {
        out.writeString(errorGroupName)
        out.writeString(errorType)
        out.writeString(errorMessage)
        out.writeString(errorStackTrace)
        out.writeString(errorPriority)
    }
}
