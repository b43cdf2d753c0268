package auth

import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil

/**
 * Whether the sign-in session runs in China. [isChinaEnabled] is read before the sign-in library is
 * initialised and tells it whether this build is the one for the China market; the other two ask
 * the signed-in account's environment (the preferred environment while nobody is signed in).
 */
class AuthSessionManager(private val chinaMarketBuild: Boolean = false) {

    fun isChinaEnabled(): Boolean = chinaMarketBuild

    fun isChinaRegion(): Boolean = MobileAuthUtil.isChinaEnvironment(AuthenticationHelper.getActiveAccount())

    /** Whether the current session is a China one, so China app stores and services are used. */
    fun currentSession(): Boolean = isChinaRegion()
}
