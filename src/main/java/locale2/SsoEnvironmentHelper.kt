package locale2

import android.content.Context
import android.telephony.TelephonyManager
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import java.util.Locale

/**
 * Where the user is, as the sign-in environment and the country lookups read it from the device: the country of the
 * app's locale, the country of the SIM, and the sign-in environment that serves that country.
 */
object SsoEnvironmentHelper {
    /** The country code of the app's current locale; empty when the locale names no country. */
    @JvmStatic
    fun getCountryCode(context: Context): String? = LocaleUtils.getLocale(context)?.country

    /** The SIM's country, upper case; without a SIM country, the country of the default locale. */
    @JvmStatic
    fun getUserCountry(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val simCountry = telephonyManager?.simCountryIso
        return if (!simCountry.isNullOrEmpty()) simCountry.uppercase(Locale.US) else Locale.getDefault().country
    }

    /** Users in China sign in through the China environment; everyone else through production. */
    @JvmStatic
    fun getSsoEnvironment(context: Context): ConnectEnvironment =
        if (getUserCountry(context) == "CN") ConnectEnvironment.CHINA else ConnectEnvironment.PROD
}
