/*
 * Carries a single integer service type and makes it Parcelable so it can be passed between
 * processes.
 */
package com.garmin.android.services

import android.os.Parcel
import android.os.Parcelable

data class ServiceConfiguration(val serviceType: Int = 0) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(serviceType)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion object itself is named CREATOR, giving Kotlin code the static field that the
     * Android framework requires.
     */
    companion object CREATOR : Parcelable.Creator<ServiceConfiguration> {
        override fun createFromParcel(parcel: Parcel) = ServiceConfiguration(parcel)

        override fun newArray(size: Int): Array<ServiceConfiguration?> = arrayOfNulls(size)
    }
}
