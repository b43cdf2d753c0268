package com.garmin.android.library.mobileauth.model

import org.json.JSONException
import org.json.JSONObject

/**
 * Tokenized data related to multi-factor authentication for the account.
 *
 * @param tokenVal Multi-factor authentication token value
 * @param tokenExpiryUtc UTC token expiry date
 */
class MFATokenData(
    val tokenVal: String? = null,
    val tokenExpiryUtc: Long? = null
) {
    // region Companion

    companion object {
        /**
         * Returns an [MFATokenData] instance parsed from the [json] object
         * specified. If the specified [json] object has no root entry the
         * returned value will be null.
         *
         * @return MFATokenData instance or null if [json] has no root entry
         */
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): MFATokenData? {
            // A missing root entry gives null. A root without either field makes getString or
            // getLong throw JSONException.
            json.optJSONObject(LibJsonKey.ROOT.keyName)
                ?.run {
                    // This return exits fromJson itself, so the elvis branch runs only when the
                    // root object is absent.
                    return MFATokenData(
                        getString(LibJsonKey.TOKEN_VAL.keyName),
                        getLong(LibJsonKey.TOKEN_EXPIRY_UTC.keyName)
                    )
                }
                ?: return null
        }

        /**
         * JSON keys used with [toJson] and [fromJson].
         */
        enum class LibJsonKey(val keyName: String) {
            ROOT("mfaTokenData"),
            TOKEN_VAL("tokenVal"),
            TOKEN_EXPIRY_UTC("tokenExpiryUTC")
        }
    }

    // endregion

    /**
     * Convert the data contained within the [MFATokenData]
     * instance to JSON format using a specified set of keys. See [LibJsonKey]
     * for definitions.
     *
     * @return JSON representation of the [MFATokenData] object
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject =
        JSONObject().apply {
            // JSONObject.put with a null value removes the key, so null fields are left out rather
            // than written as JSON null. This object has no root wrapper; GarminAccount nests it
            // under ROOT.
            put(LibJsonKey.TOKEN_VAL.keyName, tokenVal)
            put(LibJsonKey.TOKEN_EXPIRY_UTC.keyName, tokenExpiryUtc)
        }

    /**
     * Indicates if the [MFATokenData] instance is valid. [MFATokenData]
     * is valid if {@see [tokenVal]} is not null or blank and {@see [tokenExpiryUtc]} is not null
     *
     * @return **true** if [MFATokenData] instance is valid, **false** otherwise
     */
    val isValid: Boolean
        get() = (!tokenVal.isNullOrBlank() && (tokenExpiryUtc != null))

    /**
     * Returns `true` if this [MFATokenData] instance and [other] contain the
     * same data.
     *
     * @param other [MFATokenData] instance to compare for equality against this instance
     * @return `true` if both [MFATokenData] instances contain the same data
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is MFATokenData) return false

        if (tokenVal != other.tokenVal) return false

        if (tokenExpiryUtc != other.tokenExpiryUtc) return false

        return true
    }

    /**
     * Returns the hash code value for [MFATokenData].
     *
     * @return the hashCode based on values in the [MFATokenData] instance
     */
    override fun hashCode(): Int {
        // Null fields hash as 0, which matches equals treating two nulls as equal.
        var result = tokenVal?.hashCode() ?: 0

        result = 31 * result + (tokenExpiryUtc?.hashCode() ?: 0)

        return result
    }

    /**
     * Returns a string representation of [MFATokenData].
     *
     * @return The string representation of [MFATokenData]
     */
    override fun toString(): String {
        return buildString {
            append("MFATokenData(")
            append("${LibJsonKey.TOKEN_VAL.keyName}=$tokenVal, ")
            append("${LibJsonKey.TOKEN_EXPIRY_UTC.keyName}=$tokenExpiryUtc")
            append(")")
        }
    }
}
