package ui.messages.contacts

import android.content.Context
import android.telephony.TelephonyManager
import android.util.Patterns
import com.garmin.explore.database.inreach.messages.tables.SpecialAddress
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import app.di.providers.specialAddressName
import ui.messages.models.AddressModel
import java.util.Locale

/**
 * Address types: 0 phone number, 1 inReach address, 2 e-mail address,
 * 4 MapShare, 5 Facebook, 6 Twitter.
 */
class AddressFormatter(private val context: Context) {

    /**
     * Computed once per formatter, on first use; a later change of network country is not picked
     * up.
     */
    val countryCode: String by lazy {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // An empty network ISO falls back to the default locale's country.
        val countryCode = telephonyManager?.networkCountryIso?.takeIf { it.isNotEmpty() }
            ?: Locale.getDefault()?.country
            ?: Locale.US.country

        // Locale.US keeps the upper-casing independent of the device language.
        countryCode.uppercase(Locale.US)
    }

    /**
     * Formats a raw address string based on its type.
     * Addresses of other types are returned unchanged.
     */
    fun formatAddress(rawAddress: String, addressType: Int): String {
        return when (addressType) {
            0 -> formatPhoneNumber(rawAddress)
            1 -> formatInreachAddress(rawAddress)
            else -> rawAddress
        }
    }

    /**
     * Rewrites addresses on the legacy domain to the current domain.
     */
    fun formatInreachAddress(rawAddress: String): String {
        // Only addresses on the legacy domain are rewritten; anything else comes back unchanged.
        return if (LEGACY_DOMAIN_REGEX.matches(rawAddress)) {
            LEGACY_DOMAIN_REGEX.replace(rawAddress) { match ->
                match.groupValues[1] + "satmessage.example"
            }
        } else {
            rawAddress
        }
    }

    /**
     * Formats a phone number into E164 format if valid.
     */
    fun formatPhoneNumber(rawNumber: String): String {
        val phoneNumberUtil = PhoneNumberUtil.getInstance()

        // Numbers are read against the device country, so a national number without a prefix takes
        // that country's calling code.
        val phoneNumberUtil2 = try {
            phoneNumberUtil.parse(rawNumber, countryCode)
        } catch (e: NumberParseException) {
            // Input that throws NumberParseException is returned as typed.
            return rawNumber
        }

        // Only numbers passing this check are rewritten to E164; others stay raw.
        return if (phoneNumberUtil.isValidNumber(phoneNumberUtil2)) {
            phoneNumberUtil.format(phoneNumberUtil2, PhoneNumberUtil.PhoneNumberFormat.E164)
        } else rawNumber
    }

    /**
     * Checks if the address has a valid phone number
     */
    fun isPhoneNumber(rawAddress: String): Boolean {
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        val phoneNumberUtil2 = try {
            phoneNumberUtil.parse(rawAddress, countryCode)
        } catch (e: NumberParseException) {
            null
        }
        return phoneNumberUtil2 != null && phoneNumberUtil.isValidNumber(phoneNumberUtil2)
    }

    /**
     * Checks if the address is an email address
     */
    fun isEmailAddress(rawAddress: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(rawAddress).matches()

    /**
     * Checks if the address is an inreach address
     */
    fun isInreachAddress(rawAddress: String): Boolean = CURRENT_DOMAIN_REGEX.matches(rawAddress) || LEGACY_DOMAIN_REGEX.matches(rawAddress)

    /**
     * Returns the address type: 3 for an empty string, -1 when no type matches
     */
    fun getAddressType(rawString: String): Int = when {
        // Phone is checked first, so a string matching several patterns is reported as type 0.
        isPhoneNumber(rawString) -> 0
        isInreachAddress(rawString) -> 1
        isEmailAddress(rawString) -> 2
        // Only reached when no pattern matched.
        rawString.isEmpty() -> 3
        else -> -1
    }

    /**
     * Builds an address model depending on the format, or returns null for a blank string
     */
    fun toAddressModel(rawString: String): AddressModel? {
        var type: Int? = null
        var phoneNumber: String? = null
        var inreachAddress: String? = null
        var emailAddress: String? = null
        when {
            // Unlike getAddressType, the inReach check runs before the phone check here.
            isInreachAddress(rawString) -> {
                type = 1
                inreachAddress = formatAddress(rawString, 1)
            }

            isPhoneNumber(rawString) -> {
                type = 0
                phoneNumber = formatAddress(rawString, 0)
            }

            isEmailAddress(rawString) -> {
                type = 2
                emailAddress = formatAddress(rawString, 2)
            }

            // Non-blank text matching no pattern still yields a model of type -1; blank text
            // leaves type null and the result null.
            rawString.isNotBlank() -> type = -1
        }

        return type?.let {
            AddressModel(
                // Falls back to the raw string when no formatted value was produced
                phoneNumber ?: inreachAddress ?: emailAddress ?: rawString,
                null,
                it,
            )
        }
    }

    /**
     * Checks if the address is set but does not match the address type
     */
    fun isInvalidAddress(address: String?, addressType: Int) =
        !address.isNullOrBlank() && !matchesAddressType(address, addressType)

    /**
     * Checks if the address matches the targetAddressType
     */
    fun matchesAddressType(rawAddress: String?, addressType: Int): Boolean = when {
        // So isInvalidAddress treats an unset address as valid.
        rawAddress.isNullOrBlank() -> false // a null or blank string does not match anything
        else -> when (addressType) {
            0 -> isPhoneNumber(rawAddress)
            1 -> isInreachAddress(rawAddress)
            2 -> isEmailAddress(rawAddress)
            // Types 4 to 6 match only the exact special address name; type 3 and unknown types
            // never match.
            4 -> rawAddress == SpecialAddress.MAPSHARE.specialAddressName()
            5 -> rawAddress == SpecialAddress.FACEBOOK.specialAddressName()
            6 -> rawAddress == SpecialAddress.TWITTER.specialAddressName()
            else -> false
        }
    }

    companion object {
        /**
         * Not anchored; the local part is limited to 1 to 256 characters and matching ignores
         * case.
         */
        private val LEGACY_DOMAIN_REGEX =
            Regex("([a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@)(legacy-satmessage\\.example)", RegexOption.IGNORE_CASE)
        private val CURRENT_DOMAIN_REGEX =
            Regex("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@satmessage\\.example", RegexOption.IGNORE_CASE)
    }
}
