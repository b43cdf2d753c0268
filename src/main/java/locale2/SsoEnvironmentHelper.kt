package locale2

import android.content.Context
import android.telephony.TelephonyManager
import auth2.toConnectEnvironment
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import java.util.Locale

/**
 * The user's country as the phone tells it (SIM, then the app's locale) and the sign-in
 * environment that the sign-in library prefers.
 */
object SsoEnvironmentHelper {

    /** The country of the app's locale, upper case; null when the locale names none. */
    @JvmStatic
    fun getCountryCode(context: Context): String? =
        LocaleUtils.getLocale(context).country.takeIf { it.isNotEmpty() }?.uppercase(Locale.US)

    /** The SIM's country, else the locale's, else the default locale's; upper case. */
    @JvmStatic
    fun getUserCountry(context: Context): String {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val simCountry = telephony?.simCountryIso
        return if (!simCountry.isNullOrEmpty()) {
            simCountry.uppercase(Locale.US)
        } else {
            getCountryCode(context) ?: Locale.getDefault().country.uppercase(Locale.US)
        }
    }

    @JvmStatic
    fun getSsoEnvironment(context: Context): ConnectEnvironment =
        AuthenticationHelper.getPreferredUserEnvironment().toConnectEnvironment()
}
