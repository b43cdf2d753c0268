package com.garmin.android.lib.garminmobileanalytics.dto

import android.os.Parcel
import android.os.Parcelable
import vp.c_2

/**
 * Nested objects are written inline before the scalar fields. CREATOR must mirror writeToParcel
 * step for step, or every later field is read from the wrong offset.
 */
data class Event(@c_2("UnitInfo")private val unitInfo:UnitInfo,
                 @c_2("ClientInfo")private val clientInfo:ClientInfo,
                 @c_2("Result")private val result:String,
                 @c_2("BondingType")private val bondingType:String,
                 @c_2("IsBackground")private val isBackground:Boolean,
                 @c_2("NetworkInfo")private val networkInfo: NetworkInfo? = null,
                 @c_2("ErrorInfo")private val errorInfo: ErrorInfo? = null,
                 @c_2("SyncDetail")private val syncInfo:String? = null,
                 @c_2("ConnectionDuration")private val connectionStart:Long? = null) : Parcelable {

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<Event> = object : Parcelable.Creator<Event> {
            // Each nullable object or number is preceded by an int flag. 0 means absent and
            // nothing follows; 1 means the value follows.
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
        // Stored as 1 or 0; the reader treats any nonzero int as true.
        out.writeInt(if (isBackground) 1 else 0)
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
        // Strings carry their own null marker, so this one needs no flag.
        out.writeString(syncInfo)
        if(connectionStart == null){
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(connectionStart)
        }

    }
}
