package social.login

import android.app.Activity
import com.garmin.android.library.mobileauth.model.GarminEnvironment

/**
 * Provider for starting social account logins.
 */
interface SocialLoginProvider {
    /**
     * Will start a login with the selected app.
     * @param app The [SocialLoginAppItem] to start login with.
     * @param onResult Callback with the result of the login.
     */
    fun startLogin(activity: Activity, app : SocialLoginAppItem, onResult: (String) -> Unit)

    /**
     * Deprecation warnings raised by this signature are suppressed; the returned apps depend on
     * the given environment.
     */
    @Suppress("deprecation")
    fun getLoginApps(env : GarminEnvironment) : List<SocialLoginAppItem>
}
