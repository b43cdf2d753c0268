package com.garmin.android.library.mobileauth.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONException
import org.json.JSONObject

/**
 * Identifies a user's context from a Connect OAuth 1.0 perspective.
 *
 * @param userToken Represents the user's context
 * @param userSecret Represents the user's secret
 */
class OAuth1ConnectData(
    val userToken: String,
    val userSecret: String
) : Parcelable {
    // region Companion

    companion object {
        /**
         * Returns a [OAuth1ConnectData] parsed from the [json] provided.
         *
         * @param json A JSON object to parse the data from.
         * @return [OAuth1ConnectData]
         */
        fun fromJson(json: JSONObject): OAuth1ConnectData? {
            // Missing token or secret keys become empty strings, so a root object with no fields
            // still gives an instance. Only a missing root gives null.
            json.optJSONObject(LibJsonKey.ROOT.keyName)?.run {
                return OAuth1ConnectData(
                    optString(LibJsonKey.USER_TOKEN.keyName, ""),
                    optString(LibJsonKey.USER_SECRET.keyName, "")
                )
            } ?: return null
        }

        /**
         * JSON keys used with [OAuth1ConnectData.toJson] and [OAuth1ConnectData.fromJson].
         */
        enum class LibJsonKey(val keyName: String) {
            /**
             * fromJson reads the fields under ROOT, but toJson writes just the two fields with no
             * ROOT wrapper. Any wrapping is left to the caller.
             */
            ROOT("oAuth1ConnectData"),
            USER_TOKEN("userToken"),
            USER_SECRET("userSecret")
        }

        /**
         * Parcelable creator for an [OAuth1ConnectData].
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OAuth1ConnectData> = OAuth1ConnectDataCreator()
    }

    // endregion Companion

    // region Private classes

    /**
     * Reads an [OAuth1ConnectData] from the layout written by [writeToParcel].
     */
    class OAuth1ConnectDataCreator : Parcelable.Creator<OAuth1ConnectData> {
        /**
         * Creates an [OAuth1ConnectData] instance given the marshaled [Parcel].
         *
         * @param parcel Parcelable to be read from
         * @return [OAuth1ConnectData] from the parcelable
         */
        override fun createFromParcel(parcel: Parcel): OAuth1ConnectData {
            // The token is read before the secret, matching writeToParcel. A null string here
            // fails the !! check with a NullPointerException.
            return OAuth1ConnectData(
                userToken = parcel.readString()!!,
                userSecret = parcel.readString()!!
            )
        }

        /**
         * Creates a new array of an [OAuth1ConnectData]
         *
         * @param size Desired array size for the [OAuth1ConnectData]
         * @return Array of [OAuth1ConnectData] elements
         */
        override fun newArray(size: Int): Array<OAuth1ConnectData?> {
            return arrayOfNulls(size)
        }
    }

    // endregion

    // region Public methods

    /**
     * Returns the JSON representation of an [OAuth1ConnectData] object using predefined keys.
     *
     * @return [OAuth1ConnectData] in JSON format.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject =
        JSONObject().apply {
            // Both fields are non-null, so both keys are always present in the output.
            put(LibJsonKey.USER_TOKEN.keyName, userToken)
            put(LibJsonKey.USER_SECRET.keyName, userSecret)
        }

    /**
     * Compares this [OAuth1ConnectData] instance with a specified object to determine if they contain the same data.
     *
     * @param other Object to compare this [OAuth1ConnectData] with.
     * @return `true` if the other instance contains the same data as this instance
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OAuth1ConnectData) return false
        if (userToken != other.userToken) return false
        if (userSecret != other.userSecret) return false
        return true
    }

    /**
     * Returns the hash code to be used when storing this [OAuth1ConnectData] instance in hash-based collections.
     *
     * @return The hash code value for this [OAuth1ConnectData] instance
     */
    override fun hashCode(): Int {
        // Both fields are non-null, so no null-to-zero handling is needed, unlike the nullable
        // models.
        var result = userToken.hashCode()
        result = 31 * result + userSecret.hashCode()
        return result
    }

    /**
     * Returns a string representation of an [OAuth1ConnectData] instance.
     *
     * @return The string representation of [OAuth1ConnectData]
     */
    override fun toString(): String {
        return "OAuth1ConnectData(userToken=$userToken, userSecret=$userSecret)"
    }

    override fun describeContents() = 0

    /**
     * There are no presence flags, since both fields are non-null. The field order must stay in
     * step with OAuth1ConnectDataCreator.createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userToken)
        out.writeString(userSecret)
    }

    // endregion Public methods
}
