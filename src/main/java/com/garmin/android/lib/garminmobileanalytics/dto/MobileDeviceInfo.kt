/*
 * Describes the phone's locale and its brand plus model for Gson JSON and Parcel transfer, filled
 * by default from the default Locale and Build when the object is constructed.
 */
package com.garmin.android.lib.garminmobileanalytics.dto

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import java.util.Locale
import com.google.gson.annotations.SerializedName

/**
 * For language en and country us the code is en_US. The model joins brand and model upper-cased,
 * so brand acme and model x1 give ACME X1.
 */
data class MobileDeviceInfo(@SerializedName("LocaleCode")private val localeCode:String = Locale.getDefault().language+"_"+Locale.getDefault().country.uppercase(),
                            @SerializedName("Model")private val model:String = Build.BRAND.uppercase()+ " " +Build.MODEL.uppercase()) : Parcelable {

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<MobileDeviceInfo> = object : Parcelable.Creator<MobileDeviceInfo> {
            override fun createFromParcel(source: Parcel): MobileDeviceInfo = MobileDeviceInfo(source.readString()!!,source.readString()!!)
            override fun newArray(size: Int): Array<MobileDeviceInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(localeCode)
        out.writeString(model)
    }
}
