/*
 * Web fragment that opens a single sign-on login page. newInstance stores the token, service and
 * MFA flag in the argument bundle. buildStartUrl later reads them back and combines them with
 * values inherited from the base fragment. Back navigation goes to the hosting activity, while
 * goBackIfPossible steps back through the web history.
 */
package mobileauth

import android.os.Bundle
import android.view.View
import com.garmin.android.library.mobileauth.ui.MobileAuthBaseActivity
import com.garmin.android.library.mobileauth.ui.MobileAuthAbstractWebFrag
import com.garmin.android.library.mobileauth.ui.mfa.MFAFlowActivity
import java.net.URLEncoder

class SsoLoginFrag : MobileAuthAbstractWebFrag() {

    companion object {
        fun newInstance(
            loginToken: String,
            service: String,
            permanentMFA: Boolean
        ): SsoLoginFrag {
            val fragment = SsoLoginFrag()
            val args = Bundle(2)
            args.putString("loginToken", loginToken)
            args.putString("service", service)
            args.putBoolean("permanentMFA", permanentMFA)
            fragment.arguments = args
            return fragment
        }
    }

    override fun usesBackgroundImage(): Boolean { return config.isBackgroundImageEnabled() }

    override fun usesBlurOverlay(): Boolean { return config.isBlurOverlayEnabled() }
    override val title: String get() = ""
    override fun buildStartUrl(): String {
        // requireArguments throws if the fragment was created without arguments. Only service and
        // cssUrl are URL-encoded; the token and other values are inserted as is. The flag appears
        // as the text true or false. consentParams is appended directly, so it has to carry its
        // own separators.
        return environmentId + "/sso/login?logintoken=" +
                requireArguments().getString("loginToken") +
                "&performMFACheck=true&permanentMFA=" +
                requireArguments().getBoolean("permanentMFA") +
                "&mobile=true&locale=" +
                appVersion + "&clientId=" +
                clientId +
                "&service=" +
                URLEncoder.encode(
                    requireArguments().getString("service"),
                    "UTF-8"
                ) + "&cssUrl=" +
                URLEncoder.encode(cssUrl, "UTF-8") +
                consentParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as MobileAuthBaseActivity).showProgressSpinner()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onBackNavigated() {
        (activity as MFAFlowActivity).onBackPressed()
    }
    /**
     * Returns true when the web view took the back step, and false when there is no history, so
     * the caller can handle back itself.
     */
    fun goBackIfPossible(): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

}
