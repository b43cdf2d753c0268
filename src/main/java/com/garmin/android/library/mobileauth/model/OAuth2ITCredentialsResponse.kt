/*
 * Carries the outcome of an OAuth2 IT credentials request as a Parcelable. It may hold an Intent
 * for the caller to launch for a result, the token data, or an error. Each optional field is
 * preceded by a 1/0 presence flag. The Parcel constructor reads success, the Intent, the
 * OAuth2ITData and the error in exactly the order writeToParcel writes them. The throwable is
 * never parceled, and the constructor leaves it at its default null.
 */
package com.garmin.android.library.mobileauth.model

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * Parcelable result of a request for OAuth2 IT credentials
 *
 * @property success whether the request succeeded
 * @property intentToLaunchForResult nullable Intent to launch for a result
 * @property oAuth2ITData nullable OAuth2ITData
 * @property error nullable error string
 * @property throwable nullable error; not written to the parcel
 */
class OAuth2ITCredentialsResponse(
    val success: Boolean,
    val intentToLaunchForResult: Intent?,
    val oAuth2ITData: OAuth2ITData?,
    val error: String?,
    val throwable: Throwable? = null
) : Parcelable {

    // /////////////////////////////////////////////////////////////////////////
    // Parcelable
    // /////////////////////////////////////////////////////////////////////////

    constructor(source: Parcel) : this(
        source.readInt() == 1,
        if (source.readInt() == 1) source.readParcelable<Intent>(Intent::class.java.classLoader) else null,
        if (source.readInt() == 1) source.readParcelable<OAuth2ITData>(OAuth2ITData::class.java.classLoader) else null,
        if (source.readInt() == 1) source.readString() else null
    )

    /**
     * Write order must match the Parcel constructor: success, then the Intent flag and value, the
     * data flag and value, and the error flag and value. Reordering any step shifts every later
     * read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (success) 1 else 0)
        intentToLaunchForResult?.let {
            dest.writeInt(1)
            dest.writeParcelable(intentToLaunchForResult, 0)
        } ?: dest.writeInt(0)
        oAuth2ITData?.let {
            dest.writeInt(1)
            dest.writeParcelable(oAuth2ITData, 0)
        } ?: dest.writeInt(0)
        // Null and empty errors both write 0, so an empty string reads back as null rather than
        // "".
        if (!TextUtils.isEmpty(error)) {
            dest.writeInt(1)
            dest.writeString(error)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OAuth2ITCredentialsResponse> =
            object : Parcelable.Creator<OAuth2ITCredentialsResponse> {
                override fun createFromParcel(source: Parcel): OAuth2ITCredentialsResponse =
                    OAuth2ITCredentialsResponse(source)

                override fun newArray(size: Int): Array<OAuth2ITCredentialsResponse?> = arrayOfNulls(size)
            }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is OAuth2ITCredentialsResponse)
            return false

        if (success != other.success)
            return false

        if (intentToLaunchForResult != other.intentToLaunchForResult)
            return false

        if (oAuth2ITData != other.oAuth2ITData)
            return false

        if (error != other.error)
            return false

        // A response that carried a throwable never equals its own parceled copy, because that
        // copy's throwable is null.
        if (throwable != other.throwable)
            return false

        return true
    }

    /**
     * Example: success false with everything else null stays 0 at each step. Success true with the
     * rest null gives 1, then 31, 961, 29791 and 923521.
     */
    override fun hashCode(): Int {
        var result: Int
        result = if (success) 1 else 0
        result = 31 * result + (intentToLaunchForResult?.hashCode() ?: 0)
        result = 31 * result + (oAuth2ITData?.hashCode() ?: 0)
        result = 31 * result + (error?.hashCode() ?: 0)
        result = 31 * result + (throwable?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OAuth2ITCredentialsResponse(success=$success, intentToLaunchForResult=$intentToLaunchForResult, oAuth2ITData=$oAuth2ITData, error=$error, throwable=$throwable)"
    }
}
