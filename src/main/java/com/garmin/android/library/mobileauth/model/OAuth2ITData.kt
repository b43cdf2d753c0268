/*
 * Holds an OAuth2 IT access token, its expiry timestamp, a refresh token and an optional customer
 * GUID, and moves them through a Parcel or JSON. The Parcel path writes and reads all four fields
 * in one fixed order, with a presence flag before the GUID. The JSON path covers only the two
 * tokens and the expiry. fromJson expects them nested under the ROOT key, while toJson returns
 * them unnested, so its output must be wrapped under ROOT before fromJson can read it back. Expiry
 * checks pass the stored timestamp to MobileAuthUtil.
 */
package com.garmin.android.library.mobileauth.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.garmin.android.library.mobileauth.MobileAuthUtil
import org.json.JSONObject

/**
 * OAuth2 IT token data
 */
class OAuth2ITData(
    val accessToken: String,
    val accessTokenExpireDateUTC: Long,
    val refreshToken: String,
    val customerGUID: String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Order is accessToken, expiry, refreshToken, then 1 plus the GUID or 0; the Parcel
     * constructor reads in the same order. An empty GUID writes 0 and reads back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accessToken)
        dest.writeLong(accessTokenExpireDateUTC)
        dest.writeString(refreshToken)
        if (!TextUtils.isEmpty(customerGUID)) {
            dest.writeInt(1)
            dest.writeString(customerGUID)
        } else {
            dest.writeInt(0)
        }
    }

    /**
     * @return true if the access token has expired
     */
    fun isAccessTokenExpired(): Boolean {
        return MobileAuthUtil.isAccessTokenExpired(accessTokenExpireDateUTC)
    }

    /**
     * @param nbrHours
     * @return true if the access token is expiring within X hours
     */
    fun isAccessTokenExpiringWithinHours(nbrHours: Int): Boolean {
        // Passes the stored expiry and the hour count through unchanged; how the window is
        // measured is decided by MobileAuthUtil.
        return MobileAuthUtil.isExpiredAfterHours(accessTokenExpireDateUTC, nbrHours)
    }

    /**
     * @return JSONObject of the contents of this instance
     */
    fun toJson(): JSONObject {
        // customerGUID is left out here; fromJson receives it from its caller as a separate
        // argument instead.
        val json = JSONObject()

        json.put(LibJsonKey.ACCESS_TOKEN.keyName, accessToken)
        json.put(
            LibJsonKey.ACCESS_TOKEN_EXPIRE_DATE_UTC.keyName,
            accessTokenExpireDateUTC
        )
        json.put(LibJsonKey.REFRESH_TOKEN.keyName, refreshToken)

        return json
    }

    /**
     * The !! on each token read throws NullPointerException if the parcel holds a null string
     * where a token is expected.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readLong(),
        source.readString()!!,
        if (source.readInt() == 1) source.readString() else null
    )

    companion object {

        /**
         * Key name values used for this object's members.
         * Values are defined here so keys can be reliably serialized and deserialized
         */
        internal enum class LibJsonKey(val keyName: String) {
            ROOT("oAuth2ITData"),
            ACCESS_TOKEN("accessToken"),
            ACCESS_TOKEN_EXPIRE_DATE_UTC("accessTokenExpireDateUTC"),
            REFRESH_TOKEN("refreshToken")
        }

        @JvmField
        val CREATOR: Parcelable.Creator<OAuth2ITData> = object : Parcelable.Creator<OAuth2ITData> {
            override fun createFromParcel(source: Parcel): OAuth2ITData = OAuth2ITData(source)
            override fun newArray(size: Int): Array<OAuth2ITData?> = arrayOfNulls(size)
        }

        /**
         * @param o
         * @return new instance of OAuth2ITData with values from JSONObject or null if Object is invalid
         */
        internal fun fromJson(o: JSONObject, customerGUID: String): OAuth2ITData? {
            val root = o.optJSONObject(LibJsonKey.ROOT.keyName)
            // Returns null only when ROOT is missing or is not an object. Missing fields inside it
            // fall back to empty tokens and an expiry of 0, and an instance is still built from
            // those defaults.
            return root?.let {
                val access = root.optString(LibJsonKey.ACCESS_TOKEN.keyName, "")
                val refresh = root.optString(LibJsonKey.REFRESH_TOKEN.keyName, "")
                val accessExpireDateUTC = root.optLong(LibJsonKey.ACCESS_TOKEN_EXPIRE_DATE_UTC.keyName, 0)
                OAuth2ITData(access, accessExpireDateUTC, refresh, customerGUID)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is OAuth2ITData)
            return false

        if (accessToken != other.accessToken)
            return false

        if (accessTokenExpireDateUTC != other.accessTokenExpireDateUTC)
            return false

        if (refreshToken != other.refreshToken)
            return false

        if (customerGUID != other.customerGUID)
            return false

        return true
    }

    /**
     * Hashes the fields in the same order equals compares them; a null customerGUID contributes 0.
     */
    override fun hashCode(): Int {
        var result: Int
        result = accessToken.hashCode()
        result = 31 * result + accessTokenExpireDateUTC.hashCode()
        result = 31 * result + refreshToken.hashCode()
        result = 31 * result + (customerGUID?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Labels reuse the JSON key names, so renaming a LibJsonKey entry also changes this text.
        val keyAccess = LibJsonKey.ACCESS_TOKEN.keyName
        val keyAccessExp = LibJsonKey.ACCESS_TOKEN_EXPIRE_DATE_UTC.keyName
        val keyRefresh = LibJsonKey.REFRESH_TOKEN.keyName
        return "OAuth2ITData($keyAccess='$accessToken', $keyAccessExp=$accessTokenExpireDateUTC, $keyRefresh='$refreshToken', GUID=$customerGUID)"
    }
}
