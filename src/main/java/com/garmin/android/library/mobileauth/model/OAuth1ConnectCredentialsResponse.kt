package com.garmin.android.library.mobileauth.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * Reports the result from retrieving the OAuth 1.0 Connect user context.
 *
 * @param success Identifies whether gathering the OAuth 1.0 Connect credentials was successful
 * @param oAuth1ConnectData Stores the OAuth 1.0 Connect credentials user token and secret (may be null if unsuccessful)
 * @param error Contains an error message in the event an error occurred (may be null if successful)
 */
class OAuth1ConnectCredentialsResponse(
    val success: Boolean,
    val oAuth1ConnectData: OAuth1ConnectData?,
    val error: String?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Layout: success as 1 or 0, then a presence flag before each nullable field. The Parcel
        // constructor evaluates its arguments left to right, so it reads in this same order.
        dest.writeInt(if (success) 1 else 0)

        if (oAuth1ConnectData != null) {
            dest.writeInt(1)
            // The nested data is written with flags 0, not with the caller's flags.
            dest.writeParcelable(oAuth1ConnectData, 0)
        } else {
            dest.writeInt(0)
        }

        // An empty error string is written as absent and reads back as null. A round-tripped ""
        // therefore does not equal the original under equals.
        if (!TextUtils.isEmpty(error)) {
            dest.writeInt(1)
            dest.writeString(error)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents() = 0

    /**
     * Gets an [OAuth1ConnectCredentialsResponse] instance given the target marshaled [Parcel].
     *
     * @param source [Parcel]
     */
    constructor(source: Parcel) : this(
        1 == source.readInt(), // success
        if (source.readInt() == 1) source.readParcelable(OAuth1ConnectCredentialsResponse::class.java.classLoader)!! else null, // oAuth1ConnectData
        if (source.readInt() == 1) source.readString()!! else null // error
    )

    /**
     * Returns `true` if the this [OAuth1ConnectCredentialsResponse] instance and [other] contain the same data.
     *
     * @param other Object to compare for equality against this instance.
     * @return `true` if both [OAuth1ConnectCredentialsResponse] instances contain the same data
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OAuth1ConnectCredentialsResponse) return false
        if (success != other.success) return false
        if (oAuth1ConnectData != other.oAuth1ConnectData) return false
        if (error != other.error) return false
        return true
    }

    /**
     * Returns the hash code value for an [OAuth1ConnectCredentialsResponse].
     *
     * @return The hashCode based on values found in [OAuth1ConnectCredentialsResponse]
     */
    override fun hashCode(): Int {
        // success counts as 1 or 0, followed by the usual 31-multiplier fold over the nullable
        // fields.
        var result = if (success) 1 else 0
        result = 31 * result + (oAuth1ConnectData?.hashCode() ?: 0)
        result = 31 * result + (error?.hashCode() ?: 0)
        return result
    }

    /**
     * Returns a string representation of an [OAuth1ConnectCredentialsResponse].
     *
     * @return String representation of an [OAuth1ConnectCredentialsResponse] object
     */
    override fun toString(): String {
        return "OAuth1ConnectCredentialsResponse(" +
                "success=$success, " +
                "oAuth1ConnectData=$oAuth1ConnectData, " +
                "error=$error" +
                ")"
    }

    /**
     * Only the framework reads CREATOR, by reflection, which is why the unused warning is
     * suppressed.
     */
    companion object {
        /**
         * Parcelable class required to write/read an [OAuth1ConnectCredentialsResponse] to/from a marshaled [Parcel].
         */
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<OAuth1ConnectCredentialsResponse> = object :
            Parcelable.Creator<OAuth1ConnectCredentialsResponse> {
            /**
             * Creates an [OAuth1ConnectCredentialsResponse] instance from a marshaled [Parcel].
             *
             * @param source Source [Parcel] to read from
             * @return [OAuth1ConnectCredentialsResponse]
             */
            override fun createFromParcel(source: Parcel): OAuth1ConnectCredentialsResponse {
                return OAuth1ConnectCredentialsResponse(source)
            }

            /**
             * Creates a new array of an [OAuth1ConnectCredentialsResponse].
             *
             * @param size Array size
             * @return [OAuth1ConnectCredentialsResponse][OAuth1ConnectCredentialsResponse]`[size]`
             */
            override fun newArray(size: Int): Array<OAuth1ConnectCredentialsResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
