package com.garmin.android.library.mobileauth.model

import android.os.Parcel
import android.os.Parcelable
import com.garmin.android.library.mobileauth.MobileAuthUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * OAuth2 DI token data
 *
 * @property scopes The set of scopes (strings) that were granted
 * @property accessToken The access token.
 * @property refreshToken The refresh token.
 * @property accessTokenExpireDateUTC UTC timestamp when the accessTokenExpires
 * @property refreshTokenExpireDateUTC UTC timestamp when the refreshTokenExpires
 */
class OAuth2DIData(
    val scopes: Set<String>?,
    val accessToken: String,
    val refreshToken: String,
    val accessTokenExpireDateUTC: Long,
    val refreshTokenExpireDateUTC: Long
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes. Scopes travel as one '^'-joined string behind a 1/0
     * flag. A set holding "a" and "b" is written as 1 then "a^b", and split back into a set.
     */
    constructor(source: Parcel) : this(
        if (source.readInt() == 1) {
            source.readString()!!.split('^').toSet()
        } else {
            null
        },
        source.readString()!!,
        source.readString()!!,
        source.readLong(),
        source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        scopes?.let {
            dest.writeInt(1)
            dest.writeString(getScopesString())
        } ?: dest.writeInt(0)
        // The tokens are non-null, so they are written without a flag. The constructor's
        // readString()!! depends on that.
        dest.writeString(accessToken)
        dest.writeString(refreshToken)
        dest.writeLong(accessTokenExpireDateUTC)
        dest.writeLong(refreshTokenExpireDateUTC)
    }

    override fun describeContents() = 0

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
        return MobileAuthUtil.isExpiredAfterHours(accessTokenExpireDateUTC, nbrHours)
    }

    /**
     * @return true if the refresh token has expired
     */
    fun isRefreshTokenExpired(): Boolean {
        // Same expiry check as for the access token, applied to the refresh token's timestamp.
        return MobileAuthUtil.isAccessTokenExpired(refreshTokenExpireDateUTC)
    }

    /**
     * @return scopes set as '^'-separated String or null if there are no scopes
     */
    internal fun getScopesString(): String? = scopes?.joinToString(separator = "^")

    /**
     * @return JSONObject of the contents of this instance
     */
    internal fun toJson(): JSONObject {
        // Fields are written at the top level, while fromJson reads them nested under the ROOT
        // key.
        val json = JSONObject()

        // The scopes key is left out when scopes is null, and fromJson turns a missing array back
        // into null.
        scopes?.let {
            json.put(LibJsonKey.SCOPES.keyName, JSONArray(it))
        }
        json.put(LibJsonKey.ACCESS_TOKEN.keyName, accessToken)
        json.put(LibJsonKey.REFRESH_TOKEN.keyName, refreshToken)
        json.put(LibJsonKey.ACCESS_TOKEN_EXPIRE_DATE_UTC.keyName, accessTokenExpireDateUTC)
        json.put(LibJsonKey.REFRESH_TOKEN_EXPIRE_DATE_UTC.keyName, refreshTokenExpireDateUTC)

        return json
    }

    companion object {

        /**
         * Key name values used for this object's members.
         * Values are defined here so keys can be reliably serialized and deserialized
         */
        internal enum class LibJsonKey(val keyName: String) {
            ROOT("oAuth2DIData"),
            SCOPES("scopes"),
            ACCESS_TOKEN("accessToken"),
            REFRESH_TOKEN("refreshToken"),
            ACCESS_TOKEN_EXPIRE_DATE_UTC("accessTokenExpireDateUTC"),
            REFRESH_TOKEN_EXPIRE_DATE_UTC("refreshTokenExpireDateUTC")
        }

        @JvmField
        val CREATOR: Parcelable.Creator<OAuth2DIData> = object : Parcelable.Creator<OAuth2DIData> {
            override fun createFromParcel(source: Parcel): OAuth2DIData = OAuth2DIData(source)
            override fun newArray(size: Int): Array<OAuth2DIData?> = arrayOfNulls(size)
        }

        /**
         * @param o
         * @return new instance of OAuth2DIData with values from JSONObject or null if Object is invalid
         */
        internal fun fromJson(o: JSONObject): OAuth2DIData? {
            // Returns null only when the ROOT object is absent. Missing tokens become "" and
            // missing timestamps become 0.
            val root = o.optJSONObject(LibJsonKey.ROOT.keyName)
            return root?.let {
                val scopesJsonArray = root.optJSONArray(LibJsonKey.SCOPES.keyName)
                // scopes stay null when the JSON has no scopes array
                val servedScopes: Set<String>? = scopesJsonArray?.let {
                    val scopesList: MutableList<String> = mutableListOf()
                    // Repeated entries in the array collapse into one when the list becomes a set.
                    for (index in 0 until scopesJsonArray.length()) {
                        scopesList.add(scopesJsonArray.getString(index))
                    }
                    scopesList.toSet()
                }
                val access = root.optString(LibJsonKey.ACCESS_TOKEN.keyName, "")
                val refresh = root.optString(LibJsonKey.REFRESH_TOKEN.keyName, "")
                val accessExpireDateUTC = root.optLong(LibJsonKey.ACCESS_TOKEN_EXPIRE_DATE_UTC.keyName, 0)
                val refreshExpireDateUTC = root.optLong(LibJsonKey.REFRESH_TOKEN_EXPIRE_DATE_UTC.keyName, 0)
                OAuth2DIData(
                    servedScopes,
                    access,
                    refresh,
                    accessExpireDateUTC,
                    refreshExpireDateUTC
                )
            }
        }
    }

    override fun toString(): String {
        return "OAuth2DIData(scopes=$scopes, accessToken='$accessToken', refreshToken='$refreshToken', accessTokenExpireDateUTC=$accessTokenExpireDateUTC, refreshTokenExpireDateUTC=$refreshTokenExpireDateUTC)"
    }
}
