/*
 * Runs an account-deletion flow inside a web fragment and reports the outcome to the calling
 * activity through its result code. createIntent packs the environment, customer GUID, email and
 * debug flag into extras, and onCreate reads them back before adding DeleteAccountFrag, whose page
 * callbacks drive the rest. On a sign-in page it injects a script that prefills the email and
 * hides two page elements. On a URL carrying a ticket it hides the fragment while the SSO cookie
 * GUID is compared with the stored GUID, and on the thank-you page it stops loading and schedules
 * the local account to be cleared. A GUID mismatch finishes with RESULT_FIRST_USER and a back
 * press with RESULT_CANCELED.
 */
package com.garmin.android.library.mobileauth.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import app.auth.DeleteAccountFrag
import app.auth.MobileAuthFragmentListener
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.MultiUserMode
import com.garmin.android.library.mobileauth.model.MultiUserModeFlow
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.slf4j.Logger
import social.login.SocialLoginAppItem

/**
 * Activity that hosts the account deletion web flow.
 */
internal open class DeleteAccountActivity : MobileAuthBaseActivity(), MobileAuthFragmentListener {

    companion object {
        /**
         * Builds the launch intent, and its extra keys must match the ones onCreate checks,
         * because a missing key makes the activity log an error and finish. A null email is stored
         * as an empty string so the extra is always present, and an empty email turns off
         * prefilling. Example: lockLandscapeOrientation = true targets
         * DeleteAccountActivityLandscape instead of this class.
         */
        fun createIntent(
            activityContext: Context,
            lockLandscapeOrientation: Boolean,
            isAppDebugBuild: Boolean,
            env: GarminEnvironment,
            customerGUID: String,
            customerEmail: String?,
        ): Intent {

            val targetActivity =
                if (lockLandscapeOrientation) DeleteAccountActivityLandscape::class.java
                else DeleteAccountActivity::class.java
            return Intent(activityContext, targetActivity).apply {
                putExtra("is.app.debug.build", isAppDebugBuild)
                putExtra("environment", env.name)
                putExtra("customer.guid", customerGUID)
                putExtra("customer.email", customerEmail ?: "")
                putExtra(
                    "multi.user.mode", MultiUserMode(env, MultiUserModeFlow.DELETE_ACCOUNT)
                )
            }
        }
    }

    private val logger: Logger by lazy { MobileAuthUtil.getNamedLogger("DeleteAccountActivity") }
    /**
     * Assigned only in onCreate when every required extra exists; reading any of these lateinit
     * fields before that throws UninitializedPropertyAccessException.
     */
    private lateinit var environment: GarminEnvironment
    private lateinit var customerGuid: String

    private lateinit var customerEmail: String


    /**
     * With zero slides, the slide callback below is empty.
     */
    override fun getSlideCount(): Int = 0

    override fun showSlide(position: Int) {
        // No-op
    }

    /**
     * A back press ends the whole flow with RESULT_CANCELED.
     */
    override fun onBackPressed() {
        finishWithResult(Activity.RESULT_CANCELED)
    }

    override fun onBackPressed2() {
        // No-op
    }

    override fun onDismiss() {
        // No-op
    }


    override fun getAccount(): GarminAccount? = AuthenticationHelper.getActiveAccount()

    /**
     * Counts as logged in whenever AuthenticationHelper reports an active account.
     */
    override fun isLoggedIn(): Boolean = getAccount() != null

    override fun onFlowComplete() {
        // No-op
    }

    override fun showTermsOfUse(flow: TermsOfUseFrag.Companion.Flow) {
        // No-op
    }

    override fun onCancel() {
        // No-op
    }

    override fun onCreateAccount() {
        // No-op
    }

    override fun onLoginSuccess() {
        // No-op
    }

    override fun onResult(app: SocialLoginAppItem) {
        // No-op
    }

    override fun onSignIn() {
        // No-op
    }

    override fun onTermsAccepted(flow: TermsOfUseFrag.Companion.Flow) {
        // No-op
    }


    // Activity impl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All four keys written by createIntent must be present; the multi-user extra is not
        // checked.
        val hasAllExtras = intent.run {
            hasExtra("is.app.debug.build") &&
                    hasExtra("environment") &&
                    hasExtra("customer.email") &&
                    hasExtra("customer.guid")
        }

        if (hasAllExtras) {
            // valueOf throws IllegalArgumentException if the name matches no GarminEnvironment
            // constant. The email is trimmed so stray whitespace does not reach the injected
            // script.
            environment = GarminEnvironment.valueOf(intent.getStringExtra("environment")!!)
            customerGuid = intent.getStringExtra("customer.guid")!!
            customerEmail = intent.getStringExtra("customer.email")!!.trim()
        } else {
            logger.error("onCreate: app must call 'AuthenticationHelper.getDeleteAccountFlowIntent()'")
            finish()
        }

        addFragment(DeleteAccountFrag(), "DeleteAcctFrag")
        hideProgressSpinner()
    }


    override fun onPageFinished(view: WebView, url: String, ssoHost: String) {
        // No-op
    }

    override fun onPageLoaded(view: WebView, url: String, ssoHost: String) {

        // Matching is case-insensitive. Sign-in pages of the ACCOUNT_MANAGEMENT_CENTER client get
        // the login script, URLs containing deletethankyou are handled as the confirmation, and
        // other pages are ignored. The client check comes first, so a URL carrying both markers is
        // never treated as the thank-you page.
        url.let {
            if (it.contains("clientId=ACCOUNT_MANAGEMENT_CENTER", true)) {
                if (it.contains("sign-in", true)) {
                    injectLoginScript(view)
                }
            } else if (it.contains("deletethankyou", true)) {
                handleThankYouUrl(view)
            }
        }
    }

    override fun onPageStarted(view: WebView, url: String, ssoHost: String) {
        // A URL carrying an SSO service ticket triggers the check that the customer GUID from the
        // SSO cookies matches the customer GUID of the user attempting to perform account deletion.

        if (url.contains("ticket=", true)) {
            processTicket(url)
        }
    }

    /**
     * Multi-user mode follows the debug build flag; it is passed to cookie parsing and gates
     * logging of the injected script.
     */
    override fun isMultiUser(): Boolean = debugBuild


    // Private helpers

    private fun doCustomerGuidsMatch(url: String, amcFrag: MobileAuthAbstractWebFrag): Boolean {

        // Returns true only when the parsed cookies hold GARMIN-SSO-CUST-GUID with a value equal
        // to customerGuid. Null cookies, a missing entry or a different value each log and yield
        // false. Example: app GUID abc against cookie GUID abd gives false and a warning.
        var isMatching = false
        amcFrag.parseCookies(
            "DeleteAccountActivity.doCustomerGUIDsMatch", url, isMultiUser()
        )?.let { cookieMap ->
            if (cookieMap.containsKey("GARMIN-SSO-CUST-GUID")) {
                val amcGuid = cookieMap["GARMIN-SSO-CUST-GUID"]
                if (amcGuid == customerGuid) {
                    isMatching = true
                } else {
                    logger.warn("doCustomerGUIDsMatch: FALSE -> app[$customerGuid], amc[$amcGuid]")
                }

            } else {
                logger.error("doCustomerGUIDsMatch: cookie entry 'GARMIN-SSO-CUST-GUID' not found")
            }
        } ?: run {
            logger.error("doCustomerGUIDsMatch: not expecting 'null' cookies")
        }

        return isMatching
    }

    private fun finishWithResult(result: Int) {
        setResult(result)
        finish()
    }

    /**
     * Stops the thank-you page, then after 4 seconds shows a local loading page and after 6
     * seconds clears the deleted account. The clearing runs on a standalone Default-dispatcher
     * scope, so it is not cancelled when the activity is destroyed, unlike the lifecycleScope job
     * that swaps the page.
     */
    private fun handleThankYouUrl(view: WebView) {
        view.stopLoading()

        // Wait before clearing the account.
        CoroutineScope(Dispatchers.Default + CoroutineName("DeleteAccountActivity")).launch {
            delay(6_000L)
            AuthenticationHelper.clearAccountAfterDeletion(customerGuid)
        }

        lifecycleScope.launch {
            delay(4000L)
            view.loadUrl("file:///android_asset/loading.html")
        }
    }

    // Escapes text for use inside a single-quoted JavaScript string literal.
    private fun escapeJsString(value: String): String =
        value.replace("\\", "\\\\").replace("'", "\\'")

    /**
     * Builds a javascript: URL that, when an email is known, fills the email field, fires an input
     * event so the page registers the value and moves focus to the password field. It then hides
     * the remember-me fieldset and the footer paragraph.
     */
    private fun injectLoginScript(view: WebView) {

        var autoFillEmailAddr = ""
        customerEmail.also {
            // An empty email skips prefilling entirely, while a one-character email gives an empty
            // first part with that character appended. Both parts pass through escapeJsString, so
            // quotes and backslashes in the email stay inside the single-quoted literal.
            if (it.isNotEmpty()) {
                // The email is filled in two steps: all but the last character first, then the
                // last character is appended.
                autoFillEmailAddr =
                    """
                    var mobileInput1 = document.getElementById('email');
                    mobileInput1.focus();
                    mobileInput1.value='${escapeJsString(it.substring(0, it.length - 1))}';
                    mobileInput1.value = mobileInput1.value + '${escapeJsString(it.last().toString())}';
                    mobileInput1.dispatchEvent(new Event('input'));
                    
                    var mobileInput2 = document.getElementById('password');
                    mobileInput2.scrollIntoView();
                    mobileInput2.focus();
                """
            }
        }

        // The current time in milliseconds makes the function name differ between injections.
        val markStart = System.currentTimeMillis()
        val script =
            """
            javascript:(function mobCoreAndroid_$markStart() {
                $autoFillEmailAddr
                document.querySelector("#portal > div.portal__container > div > div.portal__wrapper > div > div > form > section.validation-form-fields > div > fieldset.signin__form__input--remember").style.display='none';
                document.querySelector("#portal > div.portal__container > div > div.portal__wrapper > div > div > div.portal-footer > p").style.display='none';
            })()
        """
        view.loadUrl(script)
        // The full script is logged only in multi-user mode, that is, in debug builds.
        if (isMultiUser()) {
            logger.debug("injected script ->\n$script")
        }
    }

    private fun processTicket(url: String) {
        val fm = supportFragmentManager
        // Expects the fragment added in onCreate under DeleteAcctFrag to still be present and to
        // be a MobileAuthAbstractWebFrag; otherwise this line throws.
        val amcFrag = fm.findFragmentByTag("DeleteAcctFrag")!! as MobileAuthAbstractWebFrag
        // The page stays hidden behind the spinner while the ticket is checked.
        fm.beginTransaction().hide(amcFrag).commit()

        showProgressSpinner()

        // On a match the fragment reappears 3 seconds later, once the activity is resumed. On a
        // mismatch the flow ends with RESULT_FIRST_USER, which lets the caller tell it apart from
        // a cancel.
        if (doCustomerGuidsMatch(url, amcFrag)) {
            lifecycleScope.launchWhenResumed {
                delay(3_000L)
                fm.beginTransaction().show(amcFrag).commit()
                hideProgressSpinner()
            }
        } else {
            finishWithResult(Activity.RESULT_FIRST_USER)
        }
    }
}
