/*
 * Base screen for the sign-in activities. It sets up the shared layout, spinner and no-internet
 * banner, and turns away callers from other packages. While resumed, it keeps a connectivity
 * receiver registered, and each connectivity change posts a refresh that shows or hides the banner
 * and enables or disables buttons in the welcome, continue-as and terms fragments and the MFA
 * activity. Every UI change goes through mainHandler, which onCreate must set before any other
 * method runs. errorDialog is shared between handleConnectionError, its OK button and onStop.
 */
package com.garmin.android.library.mobileauth.ui

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import app.auth.createDialog

import com.garmin.android.apps.explore.R.layout as LayoutIds
import com.garmin.android.apps.explore.R.string as StringIds
import app.resources.ViewIds

import analytics5.MobileAuthAnalytics

import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.analytic.AnalyticAttributeKey
import com.garmin.android.library.mobileauth.analytic.AnalyticEventType
import com.garmin.android.library.mobileauth.model.MultiUserMode
import com.garmin.android.library.mobileauth.ui.mfa.MFAFlowActivity

import java.security.cert.CertificateException

/**
 * Abstract base Activity for all MobileAuth related Activities
 *
 *
 * This Activity contains boilerplate functionality required by all MobileAuth Activities.
 *
 */
abstract class MobileAuthBaseActivity : AppCompatActivity() {
    /**
     * Empty companion object; it declares no members.
     */
    companion object

    /**
     * Read once in onCreate from the launching intent's "is.app.debug.build" extra, defaulting to
     * false.
     */
    var debugBuild: Boolean = false
        private set
    /**
     * Becomes true in onCreate and onResume and false in onPause, so subclasses can check whether
     * the screen is in the foreground.
     */
    var resumed = false
        private set
    /**
     * Bound to the main looper in onCreate; posts from any thread run their UI work on the main
     * thread, in the order they were posted.
     */
    lateinit var mainHandler: Handler
    private lateinit var ssoProgressSpinner: ProgressBar
    private var isMfaFlow: Boolean = false
    /**
     * Non-null only while a certificate-error dialog created here is open. Pressing OK or onStop
     * clears it.
     */
    private var errorDialog: AlertDialog? = null
    private lateinit var noInternetBanner: View
    /**
     * Lets onPause and onResume pair register and unregister calls, so the receiver is never
     * registered twice or unregistered when it is absent.
     */
    private var receiverRegistered = false
    private val connectivityReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onConnectivityChanged()
        }
    }

    /**
     * Android 13 (API 33) and later use the typed getParcelableExtra overload, while older
     * versions fall back to the deprecated untyped one. The result is null when the extra is
     * missing.
     */
    fun getMultiUserMode(): MultiUserMode? {
        return if (Build.VERSION.SDK_INT >= 33)
            intent.getParcelableExtra("multi.user.mode", MultiUserMode::class.java)
        else
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("multi.user.mode")
    }

    /**
     * Shows a dialog only when the direct cause is a CertificateException, and otherwise calls
     * notCertExceptionFunc. Both branches post to the same main-thread queue, so the fallback
     * check runs after the dialog assignment.
     */
    fun handleConnectionError(throwable: Throwable, onOkBttnPressedFunc: () -> Unit, notCertExceptionFunc: () -> Unit) {
        val cause: Throwable? = throwable.cause
        if (cause != null && cause is CertificateException) {
            val dialogTitle: String = this.getString(StringIds.mobile_auth_connection_error)
            // Falls back to a fixed label when the certificate error has no localized message.
            val dialogMsg = cause.localizedMessage ?: "CertificateException"
            MobileAuthAnalytics.reportEvent(
                AnalyticEventType.CERT_EXCEPTION,
                mapOf(AnalyticAttributeKey.REASON to dialogMsg)
            )
            mainHandler.post {
                errorDialog = createDialog(this, dialogTitle, dialogMsg) { _ ->
                    errorDialog = null
                    onOkBttnPressedFunc()
                }
            }
        }
        // Only report the non-certificate path when no error dialog is showing
        mainHandler.post {
            // When a certificate dialog was just created, the fallback is skipped. Pressing OK or
            // onStop resets errorDialog so later errors reach it again.
            if (errorDialog == null) {
                notCertExceptionFunc()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // callingPackage is only set when the activity was started for a result. A null or empty
        // value is accepted, and only a different, non-empty package name is rejected.
        val isInvalidCaller: Boolean = callingPackage.let {
            (it != packageName) && !it.isNullOrEmpty()
        }
        if (isInvalidCaller) {
            finish()
            // Returning here skips all setup below, so lateinit views and mainHandler stay unset
            // for this instance.
            return
        }

        isMfaFlow = this is MFAFlowActivity

        mainHandler = Handler(Looper.getMainLooper())
        resumed = true

        // Turns off remote debugging for every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later, this keeps the whole window and its children out of
            // autofill.
            window.decorView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS)
        }

        debugBuild = intent.getBooleanExtra("is.app.debug.build", false)

        setContentView(LayoutIds.activity_mobile_auth_base)

        // The base layout must contain both the spinner and the banner; otherwise the !! fails at
        // startup.
        ssoProgressSpinner = findViewById(ViewIds.connect_sso_progress_spinner)!!
        noInternetBanner = findViewById(ViewIds.no_internet_conn_banner)!!
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        if (receiverRegistered) {
            unregisterReceiver(connectivityReceiver)
            receiverRegistered = false
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true

        // Refreshes right away on resume, because connectivity changes that arrived while paused
        // were not received.
        this.scheduleRefresh()
        if (!receiverRegistered) {
            val intentFilter: IntentFilter = IntentFilter().also {
                it.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            }
            registerReceiver(connectivityReceiver, intentFilter)
            receiverRegistered = true
        }
    }

    override fun onStop() {
        super.onStop()
        // Dismissing and clearing the dialog here lets the next handleConnectionError call reach
        // the fallback again.
        errorDialog?.dismiss()
        errorDialog = null
    }

    fun scheduleRefresh() {
        mainHandler.post { this.refreshConnectionState() }
    }

    /**
     * Fragments are found by tag and skipped when missing, being removed or of an unexpected
     * class. For example, when offline, the banner becomes VISIBLE and the welcome buttons get
     * setButtonsEnabled(false).
     */
    private fun refreshConnectionState() {
        val connected = MobileAuthUtil.isNetworkConnected(this)
        noInternetBanner.visibility = if (connected) View.GONE else View.VISIBLE
        val fm: FragmentManager = this.supportFragmentManager
        val f: Fragment? = fm.findFragmentByTag("WELCOME")
        if (f != null && !f.isRemoving) {
            (f as? WelcomeFrag)?.setButtonsEnabled(connected)
        }
        val f1: Fragment? = fm.findFragmentByTag("CONTINUE_AS")
        if (f1 != null && !f1.isRemoving) {
            (f1 as? ContinueAsFrag)?.setButtonsEnabled(connected)
        }

        val f2: Fragment? = fm.findFragmentByTag("TERMS_OF_USE")
        if (f2 != null && !f2.isRemoving) {
            (f2 as? TermsOfUseFrag)?.enableDisableButtons(connected)
        }
        // isMfaFlow was set in onCreate from this object's own type, so the cast cannot fail.
        if (isMfaFlow) {
            (this as MFAFlowActivity).setNetworkConnected(connected)
        }
    }

    private fun onConnectivityChanged() {
        scheduleRefresh()
    }

    /**
     * Replaces whatever occupies fragment_container and returns the commit's identifier. The
     * commit runs asynchronously, so the fragment is not attached yet when this returns.
     */
    fun addFragment(frag: Fragment, fragTag: String): Int {
        val transaction: FragmentTransaction = this.supportFragmentManager.beginTransaction()
        return transaction.replace(ViewIds.fragment_container, frag, fragTag).commit()
    }

    /**
     * Returns whether the change was queued on the main thread, not whether the spinner is already
     * visible.
     */
    fun showProgressSpinner(): Boolean {
        return mainHandler.post { ssoProgressSpinner.visibility = View.VISIBLE }
    }

    fun hideProgressSpinner(): Boolean {
        return mainHandler.post { ssoProgressSpinner.visibility = View.GONE }
    }

}
