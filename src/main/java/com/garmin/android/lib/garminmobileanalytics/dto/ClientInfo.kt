/*
 * Holds the device guid plus app, mobile device and operating system details. Gson writes it to
 * JSON under the SerializedName keys, and it also travels through Parcels. Nested parts are
 * written and read in declaration order by their own writeToParcel and CREATOR.
 */
package com.garmin.android.lib.garminmobileanalytics.dto

import android.os.Parcel
import android.os.Parcelable
import com.garmin.android.lib.garminmobileanalytics.OperationSystemInfo
import com.google.gson.annotations.SerializedName

/**
 * Can also be built from the device guid, app name and app version.
 */
data class ClientInfo (@SerializedName("DeviceGuid")val androidDeviceGuid:String,
                       @SerializedName("ApplicationInfo")private val applicationInfo:VersionInfo,
                       @SerializedName("MobileDeviceInfo")private val mobileDeviceInfo:MobileDeviceInfo = MobileDeviceInfo(),
                       @SerializedName("OperatingSystemInfo")val operatingSystemInfo:VersionInfo = VersionInfo(OperationSystemInfo .osName,OperationSystemInfo .version)) : Parcelable{

    /**
     * Wraps the app name and version in a VersionInfo and leaves the device and system details to
     * their defaults, which are evaluated when this constructor is called.
     */
    constructor(androidDeviceGuid:String,appName:String,appVersion:String):this(androidDeviceGuid,VersionInfo(appName,appVersion))

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<ClientInfo> = object : Parcelable.Creator<ClientInfo> {
            // Reads must mirror writeToParcel: one string for the guid, then two strings each for
            // the app, device and system info.
            override fun createFromParcel(source: Parcel): ClientInfo = ClientInfo(
                    source.readString()!!,
             VersionInfo.CREATOR.createFromParcel(source),
                     MobileDeviceInfo.CREATOR.createFromParcel(source),
                     VersionInfo.CREATOR.createFromParcel(source)
            )
            override fun newArray(size: Int): Array<ClientInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel,flags: Int): Unit {
        out.writeString(androidDeviceGuid)
        applicationInfo.writeToParcel(out,flags)
        mobileDeviceInfo.writeToParcel(out,flags)
        operatingSystemInfo.writeToParcel(out,flags)
    }
}
