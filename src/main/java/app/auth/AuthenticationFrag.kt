/*
 * Builds the address of the embedded sign-in web widget and supplies the title, back handling and
 * background options that the base web fragment asks for. The query parameters depend on the
 * environment and on multi-user mode. The companion helper works out the title from resources and
 * an environment without needing a fragment instance. Back navigation casts the host to
 * AuthenticationActivity, so the fragment must be hosted there.
 */
package app.auth

import com.garmin.android.apps.explore.R.string as StringIds
import android.content.res.Resources
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.ui.AuthenticationActivity
import com.garmin.android.library.mobileauth.ui.MobileAuthAbstractWebFrag
import java.net.URLEncoder

/**
 * This is the main authentication (sign-in) fragment.
 */
class AuthenticationFrag : MobileAuthAbstractWebFrag() {
    companion object {
        /**
         * Takes the sign-in button text and hands it, with the environment, to the region-suffix
         * helper, which decides what gets appended.
         */
        fun titleFor(resources: Resources, environment: GarminEnvironment) : CharSequence {
            val baseTitle = resources.getString(StringIds.txt_sign_in_button)
            return MobileAuthUtil.appendChinaRegionSuffix(resources,
                baseTitle,
                environment
            )
        }
    }

    override val title: CharSequence
        get() = titleFor(resources, environment)

    override fun buildStartUrl(): String {
        var multiUserParams = "" // if NOT set
        var socialLoginParam = ""
        // Copied into a local val so that the null check below can smart-cast it.
        val multiUserMode = multiUserMode
        // China environments win: social login is turned off, and neither the email lock nor the
        // consent parameters are added.
        if (environment === GarminEnvironment.CHINA
            || environment === GarminEnvironment.CHINA_TEST) {
            socialLoginParam = "&socialEnabled=false"
        } else {
            if (multiUserMode != null && multiUserMode.signInLockToEmailAddress != null) {
                val emailAddress = multiUserMode.signInLockToEmailAddress
                multiUserParams = "&lockToEmailAddress=" + URLEncoder.encode(emailAddress, "UTF-8")
            } else {
                multiUserParams += consentParams // if set
            }
        }
        // Parameters are joined in a fixed order. The social-login and multi-user parts come last
        // and stay empty strings when they don't apply.
        val urlPre = "$environmentId/sso/embed?clientId=$clientId&locale="
        var url = urlPre + appVersion
        url += "&gauthHost=$environmentId/sso"
        url += "&reauth=true&mobile=true"
        url += "&id=gauth-widget&embedWidget=true&createAccountShown=false&displayNameShown=false"
        url += "&showPassword=" + sessionEnabled
        url += "&mfaRequired=" + privacyEnabled
        url += "&cssUrl=" + cssUrl
        url += socialLoginParam
        url += multiUserParams
        return url
    }

    override fun onBackNavigated() {
        (activity as AuthenticationActivity).onBackPressed()
    }

    override fun usesBackgroundImage(): Boolean {
        return config.isSignInBackgroundEnabled()
    }

    override fun usesBlurOverlay(): Boolean {
        return config.isSignInBlurEnabled()
    }

    // Goes back inside the web view while it shows the support site.
    fun goBackInWebView(): Boolean {
        // Returns true only when it actually stepped back, so the caller can fall through to
        // normal back handling otherwise.
        val b = currentUrl.contains("support.garmin.com", false) && webView.canGoBack()
        if (b) {
            webView.goBack()
        }
        return b
    }
}
