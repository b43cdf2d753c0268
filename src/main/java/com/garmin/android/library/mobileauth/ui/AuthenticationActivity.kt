/*
 * Runs the sign-in screens by showing one fragment at a time: welcome, continue-as, terms of use,
 * the sign-in and create-account web views, and China privacy consent. It moves between them as
 * the fragments call back through MobileAuthFragmentListener. onResume picks the first screen on a
 * background coroutine, using the stored account, then the saved country, then an IP lookup. Web
 * view callbacks take a service ticket from the SSO URL and exchange it through
 * CreateSystemAccountSingle. Continue-as runs ContinueAsCredentialFlow and may hand off to
 * MFAFlowActivity, whose result comes back in onActivityResult. An exchange that ends while the
 * activity is not resumed leaves its outcome in createSysAcctResult, and the next onResume
 * finishes with it.
 */
package com.garmin.android.library.mobileauth.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.accounts.AccountManager
import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Toast

import androidx.fragment.app.Fragment

import app.auth.AuthenticationFrag
import app.auth.CreateAccountFrag
import app.auth.MobileAuthFragmentListener
import app.auth.createDialog

import com.garmin.android.apps.explore.R.string as StringIds

import auth2.ITServiceTicket
import auth2.UserRequiredToMFA
import auth2.isChina
import auth2.toConnectEnvironment

import app.auth2.ContinueAsCredentialFlow
import app.auth2.CreateSystemAccountSingle
import app.auth2.StoredAccount

import com.garmin.android.library.geolocationrestapi.CountrySettingActivity
import com.garmin.android.library.geolocationrestapi.locateMe
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.biz.SystemAcctMgr
import com.garmin.android.library.mobileauth.model.CreateAccountPrefillData
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.ui.mfa.MFAErrorType
import com.garmin.android.library.mobileauth.ui.mfa.MFAFlowActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import social.login.SocialLoginAppItem

import sysaccount.SystemAccountHelper

import countrycode.CountryCodeHelper

import org.json.JSONObject

import io.reactivex.CompletableObserver
import io.reactivex.Single
import io.reactivex.SingleObserver

import java.util.Locale

/**
 * Hosts every authentication fragment; most paths end in setResult followed by finish. RESULT_OK
 * follows a completed exchange, continue-as or a signed-in state. RESULT_CANCELED follows back
 * presses and failures, RESULT_FIRST_USER follows skip, and result code 2 follows rate-limit
 * errors.
 */
open class AuthenticationActivity : MobileAuthBaseActivity(), MobileAuthFragmentListener {
    private val logger by lazy {
        MobileAuthUtil.getNamedLogger("AuthenticationActivity")
    }
    /**
     * Set only by loadFragment after a fragment was actually added. It is reset to null after MFA
     * results so that onResumeOnBackgroundThread resolves the screen again instead of treating a
     * flow as still visible.
     */
    private var currentFragmentType: FragmentType? = null
    /**
     * Filled from AuthenticationHelper.activeAccount in onResumeOnBackgroundThread and replaced
     * after MFA success. When it is non-null the continue-as screen is chosen, and the continue-as
     * approval dereferences it with !!, so it must be loaded before that screen is reached.
     */
    private var garminAccount: GarminAccount? = null
    private var alertDialog: AlertDialog? = null
    /**
     * Forwarded to CreateSystemAccountSingle. It is true only after the create-account option is
     * chosen; the sign-in and continue options reset it to false.
     */
    private var createAccountRequested = false
    /**
     * Holds only the ticket-exchange subscription. It is kept apart from disposables so that
     * onStop does not cancel an exchange in flight; onDestroy disposes it.
     */
    private var disposable: io.reactivex.disposables.Disposable? = null
    private var disposables: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Slide position stored by showSlide and handed back by getSlideCount; it stays -1 until
     * showSlide is first called.
     */
    private var targetState = -1
    /**
     * Becomes true once MFA succeeds, so later onResume calls skip screen resolution while
     * handleContinueAsMfaSuccess stores the account in the background.
     */
    private var mfaCompleted: Boolean = false
    private var backgroundJob: Job? = null
    /**
     * Set in onCreate for an accepted direct-sign-in caller with no system account. It makes back
     * from the sign-in screen cancel the activity instead of showing the welcome screen.
     */
    private var directToSignIn = false
    /**
     * Makes the direct jump to the sign-in screen happen on the first resume only; later resumes
     * go through normal resolution.
     */
    private var firstResume = true
    /**
     * Null means no pending outcome. true or false is recorded when an exchange or its error
     * handling runs while the activity is not resumed, and the next default-mode onResume finishes
     * with RESULT_OK or RESULT_CANCELED accordingly.
     */
    private var createSysAcctResult: Boolean? = null
    /**
     * When non-null with a non-blank name or email, onPageLoaded injects these values into the
     * create-account form.
     */
    private var prefillData: CreateAccountPrefillData? = null

    /**
     * Enumeration that represents the type of fragment
     * to display to the user.
     */
    enum class FragmentType {
        /**
         * Constant names double as fragment-manager tags: loadFragment adds each fragment under
         * type.name, and findFragmentByTag(type.name) finds it again.
         */
        CONTINUE_AS,
        WELCOME,
        TERMS_OF_USE,
        SIGN_IN,
        CREATE_ACCOUNT,
        CHINA_PRIVACY_CONSENT
    }

    /**
     * The direct-sign-in extra carries the caller's package name, as written by createIntent. Only
     * a name in the fixed set below, with evaluateAccountState(false) reporting NO_SYSTEM_ACCOUNT,
     * enables directToSignIn. An unknown name, or an existing account, finishes at once with
     * RESULT_CANCELED. Without the extra nothing is set up here; the first screen is chosen in
     * onResume.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("direct.to.signin.tacx.app")) {
            val sourceApp = intent.getStringExtra("direct.to.signin.tacx.app")
            val allowedApps = setOf(
                "tacx.android", "tacx.android.travis", "tacx.android.dev1",
                "tacx.android.dev2", "tacx.android.staging", "tacx.android.beta",
                "com.garmin.di.sso.sampleapp.tacxtest"
            )
            if (sourceApp in allowedApps) {
                if (AuthenticationHelper.evaluateAccountState(false) ==
                    AuthenticationHelper.AccountState.NO_SYSTEM_ACCOUNT
                ) {
                    directToSignIn = true
                    logger.debug("onCreate: directToSignInTacxApp")
                } else {
                    logger.error(
                        "onCreate: app [$sourceApp] should not have called this Android activity, " +
                                "system account already exists"
                    )
                    setResult(android.app.Activity.RESULT_CANCELED)
                    finish()
                }
            } else {
                logger.error(
                    "onCreate: app [$sourceApp] not allowed to call 'directToSignInTacxApp'\n" +
                            "allowed -> $allowedApps"
                )
                setResult(android.app.Activity.RESULT_CANCELED)
                finish()
            }
        } else {
            logger.debug("onCreate")
        }
    }

    /**
     * Disposes only the exchange subscription, and only if it is still live; the other
     * subscriptions were already cleared in onStop.
     */
    public override fun onDestroy() {
        super.onDestroy()
        disposable.also { disposable ->
            disposable?.let {
                if (!(it.isDisposed()))
                    it.dispose()
            }
        }
    }

    /**
     * Back leaves the activity from the welcome and continue-as screens. The web-view screens go
     * back to the welcome screen, or cancel in multi-user or direct-sign-in mode. The terms screen
     * hands back to its own submitFlow, and the China consent screen ignores back.
     */
    override fun onBackPressed() {
        when (currentFragmentType) {
            FragmentType.WELCOME,
            FragmentType.CONTINUE_AS -> {
                setResult(android.app.Activity.RESULT_CANCELED)
                finish()
            }
            FragmentType.CREATE_ACCOUNT -> {
                when {
                    AuthenticationHelper.isMultiUserMode() -> {
                        setResult(android.app.Activity.RESULT_CANCELED)
                        finish()
                    }
                    AuthenticationHelper.isMultiUserMode() -> {
                        setResult(android.app.Activity.RESULT_CANCELED)
                        finish()
                    }
                    else -> {
                        loadFragment(FragmentType.WELCOME)
                    }
                }
            }
            // The web view's own history is tried first; the screen is left only when
            // goBackInWebView reports that there was nothing to go back to.
            FragmentType.SIGN_IN -> {
                val fragment =
                    supportFragmentManager.findFragmentByTag(FragmentType.SIGN_IN.name)
                if (fragment != null) {
                    val goBackHandled = (fragment as AuthenticationFrag).goBackInWebView()
                    if (!goBackHandled) {
                        when {
                            directToSignIn -> {
                                setResult(android.app.Activity.RESULT_CANCELED)
                                finish()
                            }
                            AuthenticationHelper.isMultiUserMode() ->{
                                setResult(android.app.Activity.RESULT_CANCELED)
                                finish()
                            }
                            else -> {
                                loadFragment(FragmentType.WELCOME)
                            }
                        }
                    }
                }
            }
            // The terms fragment decides what back means for its flow, which ends up in
            // onTermsOfUseBackPressed.
            FragmentType.TERMS_OF_USE -> {
                val frag =
                    supportFragmentManager.findFragmentByTag(FragmentType.TERMS_OF_USE.name)
                        as TermsOfUseFrag
                frag.submitFlow()
            }
            // Back is swallowed here, so the user cannot leave the consent screen with the back
            // key.
            FragmentType.CHINA_PRIVACY_CONSENT -> {
                //disabled
            }
            else -> {
                // With no fragment type recorded, for example after an MFA result reset it, the
                // default back behaviour applies.
                super.onBackPressed()
            }
        }
    }

    /**
     * Acts only in default mode. A pending createSysAcctResult wins and finishes the activity.
     * After MFA success nothing is reloaded. Otherwise a direct sign-in on its first resume goes
     * straight to the sign-in screen, and every other case runs the background screen resolution.
     */
    public override fun onResume() {
        super.onResume()
        if (AuthenticationHelper.isDefaultMode()) {
            createSysAcctResult?.let {
                logger.warn(
                    "onResume: wasCreateSysAcctSuccessfulWhileAppBackgrounded [$it], " +
                    "sending ${if (it) { "RESULT_OK" } else { "RESULT_CANCELED" }}"
                )
                setResult(if (it) android.app.Activity.RESULT_OK else android.app.Activity.RESULT_CANCELED)
                finish()
            } ?: run {
                if (!mfaCompleted) {
                    logger.debug("onResume")
                    when {
                        directToSignIn && firstResume -> {
                            firstResume = false
                            loadFragment(FragmentType.SIGN_IN)
                        }
                        else -> {
                            onResumeOnBackgroundThread()
                        }
                    }
                }
            }
        }
    }

    /*
        * This method is called once the activity is no longer visible to the user.
         */
    public override fun onStop() {
        // Clearing disposables drops the continue-as and MFA-store callbacks so they cannot touch
        // a stopped activity. The exchange subscription is not in this set, which is why its
        // callbacks record createSysAcctResult when the activity is not resumed. The resolution
        // coroutine is cancelled and any dialog is dismissed.
        super.onStop()
        logger.debug("onStop")
        disposables.clear()
        backgroundJob?.cancel("activity onStop called")
        backgroundJob = null
        dismissDialog()
    }

    public override fun onPause() {
        super.onPause()
        logger.debug("onPause")
    }

    /**
     * Called when the country selection activity, the legal gateway
     * or the Continue As MFA flow returns a result.
     *
     *
     * Handling the result of the Continue As MFA flow. If flow was
     * successful, account details of the Garmin credentials provided by users are saved in
     * system account. If failed, reasons for the failure are logged.
     */
    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 200 comes from onClickLoadCountrySelector and 202 from startMfaFlow; other
        // codes are only logged or ignored.
        when (requestCode) {
            200 -> {
                if (resultCode == Activity.RESULT_OK) {
                    var result = false
                    data?.getStringExtra(
                        "extra.country.code.data"
                    )?.also { countryCode ->
                        result = true
                        logger.debug("onActivityResult: country code [$countryCode]")
                        // The country's enum name must match a GarminEnvironment constant exactly,
                        // because valueOf throws IllegalArgumentException for any other name.
                        AuthenticationHelper.setPreferredUserEnvironment(
                            GarminEnvironment.valueOf(
                                CountryCodeHelper.countryOf(countryCode).name
                            )
                        )
                    }
                    // result stays false when the data or the country extra is absent, so that
                    // case is logged instead of changing the environment.
                    if (!result) {
                        logger.warn("onActivityResult: intent extra does not contain 'EXTRA_COUNTRY_CODE_DATA'")
                    }
                }
            }
            201 -> {
                logger.debug("onActivityResult: legal gateway")
            }
            202 -> {
                // Result codes other than these three are ignored. The success and error paths use
                // data!!, so MFAFlowActivity must return an Intent for them.
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        handleContinueAsMfaSuccess(data!!)
                    }
                    RESULT_CANCELED -> {
                        logger.warn("onActivityResult: MFA continue as, user cancelled")
                        // Clearing the type lets the next onResume resolve the screen again, since
                        // mfaCompleted is still false.
                        currentFragmentType = null
                    }
                    Activity.RESULT_FIRST_USER -> {
                        handleContinueAsMfaError(data!!)
                    }
                }
            }
        }
    }

    /**
     * Starts the country selection screen
     */
    override fun onClickLoadCountrySelector() {
        logger.debug("onClickLoadCountrySelector")
        // The third argument is true when the config is not portrait, so the country screen
        // follows the same orientation as this activity.
        val intent = CountrySettingActivity.createIntent(
            this,
            AuthenticationHelper.preferredUserEnvironment.toConnectEnvironment(),
            !AuthenticationHelper.mobileAuthConfig.isPortraitOrientation
        )
        startActivityForResult(intent, 200)
    }

    /**
     * Skips sign in and finishes with RESULT_FIRST_USER
     */
    override fun onClickSkipSignIn() {
        logger.debug("onClickSkipSignIn")
        setResult(Activity.RESULT_FIRST_USER) // Skipping sign in
        finish()
    }

    /**
     * A null account state cancels the activity and SIGNED_IN finishes with RESULT_OK. Any other
     * state re-runs screen resolution, but only in default mode; in multi-user mode nothing
     * happens.
     */
    override fun onDismiss() {
        val accountState = AuthenticationHelper.resolveAccountState()
        when (accountState) {
            null -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            AuthenticationHelper.AccountState.SIGNED_IN -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            else -> {
                if (AuthenticationHelper.isDefaultMode()) {
                    onResumeOnBackgroundThread()
                }
            }
        }
    }

    /**
     * Default mode checks the loaded garminAccount. Multi-user mode reads the environment of
     * getMultiUserMode() and throws if it is null, and any other mode also throws.
     */
    override fun isChinaEnvironment() =
        when {
            AuthenticationHelper.isDefaultMode() ->{
                MobileAuthUtil.isChinaEnvironment(garminAccount)
            }
            AuthenticationHelper.isMultiUserMode() -> {
                when (val environment =  getMultiUserMode()?.env) {
                    null -> {
                        throw RuntimeException("isChinaEnvironment: null 'MultiUserMode'")
                    }
                    else -> {
                        environment.isChina()
                    }
                }
            }
            else -> {
                throw RuntimeException("isChinaEnvironment: unhandled mode")
            }
        }

    /**
     * Action triggered once the create account option is clicked to
     * show the terms of use for the create account flow
     */
    override fun onClickLoadCreateAccount() {
        // Each of the three entry options stores its Flow name under "arg.flow". TermsOfUseFrag
        // later reports approval or back with that same flow.
        logger.debug("onClickLoadCreateAccount")
        createAccountRequested = true
        val bundle = Bundle(1)
        bundle.putString("arg.flow", TermsOfUseFrag.Companion.Flow.CREATE_ACCT.name)
        loadFragment(FragmentType.TERMS_OF_USE, bundle)
    }

    /**
     * Action triggered once the sign in option is clicked to
     * show the terms of use for the sign in flow
     */
    override fun onClickLoadSignIn() {
        logger.debug("onClickLoadSignIn")
        createAccountRequested = false
        val bundle = Bundle(1)
        bundle.putString("arg.flow", TermsOfUseFrag.Companion.Flow.SIGN_IN.name)
        loadFragment(FragmentType.TERMS_OF_USE, bundle)
    }

    /**
     * Action triggered once the continue option is clicked to
     * show the terms of use for the continue as flow
     */
    override fun onClickContinue() {
        logger.debug("onClickContinue")
        createAccountRequested = false
        val bundle = Bundle(1)
        bundle.putString("arg.flow", TermsOfUseFrag.Companion.Flow.CONTINUE_AS.name)
        loadFragment(FragmentType.TERMS_OF_USE, bundle)
    }

    /**
     * Action triggered once the switch account
     * option is clicked
     */
    override fun onClickSwitchAccounts() {
        logger.debug("onClickSwitchAccounts: calling 'SystemAcctMgr.deleteSystemAccount'...")
        // Only removes the system account here; no screen is loaded and no result is set by this
        // call.
        SystemAcctMgr.removeSystemAccount(this)
    }

    /**
     * Action triggered when the user clicks a Social Login button.
     */
    override fun onClickSocialLoginApp(app: SocialLoginAppItem) {
        logger.debug("onClickSocialLoginApp: $app")
        // If fallbackCallbackOrNull is null the click does nothing. Otherwise the login result
        // arrives in onSocialLoginComplete.
        AuthenticationHelper.fallbackCallbackOrNull?.startLogin(
            this,
            app,
            this::onSocialLoginComplete
        )
    }

    /**
     * Called when the user goes back from the terms of use fragment
     */
    override fun onTermsOfUseBackPressed(flow: TermsOfUseFrag.Companion.Flow) {
        logger.debug("onTermsOfUseBackPressed: flow ${flow.name}")
        // Back from terms returns to the screen the flow started from. For sign-in and
        // create-account that is the welcome screen, except in multi-user mode, which has no
        // welcome screen to return to and cancels instead.
        when (flow) {
            TermsOfUseFrag.Companion.Flow.SIGN_IN -> {
                if (AuthenticationHelper.isMultiUserMode()) {
                    setResult(android.app.Activity.RESULT_CANCELED)
                    finish()
                } else {
                    loadFragment(FragmentType.WELCOME)
                }
            }
            TermsOfUseFrag.Companion.Flow.CONTINUE_AS -> {
                loadFragment(FragmentType.CONTINUE_AS)
            }
            TermsOfUseFrag.Companion.Flow.CREATE_ACCT -> {
                if (AuthenticationHelper.isMultiUserMode()) {
                    setResult(android.app.Activity.RESULT_CANCELED)
                    finish()
                } else {
                    loadFragment(FragmentType.WELCOME)
                }
            }
            else -> {}
        }
    }

    /**
     * This is a callback invoked upon the user accepting
     * the terms of use on the terms of use frag.
     */
    override fun onTermsOfUseApproval(flow: TermsOfUseFrag.Companion.Flow) {
        logger.debug("onTermsOfUseApproval: flow ${flow.name}")
        when (flow) {
            TermsOfUseFrag.Companion.Flow.SIGN_IN -> {
                loadFragment(FragmentType.SIGN_IN)
            }
            TermsOfUseFrag.Companion.Flow.CREATE_ACCT -> {
                loadFragment(FragmentType.CREATE_ACCOUNT)
            }
            TermsOfUseFrag.Companion.Flow.CONTINUE_AS -> {
                // Requires garminAccount to be loaded. The flow runs on the IO scheduler and
                // reports on the main thread, and its subscription joins disposables so that
                // onStop cancels it.
                ContinueAsCredentialFlow(this, garminAccount!!, AuthenticationHelper.mobileAuthConfig)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<UserRequiredToMFA> {
                        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                            disposables.add(d)
                        }

                        override fun onSuccess(userRequiredToMFA: UserRequiredToMFA) {
                            when {
                                // When MFA is required, the serialized account must be non-null.
                                // The MFA result later returns through onActivityResult with
                                // request code 202.
                                userRequiredToMFA.booleanValue -> {
                                    when {
                                        // Callbacks can only arrive before onStop clears the
                                        // subscription, so isResumed guards the
                                        // paused-but-not-stopped window. In that window the MFA
                                        // request is only logged.
                                        isResumed -> {
                                            logger.warn("CONTINUE_AS reports user must MFA")
                                            startMfaFlow(userRequiredToMFA.environment, userRequiredToMFA.garminAccountSerialized!!)
                                        }
                                        else -> {
                                            logger.warn("CONTINUE_AS reports user must MFA, activity dead, unable to " +
                                                    "launch MFA flow")
                                        }
                                    }
                                }
                                else -> {
                                    logger.debug("CONTINUE_AS complete")
                                    if (isResumed) {
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }
                                }
                            }
                        }

                        override fun onError(t: Throwable) {
                            logger.warn("CONTINUE_AS failure")
                            when {
                                // Rate-limit errors finish with result code 2. Any other error is
                                // passed to handleConnectionError along with two alternatives:
                                // cancel the activity, or show the continue-as failure dialog.
                                MobileAuthUtil.isRateLimitError(t) -> finishActivityAsync()
                                else -> handleConnectionError(t,
                                    {
                                        setResult(Activity.RESULT_CANCELED)
                                        finish()
                                    }, {
                                        showContinueAsFailure()
                                    })
                            }
                        }
                    })
            }
            else -> {}
        }
    }

    /**
     * Returns the value last stored by showSlide, or -1 before any call.
     */
    override fun getSlideCount(): Int = targetState

    override fun showSlide(currentState: Int) {
        targetState = currentState
    }

    override fun getAccount(): GarminAccount? = garminAccount

    override fun isMultiUser() = debugBuild

    /**
     * Called once the social login is complete.
     * @param extendedCas the ticket returned by the social login
     */
    private fun onSocialLoginComplete(extendedCas: String?) {
        logger.debug("onSocialLoginComplete: $extendedCas")
        // A null or empty ticket returns silently and leaves the current screen as it is.
        if (extendedCas.isNullOrEmpty()) {
            return
        }
        val prefix = AuthenticationHelper.preferredUserEnvironment.ssoUrl
        // The service URL is the preferred environment's ssoUrl followed by "/sso/embed", paired
        // with the returned ticket.
        val svcTicket = ITServiceTicket("$prefix/sso/embed", extendedCas)
        // Only failures thrown while setting up the exchange are caught here; failures of the
        // exchange itself arrive in its onError.
        try {
            exchangeTicket(svcTicket)
        } catch (e: Exception) {
            logger.error("onSocialLoginComplete", e)
        }
    }

    /**
     * This method calls on the backend to exchange a ticket and
     * store the account information in an android system Account.
     *
     * @param svcTicket The service ticket
     */
    private fun exchangeTicket(svcTicket: ITServiceTicket) {
        // The success callback finishes with RESULT_OK when the activity is resumed, and otherwise
        // records true for the next onResume. In onError, messages containing either migration
        // marker open the China migration dialog, and all other errors go to handleTicketError.
        CreateSystemAccountSingle(this, svcTicket, createAccountRequested)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onComplete() {
                    when {
                        isResumed -> {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        else -> createSysAcctResult = true
                    }
                }

                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    // Overwrites the previous reference, so onDestroy can only dispose the latest
                    // exchange.
                    disposable = d
                }

                override fun onError(t: Throwable) {
                    when {
                        t.message?.contains("originDataCenter=CN") == true ||
                        t.message?.contains("waitingMigrated") == true -> {
                            handleChinaMigration()
                        }
                        else -> handleTicketError(t)
                    }
                }
            })
    }

    /**
     * Called when a page starts loading. Without a network connection the
     * welcome or continue as screen is shown again, otherwise a service
     * ticket found in the URL is exchanged for the account.
     */
    override fun onPageStarted(
        view: WebView,
        url: String,
        ssoHost: String
    ) {
        // Without a network connection the user is sent back to continue-as when an account is
        // loaded, and to welcome otherwise. With a connection, a URL carrying a ticket starts the
        // exchange.
        when {
            !MobileAuthUtil.isNetworkConnected(this) -> {
                when (garminAccount) {
                    null -> {
                        loadFragment(FragmentType.WELCOME)
                    }
                    else -> {
                        loadFragment(FragmentType.CONTINUE_AS)
                    }
                }
            }
            else -> {
                extractTicket(view, url, ssoHost)
                    ?.let { exchangeTicket(it) }
            }
        }
    }

    override fun onPageLoaded(
        view: WebView,
        url: String,
        ssoHost: String
    ) {
        // Only pages on the SSO host are handled, and any exception in either branch is swallowed.
        if (url.contains(ssoHost)) {
            try {
                when {
                    url.contains("/sso/signin") -> {
                        // A sign-in page inside the create-account fragment gets the sign-in title
                        // for that fragment's environment. The update is posted to the main
                        // handler so that it runs on the UI thread.
                        currentFragmentType?.also { fragmentType ->
                            if (fragmentType == FragmentType.CREATE_ACCOUNT) {
                                mainHandler.post {
                                    supportFragmentManager.findFragmentByTag(FragmentType.CREATE_ACCOUNT.name)?.also {
                                        val frag = (it as MobileAuthAbstractWebFrag)
                                        frag.titleView?.also { titleView ->
                                            titleView.text = AuthenticationFrag.titleFor(
                                                frag.resources,
                                                frag.environment
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    url.contains("/sso/createNewAccount") -> {
                        // JSONObject.quote turns each value into a JavaScript string literal with
                        // quotes and escapes; for example a name of O"Brien becomes "O\"Brien".
                        // Each field is focused after it is filled, and focus ends on the password
                        // field.
                        prefillData?.let {
                            val prefillName = it.userName?.trim() ?: ""
                            val prefillEmail = it.userEmailAddress?.trim() ?: ""
                            if (prefillName.isNotEmpty() || prefillEmail.isNotEmpty()) {
                                // values are quoted so they cannot break out of the script
                                view.loadUrl(
                                    """
                            javascript:(function mobCorePrefillData() {
                            let mobCoreNameField=document.getElementById('name');
                            mobCoreNameField.value=${JSONObject.quote(prefillName)};
                            mobCoreNameField.focus();
                            
                            let mobCoreEmailField=document.getElementById('email');
                            mobCoreEmailField.value=${JSONObject.quote(prefillEmail)};
                            mobCoreEmailField.focus();
                            
                            let mobCoreEmailMatchField=document.getElementById('emailMatch');
                            mobCoreEmailMatchField.value=${JSONObject.quote(prefillEmail)};
                            mobCoreEmailMatchField.focus();
                            
                            document.getElementById('password').focus();
                            
                            })()
                        """
                                )
                            }
                        }
                    }
                    else -> {}
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Nothing is needed once a page finishes; tickets are taken in onPageStarted.
     */
    override fun onPageFinished(view: WebView, url: String, ssoHost: String) {
    }

    private fun extractTicket(
        view: WebView,
        url: String,
        ssoHost: String
    ): ITServiceTicket? {
        var svcTicket: ITServiceTicket? = null
        // The URL must be on the SSO host and contain "ticket=". The page is stopped and a local
        // loading asset is shown in its place before the ticket is parsed.
        if (url.contains(ssoHost) && url.contains("ticket=")) {
            try {
                view.stopLoading()
                view.loadUrl("file:///android_asset/loading.html")
                logger.debug("ticket found")

                // Splits on the literal "?ticket=". For example, "x/sso/embed?ticket=T1" gives the
                // service "x/sso/embed" and the ticket "T1". "x?ticket=" gives ["x", ""], trailing
                // empties are dropped, and parts[1] then throws; the exception is caught and null
                // is returned.
                val parts = url.split("\\?ticket=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                svcTicket = ITServiceTicket(parts[0], parts[1])
            } catch (e: Exception) {
                logger.error("onLoadWebViewResource", e)
            }
        }
        return svcTicket
    }

    /**
     * Handle and log any errors that may have occurred while exchanging information
     */
    private fun handleContinueAsMfaError(data: Intent) {
        // Only EXCEPTION-type errors show a dialog, with the error text appended. The finally
        // block resets the fragment type even if parseError throws, so the next resume resolves
        // the screen again.
        logger.warn("handleContinueAsMFAFlowError")
        try {
            val mfaError = MFAFlowActivity.parseError(data)
            if (mfaError.type == MFAErrorType.EXCEPTION) {
                dismissDialog()
                alertDialog =
                    createDialog(
                        this,
                        getString(StringIds.error_title),
                        "${getString(StringIds.mfa_error_msg)}\n" +
                                "ERR: ${mfaError.message}"
                    )
            }
        } finally {
            currentFragmentType = null
        }
    }

    /**
     * Called if the user succeeded in re-authenticating by way
     * of the MFA flow.
     */
    private fun handleContinueAsMfaSuccess(data: Intent) {
        // mfaCompleted is set first because onActivityResult runs before onResume, and the coming
        // onResume must not load a screen over this work. The current fragment is then removed and
        // the spinner is shown.
        mfaCompleted = true
        logger.warn("handleContinueAsMFAFlowSuccess")
        currentFragmentType?.also {
            supportFragmentManager.findFragmentByTag(it.name)?.also { fragment ->
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.remove(fragment).commit()
                currentFragmentType = null
            }
        }
        showProgressSpinner()
        // stores the Garmin account returned by the MFA flow in the system account
        val s = Single.create<Byte> { emitter ->
            try {
                val serializedGarminAccount =
                    data.getStringExtra("serialized.garmin.account")!!
                val storedAccount = StoredAccount(false, serializedGarminAccount)
                garminAccount = storedAccount.toGarminAccount()
                val androidSystemAccount = SystemAcctMgr.getSystemAccount(this)!!
                val accountManager = AccountManager.get(this)
                SystemAcctMgr.continueAsAccount(
                    this,
                    garminAccount!!,
                    androidSystemAccount,
                    accountManager
                )
                AuthenticationHelper.notifyContinueAsSucceeded(
                    androidSystemAccount,
                    accountManager,
                    garminAccount!!
                )
                emitter.onSuccess(1)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
        // Results are delivered on mainHandler's looper, and the subscription joins disposables so
        // that onStop cancels it.
        s .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.from(mainHandler.looper))
            .subscribe(object: SingleObserver<Byte> {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(result: Byte) {
                    logger.debug("Garmin account updated successfully")
                    when {
                        isResumed -> {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }

                // When the activity is resumed, a toast shows the error and the continue-as screen
                // is reloaded, which also hides the spinner.
                override fun onError(e: Throwable) {
                    logger.error("handleContinueAsMFAFlowSuccess: error updating system account", e)
                    when {
                        isResumed -> {
                            Toast.makeText(
                                this@AuthenticationActivity,
                                e.message,
                                Toast.LENGTH_LONG
                            ).show()
                            loadFragment(FragmentType.CONTINUE_AS)
                        }
                    }
                }
            })
    }

    /**
     * When resumed, shows a dialog whose callback switches between the international and China
     * environments. When not resumed, records false so the next onResume cancels the activity.
     */
    private fun handleChinaMigration() {
        when {
            isResumed -> {
                logger.debug("handleTicketXChangeEnvironmentSwitch")
                // Notify the user that the account must switch between the
                // international and the China environment.
                mainHandler.postAtFrontOfQueue {
                    dismissDialog()
                    val title = getString(StringIds.migration_title)
                    val message = getString(StringIds.migration_msg)
                    alertDialog =
                        createDialog(this, title, message) { toggleChinaEnvironment() }
                }
            }
            else -> {
                createSysAcctResult = false
            }
        }
    }

    private fun finishActivityAsync() {
        mainHandler.postAtFrontOfQueue {
            dismissDialog()
            // Result code 2 differs from RESULT_OK (-1), RESULT_CANCELED (0) and RESULT_FIRST_USER
            // (1). In this class it is sent only for rate-limit errors.
            setResult(2)
            finish()
        }
    }

    /**
     * Handle the error when requesting ticket for
     * a service ticket from the backend
     *
     * @param e the thrown exception
     */
    private fun handleTicketError(e: Throwable?) {
        // When resumed, a null error reloads the welcome screen, a rate-limit error finishes with
        // result code 2, and any other error shows a dialog with its message, or an empty one.
        // When not resumed, false is recorded for the next onResume.
        when {
            isResumed -> {
                when {
                    e == null ->  {
                        loadFragment(FragmentType.WELCOME)
                    }
                    MobileAuthUtil.isRateLimitError(e) -> {
                        finishActivityAsync()
                    }
                    else -> mainHandler.postAtFrontOfQueue {
                        // error dialog; the welcome screen is shown once it is dismissed
                        dismissDialog()
                        alertDialog = createDialog(
                            this,
                            getString(StringIds.error_title),
                            e.message ?: ""
                        ) { loadFragment(FragmentType.WELCOME) }
                    }
                }
            }
            else -> {
                createSysAcctResult = false
            }
        }
    }

    /**
     * Show an error dialog to the user when the
     * continue as server flow fails or server is
     * not accessible; the system account is removed
     * once the dialog is dismissed
     */
    private fun showContinueAsFailure() {
        // Replaces any open dialog. The callback removes the system account through a message
        // posted at the front of the main queue.
        logger.debug("informUserContinueAsFailed")
        dismissDialog()
        alertDialog = createDialog(
            this,
            getString(StringIds.error_title),
            getString(StringIds.msg_unable_to_continue)
        ) {
            mainHandler.postAtFrontOfQueue {
                SystemAcctMgr.removeSystemAccount(this)
            }
        }
    }

    /**
     * Resume the Authentication flow while in the background
     */
    private fun onResumeOnBackgroundThread() {
        // The terms and web-view screens mean the user is already in a flow, so resolving again
        // would replace it. Any other state, including null, shows the spinner and resolves the
        // screen on an IO coroutine.
        when (currentFragmentType) {
            FragmentType.TERMS_OF_USE,
            FragmentType.SIGN_IN,
            FragmentType.CREATE_ACCOUNT -> {
                //fragment already visible
            }
            else -> {
                showProgressSpinner()

                // The job is kept so that onStop can cancel it. loadFragment switches to the UI
                // thread itself, so it is called directly from this IO coroutine.
                backgroundJob = CoroutineScope(Dispatchers.IO).launch {
                    logger.debug("onResume")
                    when {
                        // A pending China privacy consent wins over every other screen.
                        AuthenticationHelper.isPendingChinaPrivacyConsent() -> {
                            loadFragment(FragmentType.CHINA_PRIVACY_CONSENT)
                            return@launch
                        }
                        else -> {
                            //noop
                        }
                    }
                    //has system account?
                    garminAccount = AuthenticationHelper.activeAccount
                    when {
                        garminAccount != null -> {
                            loadFragment(FragmentType.CONTINUE_AS)
                        }
                        else -> {
                            // A saved country means the environment was already chosen, so the
                            // welcome screen is shown without a lookup.
                            val prevCode = CountryCodeHelper.savedCountry(this@AuthenticationActivity, null)
                            when {
                                prevCode != null ->loadFragment(FragmentType.WELCOME)
                                else -> {
                                    // resolve via IP lookup
                                    logger.debug("onResume: calling 'locateMe'...")
                                    // Blocking IP lookup. Afterwards the saved location picks
                                    // CHINA or PROD, and the welcome screen is loaded only if the
                                    // activity is still resumed.
                                    @Suppress("BlockingMethodInNonBlockingContext")
                                    locateMe(this@AuthenticationActivity, AuthenticationHelper.httpUserAgent)
                                    val isChinaLocation = CountryCodeHelper.isChinaLocation(this@AuthenticationActivity)
                                    val env = when {
                                        !isChinaLocation -> GarminEnvironment.PROD
                                        else -> GarminEnvironment.CHINA
                                    }
                                    logger.debug("locateMe: env -> ${env.name}")
                                    AuthenticationHelper.setPreferredUserEnvironment(env)
                                    when {
                                        isResumed ->  {
                                            loadFragment(FragmentType.WELCOME)
                                        }
                                        else -> {
                                            //noop
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun toggleChinaEnvironment() {
        // PROD switches to CHINA with country code CN; CHINA and CHINA_TEST switch to PROD with
        // US. Other environments are left as they are, but the welcome screen is reloaded in every
        // case.
        when (AuthenticationHelper.preferredUserEnvironment) {
            GarminEnvironment.PROD -> {
                AuthenticationHelper.setPreferredUserEnvironment(GarminEnvironment.CHINA)
                CountryCodeHelper.setCountryCode(this, Locale.CHINA.country)
            }
            GarminEnvironment.CHINA,
            GarminEnvironment.CHINA_TEST -> {
                AuthenticationHelper.setPreferredUserEnvironment(GarminEnvironment.PROD)
                CountryCodeHelper.setCountryCode(this, Locale.US.country)
            }
            else -> {}
        }
        loadFragment(FragmentType.WELCOME)
    }

    /**
     * Shows the specified fragment on the UI thread and optionally
     * passes a bundle of arguments to the fragment.
     * @param fragmentType the requested fragment
     * @param arguments an optional bundle of arguments
     */
    private fun loadFragment(fragmentType: FragmentType, arguments: Bundle? = null) {
        // runOnUiThread runs the block at once on the UI thread, or posts it from any other
        // thread. The finally block hides the spinner even when only an alert is shown or an
        // exception is thrown.
        runOnUiThread {
            try {
                var fragment: Fragment? = null
                when (fragmentType) {
                    FragmentType.WELCOME -> {
                        fragment = WelcomeFrag()
                    }
                    FragmentType.CONTINUE_AS -> {
                        fragment = ContinueAsFrag()
                    }
                    FragmentType.CREATE_ACCOUNT -> {
                        // Without a system account an alert is shown instead. fragment stays null,
                        // so the recorded type and the window flags remain unchanged.
                        when (SystemAccountHelper.account(this)) {
                            null -> {
                                //shows alert
                                androidx.appcompat.app.AlertDialog.Builder(this)
                                    .setCancelable(false)
                                    .setTitle(StringIds.error_title)
                                    .setMessage(StringIds.sign_in_unavailable_msg)
                                    .setPositiveButton(StringIds.ok, DialogInterface.OnClickListener { _, _ -> })
                                    .show()
                            }
                            else -> {
                                fragment = CreateAccountFrag()
                            }
                        }
                    }
                    FragmentType.SIGN_IN -> {
                        when (SystemAccountHelper.account(this)) {
                            null -> {
                                androidx.appcompat.app.AlertDialog.Builder(this)
                                    .setCancelable(false)
                                    .setTitle(StringIds.error_title)
                                    .setMessage(StringIds.sign_in_unavailable_msg)
                                    .setPositiveButton(StringIds.ok, NoOpClickListener())
                                    .show()
                            }
                            else -> {
                                fragment = AuthenticationFrag()
                            }
                        }
                    }
                    FragmentType.TERMS_OF_USE -> {
                        fragment = TermsOfUseFrag()
                    }
                    FragmentType.CHINA_PRIVACY_CONSENT -> {
                        fragment = ChinaPrivacyConsentFrag()
                    }
                }
                if (fragment != null) {
                    if (arguments != null) {
                        fragment.arguments = arguments
                    }
                    // The tag is the type name that the findFragmentByTag lookups elsewhere rely
                    // on.
                    addFragment(fragment, fragmentType.name)
                    currentFragmentType = fragmentType
                    when (fragmentType) {
                        FragmentType.CREATE_ACCOUNT,
                        FragmentType.SIGN_IN -> {
                            // FLAG_SECURE blocks screenshots and blanks the recent-apps preview
                            // while the sign-in or create-account web form is shown; every other
                            // screen clears it.
                            window.setFlags(
                                WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE
                            )
                        }
                        else -> {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }
                    }
                }
            } finally {
                hideProgressSpinner()
            }
        }
    }

    private fun startMfaFlow(mfaEnvironment: GarminEnvironment, serializedGarminAccount: String) {
        // Request code 202 is the one onActivityResult routes to the MFA success and error
        // handlers.
        MFAFlowActivity.startFlow(this@AuthenticationActivity,
            202,
            mfaEnvironment,
            serializedGarminAccount)
    }

    private fun dismissDialog() {
        // The reference is kept after dismissing; the next dialog assignment replaces it.
        alertDialog?.dismiss()
    }

    companion object {
        /**
         * To start authentication activity which prompts user for login, sign up or continue
         * with existing user's credentials for re-authentication.
         */
        fun createIntent(
            activity: Activity,
            isAppDebugBuild: Boolean,
            launchSignInTacxApp: Boolean = false
        ): Intent {
            // A portrait config launches this class and any other config launches
            // AuthenticationActivityLandscape. The direct-sign-in extra holds the caller's package
            // name, which onCreate checks against its fixed set.
            val intent = Intent(
                activity,
                when {
                    AuthenticationHelper.mobileAuthConfig.isPortraitOrientation -> {
                        AuthenticationActivity::class.java
                    }
                    else -> {
                        AuthenticationActivityLandscape::class.java
                    }
                }
            ).apply {
                putExtra("is.app.debug.build", isAppDebugBuild)
                when {
                    launchSignInTacxApp -> {
                        putExtra(
                            "direct.to.signin.tacx.app",
                            activity.packageName
                        )
                    }
                }
            }
            return intent
        }

        /**
         * To start authentication activity which prompts
         * user for login, sign up or continue
         * with existing user's credentials for
         * re-authentication called from an Activity.
         */
        fun startForResult(activity: Activity, requestCode: Int, isAppDebugBuild: Boolean) {
            // Always launches without the direct-sign-in extra, so the normal screen resolution
            // applies.
            activity.startActivityForResult(
                createIntent(activity, isAppDebugBuild),
                requestCode
            )
        }
    }
}
