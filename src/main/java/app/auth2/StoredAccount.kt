/*
 * Turns a stored JSON string back into an account object. The JSON is parsed on each call, and the
 * system-account flag is passed through as it was given. Missing optional parts become null or
 * empty values. A missing environment or customer name, or an unknown environment name, makes the
 * call throw.
 */
package app.auth2

import com.garmin.android.library.mobileauth.model.ConnectData
import com.garmin.android.library.mobileauth.model.Credentials
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.MFATokenData
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData
import com.garmin.android.library.mobileauth.model.OAuth2DIData
import com.garmin.android.library.mobileauth.model.OAuth2ITData
import org.json.JSONObject

/**
 * Holds only the raw text. Nothing is parsed until `toGarminAccount` is called.
 */
internal class StoredAccount(
    private val isSystemAccManaged: Boolean,
    private val data: String
) {

    /**
     * The customer GUID is passed in so the IT data can be tied to the account it is parsed with.
     */
    private fun parseCredentials(customerGUID: String, o: JSONObject): Credentials? {
        val credentialsObject = o.optJSONObject(Credentials.Companion.LibJsonKey.ROOT.keyName)
        if (credentialsObject != null) {
            val oAuth1ConnectData = OAuth1ConnectData.fromJson(credentialsObject)
            val oAuth2DIData = OAuth2DIData.fromJson(credentialsObject)
            val oAuth2ITData = OAuth2ITData.fromJson(credentialsObject, customerGUID)
            // Returns null unless at least one of the three credential types was parsed. For
            // example, a credentials object with only DI data gives Credentials with null OAuth1
            // and IT parts.
            if (oAuth1ConnectData != null || oAuth2ITData != null || oAuth2DIData != null) {
                return Credentials(oAuth1ConnectData, oAuth2ITData, oAuth2DIData)
            }
        }
        return null
    }

    /**
     * A missing or blank image URL becomes null rather than an empty string.
     */
    private fun parseCustomerImageUrl(o: JSONObject): String? =
        o.optString(GarminAccount.Companion.LibJsonKey.CUSTOMER_IMAGE_URL.keyName).let {
            if (it.isNullOrBlank()) null else it
        }

    /**
     * A missing customer GUID becomes "". The environment and customer name use getString, which
     * throws when either key is absent.
     */
    fun toGarminAccount(): GarminAccount =
        JSONObject(data).let { o ->
            val customerGUID = o.optString(GarminAccount.Companion.LibJsonKey.CUSTOMER_GUID.keyName, "")
            // GarminEnvironment.valueOf throws IllegalArgumentException when the stored name
            // matches no constant.
            GarminAccount(
                environment = o
                    .getString(GarminAccount.Companion.LibJsonKey.ENVIRONMENT.keyName)
                    .let { GarminEnvironment.valueOf(it) },
                customerGuid = customerGUID,
                customerName = o.getString(GarminAccount.Companion.LibJsonKey.CUSTOMER_NAME.keyName),
                customerImageUrl = parseCustomerImageUrl(o),
                connectData = ConnectData.fromJson(o),
                credentials = parseCredentials(customerGUID, o),
                systemAcctManaged = isSystemAccManaged,
                mfaTokenData = MFATokenData.fromJson(o)
            )
        }
}
