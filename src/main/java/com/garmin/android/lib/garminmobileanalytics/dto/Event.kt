/*
 * Bundles one event's unit, client, result, bonding type and background flag with optional
 * network, error, sync and connection values, for Gson JSON output and Parcel transfer. Nested
 * objects write themselves in sequence. The nullable nested objects and the nullable Long are each
 * preceded by an int presence flag, while the nullable sync string relies on writeString accepting
 * null.
 */
package com.garmin.android.lib.garminmobileanalytics.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Event(@SerializedName("UnitInfo")private val unitInfo:UnitInfo,
                 @SerializedName("ClientInfo")private val clientInfo:ClientInfo,
                 @SerializedName("Result")private val result:String,
                 @SerializedName("BondingType")private val bondingType:String,
                 @SerializedName("IsBackground")private val isBackground:Boolean,
                 @SerializedName("NetworkInfo")private val networkInfo: NetworkInfo? = null,
                 @SerializedName("ErrorInfo")private val errorInfo: ErrorInfo? = null,
                 @SerializedName("SyncDetail")private val syncInfo:String? = null,
                 @SerializedName("ConnectionDuration")private val connectionStart:Long? = null) : Parcelable {

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<Event> = object : Parcelable.Creator<Event> {
            // Reads follow writeToParcel exactly. For example, a null errorInfo with
            // connectionStart 500 writes flag 0 for the error, then the sync string, then 1 and
            // 500, which read back as null and 500L.
            override fun createFromParcel(source: Parcel): Event = Event(
                    UnitInfo.CREATOR.createFromParcel(source),
                    ClientInfo.CREATOR.createFromParcel(source),
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt() != 0,
                    if(source.readInt() == 0) null else NetworkInfo.CREATOR.createFromParcel(source),
                    if(source.readInt() == 0) null else ErrorInfo.CREATOR.createFromParcel(source),
                    source.readString(),
                    if(source.readInt() == 0) null else source.readLong()
            )
            override fun newArray(size: Int): Array<Event?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {

        unitInfo.writeToParcel(out,flags)
        clientInfo.writeToParcel(out,flags)
        out.writeString(result)
        out.writeString(bondingType)
        // Stored as 1 or 0 and read back as true for any non-zero int.
        out.writeInt(if (isBackground) 1 else 0)
        // Flag 0 means absent; flag 1 is followed by the nested object's own fields.
        if(networkInfo == null){
            out.writeInt(0)
        } else {
            out.writeInt(1)
            networkInfo.writeToParcel(out, flags)
        }
        if(errorInfo == null){
            out.writeInt(0)
        } else {
            out.writeInt(1)
            errorInfo.writeToParcel(out, flags)
        }
        out.writeString(syncInfo)
        if(connectionStart == null){
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(connectionStart)
        }

    }
}
