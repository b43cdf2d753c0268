/*
 * Holds a request to open a web page, with its URL, query parameters, app name and receipt time,
 * and passes it between Android components as a Parcelable. equals and hashCode use all four
 * properties, with params compared by map contents. writeToParcel and OpenWebPageRequestCreator
 * share one layout: url, parameter count, key and value pairs, appName, then dateReceived.
 */
package com.garmin.device.ciq.http.requests.openwebpage

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedHashMap

class OpenWebPageRequest(var url: String, var params: MutableMap<String, String>, var appName: String?, var dateReceived: Long) :
        Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenWebPageRequest) return false

        if (url != other.url) return false
        if (params != other.params) return false
        if (appName != other.appName) return false
        if (dateReceived != other.dateReceived) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + params.hashCode()
        // A null appName contributes 0 to the hash.
        result = 31 * result + (appName?.hashCode() ?: 0)
        result = 31 * result + dateReceived.hashCode()
        return result
    }

    override fun toString(): String {
        return "OpenWebPageRequest(url=$url, params=$params, appName=$appName, dateReceived=$dateReceived)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeInt(params.size)
        for ((key, value) in params) {
            dest.writeString(key)
            dest.writeString(value)
        }
        // appName may be null; writeString accepts null and readString returns it as null, so the
        // read side uses no !! for it.
        dest.writeString(appName)
        dest.writeLong(dateReceived)
    }

    class OpenWebPageRequestCreator : Parcelable.Creator<OpenWebPageRequest> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): OpenWebPageRequest {
            // url is non-null in the constructor, so a null string in the parcel throws here
            // through !!.
            val url = source.readString()!!
            val paramsSize = source.readInt()
            // LinkedHashMap keeps the parameters in the order they were written.
            val params = LinkedHashMap<String?, String?>(paramsSize)
            for (i in 0 until paramsSize) {
                val key = source.readString()
                val value = source.readString()
                params[key] = value
            }
            val appName = source.readString()
            val dateReceived = source.readLong()
            return OpenWebPageRequest(url, params as MutableMap<String, String>, appName, dateReceived)
        }

        override fun newArray(size: Int): Array<OpenWebPageRequest?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpenWebPageRequest> = OpenWebPageRequestCreator()
    }
}
