/*
 * Runs a second sign-in for an account that is already stored, inside the AuthenticationFrag web
 * view. onCreate reads the environment and the serialized account from the intent that startFlow
 * builds. onPageStarted watches for the service ticket, exchanges it on a worker thread and checks
 * that the sign-in was for the same customer. Each outcome ends the activity through setResult and
 * finish, and the exchanging flag stops a second ticket or a lost network from ending it again
 * while an exchange runs.
 */
package com.garmin.android.library.mobileauth.ui.mfa

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import app.auth.AuthenticationFrag
import app.auth.MobileAuthFragmentListener
import app.auth2.AccountLoginExchanger
import app.auth2.StoredAccount
import auth2.ITServiceTicket
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.ui.MobileAuthBaseActivity

/**
 * Has the user of a stored account sign in once more in [environment], where the sign-in pages ask
 * for the second factor, and hands the account back with the credentials that sign-in gave.
 *
 * Results: RESULT_OK with the account serialized under "serialized.garmin.account"; RESULT_CANCELED
 * when the user backs out; RESULT_FIRST_USER with an [MFAError] (read with [parseError]) when it
 * fails or there is no network.
 */
class MFAFlowActivity : MobileAuthBaseActivity(), MobileAuthFragmentListener {

    /**
     * lateinit: reading it before onCreate has set it throws UninitializedPropertyAccessException.
     */
    lateinit var environment: GarminEnvironment
        private set
    private lateinit var garminAccount: GarminAccount
    private var slide = 0
    /**
     * Set on the UI thread when a ticket is seen and never cleared, because the exchange always
     * ends by finishing the activity.
     */
    private var exchanging = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If super.onCreate has already finished the activity, the extras are not read and no
        // fragment is added.
        if (isFinishing) return
        environment = intent.getSerializableExtra(EXTRA_ENVIRONMENT) as GarminEnvironment
        // The !! makes a missing serialized account extra throw NullPointerException here.
        garminAccount = StoredAccount(false, intent.getStringExtra(EXTRA_SERIALIZED_ACCOUNT)!!).toGarminAccount()
        // Only the first creation adds the fragment; after recreation the fragment manager
        // restores it under TAG_SIGN_IN.
        if (savedInstanceState == null) {
            addFragment(AuthenticationFrag(), TAG_SIGN_IN)
        }
    }

    /** Without a network the flow cannot go on, so it ends with NO_NETWORK_CONNECTION. */
    fun setNetworkConnected(connected: Boolean) {
        if (!connected && !exchanging && !isFinishing) {
            finishWithError(MFAError(MFAErrorType.NO_NETWORK_CONNECTION, null))
        }
    }

    override fun onBackPressed() {
        val frag = supportFragmentManager.findFragmentByTag(TAG_SIGN_IN) as? AuthenticationFrag
        // A null fragment, or a web view with no page to go back to, ends the flow as cancelled.
        if (frag?.goBackInWebView() != true) {
            setResult(Activity.RESULT_CANCELED)
            super.onBackPressed()
        }
    }

    /** The sign-in page ends on the service URL with "?ticket=": that ticket is exchanged. */
    override fun onPageStarted(view: WebView, url: String, ssoHost: String) {
        if (exchanging || !url.contains(ssoHost) || !url.contains("?ticket=")) return
        view.stopLoading()
        val parts = url.split("?ticket=")
        exchanging = true
        showProgressSpinner()
        // The exchange does network work, so it runs off the main thread and hands its result back
        // through runOnUiThread.
        Thread {
            try {
                val account = AccountLoginExchanger(
                    this, ITServiceTicket(parts[0], parts[1]), false,
                    AuthenticationHelper.getMobileAuthConfig(), environment,
                    AuthenticationHelper.Mode.DEFAULT, null
                ).validateAndExchange()
                    ?: throw IllegalStateException("service ticket exchange gave no account")
                // A successful exchange for a different customer still counts as a failure and is
                // reported as EXCEPTION with this message.
                if (account.customerGuid != garminAccount.customerGuid) {
                    throw IllegalStateException("signed in with another account")
                }
                runOnUiThread {
                    setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SERIALIZED_ACCOUNT, account.toJson().toString()))
                    finish()
                }
            } catch (e: Exception) {
                MobileAuthUtil.getNamedLogger("MFAFlowActivity").error("onPageStarted", e)
                runOnUiThread { finishWithError(MFAError(MFAErrorType.EXCEPTION, e.message)) }
            }
        }.start()
    }

    override fun onPageLoaded(view: WebView, url: String, ssoHost: String) {
        hideProgressSpinner()
    }

    override fun onPageFinished(view: WebView, url: String, ssoHost: String) {}

    override fun onDismiss() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun isMultiUser(): Boolean = debugBuild

    override fun getAccount(): GarminAccount? = garminAccount

    override fun showSlide(ndx: Int) {
        slide = ndx
    }

    override fun getSlideCount(): Int = slide

    private fun finishWithError(error: MFAError) {
        setResult(Activity.RESULT_FIRST_USER, Intent().putExtra(EXTRA_ERROR, error))
        finish()
    }

    companion object {
        private const val EXTRA_ENVIRONMENT = "mfa.environment"
        private const val EXTRA_SERIALIZED_ACCOUNT = "serialized.garmin.account"
        private const val EXTRA_ERROR = "mfa.error"
        private const val TAG_SIGN_IN = "SIGN_IN"

        /**
         * The environment travels as a Serializable extra and onCreate reads it back with
         * getSerializableExtra; the caller gets the result in onActivityResult under requestCode.
         */
        fun startFlow(activity: Activity, requestCode: Int, environment: GarminEnvironment, serializedGarminAccount: String) {
            activity.startActivityForResult(
                Intent(activity, MFAFlowActivity::class.java)
                    .putExtra(EXTRA_ENVIRONMENT, environment)
                    .putExtra(EXTRA_SERIALIZED_ACCOUNT, serializedGarminAccount),
                requestCode
            )
        }

        /** The error that a RESULT_FIRST_USER result carries. */
        fun parseError(data: Intent): MFAError =
            data.getParcelableExtra(EXTRA_ERROR) ?: MFAError(MFAErrorType.EXCEPTION, null)
    }
}
