/*
 * Creates an EphemerisDataHandler for a device, passing it the app context and an AuthDelegate.
 * The delegate answers the handler's questions about network availability, environment, access
 * token and credential refresh. The default delegate reads connectivity from the system
 * ConnectivityManager and takes the environment and credentials from AuthenticationHelper. Callers
 * and tests can pass a different delegate instead.
 */
package ephemeris

import android.content.Context
import android.net.ConnectivityManager
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.exception.RateLimitException
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.net.ephemeris.gdi.EphemerisDataHandler
import gfdi.messaging.DeviceInfo

object EphemerisHandlers {
    @JvmStatic
    fun createEphemerisDataHandler(
        deviceInfo: DeviceInfo,
        appContext: Context,
        authDelegate: AuthDelegate = DefaultAuthDelegate()
    ): EphemerisDataHandler =
        EphemerisDataHandler(appContext, authDelegate, deviceInfo)

    interface AuthDelegate {
        fun isNetworkAvailable(context: Context): Boolean
        // @Throws makes Java callers handle RateLimitException from a refresh.
        @Throws(RateLimitException::class)
        fun refreshAuthentication()
        fun getEnvironment(): GarminEnvironment
        fun getAccessToken(): String?
    }

    class DefaultAuthDelegate: AuthDelegate {
        /**
         * Returns true only when an active network exists and reports both available and
         * connected. With no active network, the result is false.
         */
        override fun isNetworkAvailable(context: Context) =
            (context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo.let {
                it != null && it.isAvailable && it.isConnected
            }
        @Throws(RateLimitException::class)
        override fun refreshAuthentication() {
            AuthenticationHelper.refreshOAuth2ITCredentials()
        }
        override fun getEnvironment(): GarminEnvironment = AuthenticationHelper.preferredUserEnvironment
        /**
         * Returns null when the stored credentials carry no OAuth2 IT data.
         */
        override fun getAccessToken(): String? = AuthenticationHelper.getOAuth2ITCredentials().oAuth2ITData?.accessToken
    }
}
