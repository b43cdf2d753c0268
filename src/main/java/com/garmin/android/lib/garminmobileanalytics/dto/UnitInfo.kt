/*
 * Identifies a unit by numeric id, model, software part number and software version for Gson JSON
 * and Parcel transfer.
 */
package com.garmin.android.lib.garminmobileanalytics.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UnitInfo(@SerializedName("UnitID")private val unitId:Long,
                    @SerializedName("Model")private val model:String,
                    @SerializedName("SoftwarePartNumber")private val productNumber:String,
                    @SerializedName("SoftwareVersion")private val softwareVersion:String) : Parcelable {

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<UnitInfo> = object : Parcelable.Creator<UnitInfo> {
            // The Long id is read first, then three strings, matching writeToParcel. Reading the
            // id as a string or out of order would misread every following value.
            override fun createFromParcel(source: Parcel): UnitInfo = UnitInfo(source.readLong(), source.readString()!!, source.readString()!!,source.readString()!!)
            override fun newArray(size: Int): Array<UnitInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(unitId)
        out.writeString(model)
        out.writeString(productNumber)
        out.writeString(softwareVersion)
    }
}
