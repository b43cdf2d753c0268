/*
 * Carries the outcome of an OAuth2 DI credentials request as a Parcelable. writeToParcel puts a
 * 1/0 presence flag before each optional field. The Parcel constructor reads those flags in the
 * same order, so the two must change together. The throwable is never written, so an object
 * rebuilt through CREATOR always has a null throwable. An empty error string also comes back as
 * null.
 */
package com.garmin.android.library.mobileauth.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * Parcelable result of a request for OAuth2 DI credentials
 *
 * @property success whether the request succeeded
 * @property oAuth2DIData nullable OAuth2DIData
 * @property error nullable error string
 * @property throwable nullable error; not written to the parcel
 */
class OAuth2DICredentialsResponse(
    val success: Boolean,
    val oAuth2DIData: OAuth2DIData?,
    val error: String?,
    val throwable: Throwable? = null
) : Parcelable {

    // /////////////////////////////////////////////////////////////////////////
    // Parcelable
    // /////////////////////////////////////////////////////////////////////////
    constructor(source: Parcel) : this(
        source.readInt() == 1,
        if (source.readInt() == 1) source.readParcelable<OAuth2DIData>(OAuth2DIData::class.java.classLoader) else null,
        if (source.readInt() == 1) source.readString() else null,
        null
    )

    /**
     * Layout is success as 1/0, then 1 plus the OAuth2DIData or 0, then 1 plus the error string or
     * 0; the Parcel constructor reads these in this exact order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (success) 1 else 0)
        oAuth2DIData?.let {
            dest.writeInt(1)
            dest.writeParcelable(it, 0)
        } ?: dest.writeInt(0)
        // TextUtils.isEmpty treats null and "" alike, so an empty error is written as absent and
        // reads back as null.
        if (!TextUtils.isEmpty(error)) {
            dest.writeInt(1)
            dest.writeString(error)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is OAuth2DICredentialsResponse)
            return false

        if (success != other.success)
            return false

        if (oAuth2DIData != other.oAuth2DIData)
            return false

        if (error != other.error)
            return false

        // Throwable keeps identity equality, so a response holding a throwable only equals one
        // sharing that same instance. Its parceled copy, whose throwable is null, never equals it.
        if (throwable != other.throwable)
            return false

        return true
    }

    /**
     * Example: success true with every other field null gives 1, then 31, 961 and 29791.
     */
    override fun hashCode(): Int {
        var result: Int
        result = if (success) 1 else 0
        result = 31 * result + (oAuth2DIData?.hashCode() ?: 0)
        result = 31 * result + (error?.hashCode() ?: 0)
        result = 31 * result + (throwable?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OAuth2DICredentialsResponse(success=$success, oAuth2DIData=$oAuth2DIData, error=$error, throwable=$throwable)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OAuth2DICredentialsResponse> =
            object : Parcelable.Creator<OAuth2DICredentialsResponse> {
                override fun createFromParcel(source: Parcel): OAuth2DICredentialsResponse =
                    OAuth2DICredentialsResponse(source)

                override fun newArray(size: Int): Array<OAuth2DICredentialsResponse?> = arrayOfNulls(size)
            }
    }
}
