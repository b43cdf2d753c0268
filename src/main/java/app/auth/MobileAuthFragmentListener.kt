package app.auth

import android.webkit.WebView
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.ui.TermsOfUseFrag
import social.login.SocialLoginAppItem

// Removes dependency on specific activity implementation
interface MobileAuthFragmentListener {
    fun isMultiUser(): Boolean

    val account: GarminAccount

    /**
     * ndx is the index of the branding image now shown. BrandingFrag reports 0 for a single image
     * and the drawable's index while cycling.
     */
    fun showSlide(ndx: Int)

    val slideCount: Int

    fun onCancel()

    fun onCreateAccount()

    fun onDismiss()

    fun onSignIn()

    fun onLoginSuccess()

    fun showTermsOfUse(flow: TermsOfUseFrag.Companion.Flow)

    fun onBackPressed2()

    fun isLoggedIn(): Boolean

    fun onTermsAccepted(flow: TermsOfUseFrag.Companion.Flow)

    fun onClose()

    fun onResult(item: SocialLoginAppItem)

    fun onPageStarted(view: WebView, url: String, title: String)

    fun onPageFinished(view: WebView, url: String, title: String)

    fun onPageLoaded(view: WebView, url: String, title: String)
}
