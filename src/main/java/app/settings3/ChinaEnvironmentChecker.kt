/*
 * Reports whether the active account is in the China or China test environment; with no active
 * account the environment is null and the result is false.
 */
package app.settings3

import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.model.GarminEnvironment

object ChinaEnvironmentChecker {
    fun isChinaEnvironment(): Boolean {
        val activeEnvironment = AuthenticationHelper.getActiveAccount()?.environment
        return activeEnvironment == GarminEnvironment.CHINA || activeEnvironment == GarminEnvironment.CHINA_TEST
    }
}
