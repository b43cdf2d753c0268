/*
 * Login and terms-of-use callbacks with empty default bodies, so an implementer overrides only the
 * events it handles.
 */
package mobileauth

import app.auth.MobileAuthFragmentListener
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.ui.TermsOfUseFrag
import social.login.SocialLoginAppItem

interface MobileAuthCallbacks : MobileAuthFragmentListener {
    fun onLoginStarted() {}
    /**
     * By default no account is reported.
     */
    override fun getAccount(): GarminAccount? = null
    fun onLoginSucceeded() {}
    fun onLoginFailed() {}
    fun onTermsAccepted() {}
    fun onTermsDeclined() {}

    /**
     * Both boolean queries default to false, so an implementer that overrides neither reports no
     * linked account and no active session.
     */
    fun isAccountLinked(): Boolean {
        return false
    }
    fun onAppAttached(app: SocialLoginAppItem) {}
    fun onResume() {}
    fun isSessionActive(): Boolean {
        return false
    }
    fun onTermsFlowStarted(flow: TermsOfUseFrag.Companion.Flow) {}
    fun onTermsFlowCompleted(flow: TermsOfUseFrag.Companion.Flow) {}
}
