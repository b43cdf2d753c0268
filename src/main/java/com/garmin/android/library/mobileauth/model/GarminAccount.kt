package com.garmin.android.library.mobileauth.model

import org.json.JSONObject

/**
 * Models a user account.<br/>
 *
 * @param environment Environment enum value that the account is associated with
 * @param customerGuid Globally unique identifier for the account
 * @param customerName Name of account holder
 * @param customerImageUrl Link to the account holder's Connect profile image
 * @param connectData Connect data associated with the account
 * @param credentials Credentials used to sign into the account
 * @param systemAcctManaged Flag indicating whether the account is managed as a system account
 * @param mfaTokenData Multi-factor authentication token data associated with the account (may be null)
 */
class GarminAccount(
    val environment: GarminEnvironment,
    val customerGuid: String,
    var customerName: String,
    var customerImageUrl: String?,
    var connectData: ConnectData?,
    var credentials: Credentials?,
    var systemAcctManaged: Boolean,
    var mfaTokenData: MFATokenData?
) {
    // region Companion
    companion object {
        /**
         * JSON keys used with [GarminAccount.toJson].
         */
        enum class LibJsonKey(val keyName: String) {
            ENVIRONMENT("environment"),
            CUSTOMER_GUID("customerGUID"),
            CUSTOMER_NAME("customerName"),
            CUSTOMER_IMAGE_URL("customerImageURL")
        }
    }
    // endregion

    /**
     * Converts the [GarminAccount] instance to JSON format using a specified set of keys. See [LibJsonKey] for
     * definitions.
     *
     * @param includeCredentials Boolean indicating whether authorization credentials should be added to the result
     * @return JSON representation of the [GarminAccount] object
     */
    fun toJson(includeCredentials: Boolean = true): JSONObject {
        val json = JSONObject()

        // The environment is stored by enum name, so renaming a GarminEnvironment constant changes
        // the stored value.
        json.put(LibJsonKey.ENVIRONMENT.keyName, environment.name)
        json.put(LibJsonKey.CUSTOMER_GUID.keyName, customerGuid)
        json.put(LibJsonKey.CUSTOMER_NAME.keyName, customerName)
        // The image URL and connect data keys are left out entirely when null, so a reader must
        // treat a missing key as null.
        customerImageUrl?.also { json.put(LibJsonKey.CUSTOMER_IMAGE_URL.keyName, it) }
        // Connect data is nested under the key that ConnectData's own LibJsonKey defines, so it
        // has no entry in this enum.
        connectData?.also { json.put(ConnectData.Companion.LibJsonKey.ROOT.keyName, it.toJson()) }

        // With includeCredentials false, the result has no credentials entry and no MFA token
        // entry.
        if (includeCredentials) {
            credentials?.also { json.put(Credentials.Companion.LibJsonKey.ROOT.keyName, it.toJson()) }
            mfaTokenData?.also { json.put(MFATokenData.Companion.LibJsonKey.ROOT.keyName, it.toJson()) }
        }

        return json
    }

    /**
     * Returns `true` if the this [GarminAccount] instance and [other] contain the same data.
     *
     * @param other [GarminAccount] instance to compare for equality against this instance
     * @return `true` if both [GarminAccount] instances contain the same data
     */
    override fun equals(other: Any?): Boolean {
        // equals and hashCode use the same eight fields. Add any new property to both, or equal
        // accounts could hash differently.
        if (this === other) return true
        if (other !is GarminAccount) return false
        if (environment != other.environment) return false
        if (customerGuid != other.customerGuid) return false
        if (customerName != other.customerName) return false
        if (customerImageUrl != other.customerImageUrl) return false
        if (connectData != other.connectData) return false
        if (credentials != other.credentials) return false
        if (systemAcctManaged != other.systemAcctManaged) return false
        if (mfaTokenData != other.mfaTokenData) return false
        return true
    }

    /**
     * Returns the hash code value for [GarminAccount].
     *
     * @return the hashCode based on values in the [GarminAccount] instance
     */
    override fun hashCode(): Int {
        var result = environment.hashCode()
        result = 31 * result + customerGuid.hashCode()
        result = 31 * result + customerName.hashCode()
        result = 31 * result + (customerImageUrl?.hashCode() ?: 0)
        result = 31 * result + (connectData?.hashCode() ?: 0)
        result = 31 * result + (credentials?.hashCode() ?: 0)
        result = 31 * result + (if (systemAcctManaged) 1 else 0)
        result = 31 * result + (mfaTokenData?.hashCode() ?: 0)
        return result
    }

    /**
     * Returns a string representation of [GarminAccount]. The set of JSON data returned is formatted using a 4 space
     * indentation.
     *
     * @return The string representation of [GarminAccount]
     */
    override fun toString(): String {
        // systemAcctManaged is printed separately because toJson never writes it. toJson() runs
        // with includeCredentials = true, so any credentials and MFA entries are included.
        return "systemAcctManaged -> $systemAcctManaged\n\n${toJson().toString(4)}"
    }
}
