package countrycode

import android.content.Context
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import java.util.Locale

/**
 * Keeps the user's country code (ISO 3166 alpha-2, upper case) chosen in the sign-in screens or found by the
 * location lookup, and maps a country to its sign-in environment: China to CHINA, any other to PROD.
 */
object CountryCodeHelper {

    private const val PREFS_NAME = "country.code.helper"
    private const val KEY_COUNTRY_CODE = "country.code"

    /** The base URL of the geolocation service of the given environment. */
    @JvmStatic
    fun getBaseUrl(environment: ConnectEnvironment): String = "https://${environment.hostName}"

    @JvmStatic
    fun saveCountry(context: Context, countryCode: String) {
        prefs(context).edit().putString(KEY_COUNTRY_CODE, countryCode.uppercase(Locale.US)).apply()
    }

    @JvmStatic
    fun setCountryCode(context: Context, countryCode: String) = saveCountry(context, countryCode)

    /** The saved country, or defaultCountry when none was saved. */
    @JvmStatic
    fun savedCountry(context: Context, defaultCountry: String?): String? =
        prefs(context).getString(KEY_COUNTRY_CODE, null) ?: defaultCountry

    /** The saved country, or the given one (for example the default locale's) when none was saved. */
    @JvmStatic
    fun resolveCountry(context: Context, countryCode: String): String = savedCountry(context, countryCode) ?: countryCode

    @JvmStatic
    fun isChinaLocation(context: Context): Boolean =
        Locale.CHINA.country.equals(savedCountry(context, null), ignoreCase = true)

    @JvmStatic
    fun countryOf(countryCode: String): GarminEnvironment =
        if (Locale.CHINA.country.equals(countryCode, ignoreCase = true)) GarminEnvironment.CHINA else GarminEnvironment.PROD

    private fun prefs(context: Context) = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
