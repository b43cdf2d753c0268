/*
 * Defines the callbacks that fragments use to reach their host activity without depending on its
 * class: account and slide queries, web page events, and button actions. The members above the
 * sign-in group must be implemented. The rest do nothing by default, except isChinaEnvironment and
 * isLoggedIn, which derive their answers from getAccount.
 */
package app.auth

import android.webkit.WebView
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.ui.TermsOfUseFrag
import social.login.SocialLoginAppItem

// Removes dependency on specific activity implementation
// The sign-in activity and the delete-account activity both host these fragments; members that
// only one of them acts on do nothing by default.
interface MobileAuthFragmentListener {
    fun isMultiUser(): Boolean

    fun getAccount(): GarminAccount?

    fun showSlide(ndx: Int)

    fun getSlideCount(): Int

    fun onDismiss()

    fun onBackPressed()

    /**
     * Each page event passes the WebView, the URL and the SSO host.
     */
    fun onPageStarted(view: WebView, url: String, ssoHost: String)

    fun onPageFinished(view: WebView, url: String, ssoHost: String)

    fun onPageLoaded(view: WebView, url: String, ssoHost: String)

    // Sign-in screens
    fun onClickLoadSignIn() {}

    fun onClickLoadCreateAccount() {}

    fun onClickContinue() {}

    fun onClickSwitchAccounts() {}

    fun onClickSkipSignIn() {}

    fun onClickLoadCountrySelector() {}

    fun onClickSocialLoginApp(app: SocialLoginAppItem) {}

    fun onLinkClicked() {}

    fun onTermsOfUseBackPressed(flow: TermsOfUseFrag.Companion.Flow) {}

    fun onTermsOfUseApproval(flow: TermsOfUseFrag.Companion.Flow) {}

    /**
     * Passes the account, which may be null, to the utility, so the answer follows whatever
     * getAccount returns.
     */
    fun isChinaEnvironment(): Boolean = MobileAuthUtil.isChinaEnvironment(getAccount())

    // Delete-account screens
    fun onCancel() {}

    fun onCreateAccount() {}

    fun onSignIn() {}

    fun onLoginSuccess() {}

    fun onFlowComplete() {}

    fun onBackPressed2() {}

    /**
     * True whenever getAccount returns an account, so overriding getAccount also changes this
     * answer.
     */
    fun isLoggedIn(): Boolean = getAccount() != null

    fun showTermsOfUse(flow: TermsOfUseFrag.Companion.Flow) {}

    fun onTermsAccepted(flow: TermsOfUseFrag.Companion.Flow) {}

    fun onResult(item: SocialLoginAppItem) {}
}
