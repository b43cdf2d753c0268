/*
 * Carries an OAuth request from a device app between Android components as a Parcelable. Callers
 * pass either a finished url or a base URL plus query parameters, which the second constructor
 * turns into one url through buildQueryUrl before delegating to the primary constructor.
 * writeToParcel and ConnectIQOAuthRequestCreator.createFromParcel handle the same fields in the
 * same order, with resultKeys sent as a count followed by key and value pairs. A change to one
 * side must be mirrored on the other.
 */
package com.garmin.device.ciq.http.requests.oauth

import android.os.Parcel
import android.os.Parcelable
import java.net.URLEncoder
import java.util.LinkedHashMap

class ConnectIQOAuthRequest : Parcelable {

    val deviceId: Long

    val macAddress: String
    val dateReceived: Long
    val appName: String
    val appId: ByteArray
    val storeId: ByteArray
    val url: String
    val resultUrl: String
    val resultType: Int
    val resultKeys: Map<String, String>

    constructor(
        deviceId: Long,
        macAddress: String,
        dateReceived: Long,
        appName: String,
        appId: ByteArray,
        storeId: ByteArray,
        url: String,
        resultUrl: String,
        resultType: Int,
        resultKeys: Map<String, String>
    ) {
        this.deviceId = deviceId
        this.macAddress = macAddress
        this.dateReceived = dateReceived
        this.appName = appName
        this.appId = appId
        this.storeId = storeId
        this.url = url
        this.resultUrl = resultUrl
        this.resultType = resultType
        this.resultKeys = resultKeys
    }

    /**
     * Only the combined url is stored; initialQueryParams is not kept as a separate field.
     */
    constructor(
        deviceId: Long,
        macAddress: String,
        dateReceived: Long,
        appName: String,
        appId: ByteArray,
        storeId: ByteArray,
        initialUrl: String,
        initialQueryParams: Map<String, String>,
        resultUrl: String,
        resultType: Int,
        resultKeys: Map<String, String>
    ) : this(
        deviceId,
        macAddress,
        dateReceived,
        appName,
        appId,
        storeId,
        buildQueryUrl(initialUrl, initialQueryParams),
        resultUrl,
        resultType,
        resultKeys
    )

    companion object {
         @JvmField
         val CREATOR: Parcelable.Creator<ConnectIQOAuthRequest> =
            ConnectIQOAuthRequestCreator()

         fun buildQueryUrl(
            initialUrl: String,
            initialQueryParams: Map<String, String>
        ): String {
            // Stays empty unless the whole loop finishes, so an exception part way drops every
            // parameter rather than returning a partial query.
            var queryParams = ""
            try {
                val queryBuilder = StringBuilder()

                for ((key, value) in initialQueryParams) {
                    // The builder is empty only before the first pair, which gets ? instead of &.
                    if (queryBuilder.isEmpty()) {
                        // First item
                        queryBuilder.append("?")
                    } else {
                        queryBuilder.append("&")
                    }
                    queryBuilder.append(URLEncoder.encode(key, "UTF-8"))
                    queryBuilder.append("=")
                    queryBuilder.append(URLEncoder.encode(value, "UTF-8"))
                }
                queryParams = queryBuilder.toString()
            } catch (e: Exception) {
            }
            return initialUrl + queryParams
        }
    }

    class ConnectIQOAuthRequestCreator : Parcelable.Creator<ConnectIQOAuthRequest> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): ConnectIQOAuthRequest {
            val deviceId = source.readLong()
            // readString gives null for a null written string, and !! then throws, so a parcel
            // with a missing string fails here.
            val macAddress = source.readString()!!
            val dateReceived = source.readLong()
            val appName = source.readString()!!
            val appId = source.createByteArray()!!
            val storeId = source.createByteArray()!!
            val url = source.readString()!!
            val resultUrl = source.readString()!!
            val resultType = source.readInt()
            // Count written by writeToParcel ahead of the pairs; it sizes the map and bounds the
            // loop.
            val resultKeysSz = source.readInt()
            val resultKeys = LinkedHashMap<String?, String?>(resultKeysSz)
            for (i in 0 until resultKeysSz) {
                resultKeys[source.readString()] = source.readString()
            }
            return ConnectIQOAuthRequest(
                deviceId,
                macAddress,
                dateReceived,
                appName,
                appId,
                storeId,
                url,
                resultUrl,
                resultType,
                resultKeys as Map<String, String>
            )
        }

        override fun newArray(size: Int): Array<ConnectIQOAuthRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the layout that createFromParcel reads back; byte arrays go through
     * writeByteArray to match createByteArray.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(deviceId)
        dest.writeString(macAddress)
        dest.writeLong(dateReceived)
        dest.writeString(appName)
        dest.writeByteArray(appId)
        dest.writeByteArray(storeId)
        dest.writeString(url)
        dest.writeString(resultUrl)
        dest.writeInt(resultType)
        dest.writeInt(resultKeys.size)
        for ((key, value) in resultKeys) {
            dest.writeString(key)
            dest.writeString(value)
        }
    }
}
