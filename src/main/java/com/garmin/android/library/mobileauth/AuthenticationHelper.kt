/*
 * A process-wide singleton that holds the auth library's setup and exposes sign-in state, the
 * preferred environment, sign-out and credential retrieval to the app. initialize must run before
 * anything else: it builds the config and user-agent strings that the lazy properties read, marks
 * the library initialized and, unless privacy consent is still pending, registers a system-account
 * update listener. Sign-in state is derived from SystemAcctMgr and MobileAuthSharedPrefsMgr, and
 * changes are pushed to registered MobileAuthCallback listeners, often by posting to the main
 * looper. Most public calls pass through requireMode, blocking credential calls refuse to run on
 * the main thread, and background work runs on a supervised IO scope.
 */
package com.garmin.android.library.mobileauth

import analytics5.MobileAuthAnalytics
import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.OnAccountsUpdateListener
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.auth.BrandingFrag
import com.garmin.android.library.mobileauth.analytic.AnalyticAttributeKey
import com.garmin.android.library.mobileauth.analytic.AnalyticEventType
import com.garmin.android.library.mobileauth.biz.GetOAuth1GCCredentials
import com.garmin.android.library.mobileauth.biz.MFAManager
import com.garmin.android.library.mobileauth.biz.MobileAuthRateLimitMgr
import com.garmin.android.library.mobileauth.biz.MobileAuthSharedPrefsMgr
import com.garmin.android.library.mobileauth.biz.SystemAcctMgr
import com.garmin.android.library.mobileauth.exception.IllegalAccountStateException
import com.garmin.android.library.mobileauth.exception.NoNetworkException
import com.garmin.android.library.mobileauth.exception.RateLimitException
import com.garmin.android.library.mobileauth.http.di.DIRevokeOAuth2TokensWorker
import com.garmin.android.library.mobileauth.http.it.ITRevokeTokensWorker
import com.garmin.android.library.mobileauth.model.CredentialType
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth1ConnectCredentialsResponse
import com.garmin.android.library.mobileauth.model.OAuth2DICredentialsResponse
import com.garmin.android.library.mobileauth.model.OAuth2ITCredentialsResponse
import com.garmin.android.library.mobileauth.model.ShareLogsActor
import com.garmin.android.library.mobileauth.ui.ContinueAsFrag
import com.garmin.android.library.mobileauth.ui.DeleteAccountActivity
import com.garmin.android.library.mobileauth.ui.WelcomeFrag
import com.garmin.util.coroutines.ControlledRunner
import auth2.OAuth1ConnectConsumerConfig
import auth2.OAuth2DIClientSet
import auth2.ConnectMigrationDto
import auth2.getDiauthHost
import auth2.CredentialUpdateCallback
import auth2.MobileAuthConfig
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import listener.DeleteAccountListener
import app.auth2.OAuth2ITCredentialsFetcher
import app.auth2.OAuth2ITCredentialsRefresher
import social.login.SocialLoginProvider
import useragent.UserAgentFactory
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The object keeps a Context in a static field; initializeCommon stores only
 * context.applicationContext there, which is the case this lint suppression covers.
 */
@SuppressLint("StaticFieldLeak")
object AuthenticationHelper {

    /**
     * Each mode carries the library name that initializeCommon feeds into the HTTP user agent;
     * initialize always passes DEFAULT.
     */
    enum class Mode(val httpUserAgentLibraryName: String) {
        DEFAULT("mobile-auth"),
        MULTI_USER("mobile-auth-multi-user")
    }

    /**
     * Returned by evaluateAccountState; TRANSITIONING means prefs still hold an account while the
     * system account no longer reports a signed-in user, and a sign-out has just been started.
     */
    enum class AccountState {
        NO_SYSTEM_ACCOUNT,
        SIGNED_IN,
        SIGNED_OUT,
        TRANSITIONING
    }

    /**
     * Passed to onUserSignedIn; within this object ACCT_MIGRATION_GC comes from migrateAccount and
     * CONTINUE_AS_EXISTING from notifyContinueAsSucceeded, while the other values arrive from
     * callers of onSignInFallback and onSystemAccountCreated.
     */
    enum class UserSignInType {
        ACCT_MIGRATION_GC,
        CONTINUE_AS_EXISTING,
        IT_WEB_SIGN_IN,
        IT_WEB_CREATE_ACCT,
        SOCIAL_WECHAT,
        SOCIAL_QQ,
    }

    /**
     * Read by requireMode on nearly every call, so a MULTI_USER value makes all DEFAULT-only
     * functions throw.
     */
    internal var mode = Mode.DEFAULT
    /**
     * Read only by the MULTI_USER branch of onDeleteGarminAccountScheduled, after
     * multiUserDeleteListener.
     */
    internal var deleteListener: DeleteAccountListener? = null
    internal var multiUserDeleteListener: DeleteAccountListener? = null
    /**
     * Forwarded to the IT fetcher and refresher and to GetOAuth1GCCredentials; stays null when
     * initialize gets no authCallback.
     */
    private var mobileAuthCallback: CredentialUpdateCallback? = null

    /**
     * Assigned only in initializeCommon; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var appContext: Context

    /**
     * Kotlin's lazy does not cache a thrown exception, so an access before initialize fails but a
     * later access after initialize succeeds and then caches the config for good.
     */
    internal val mobileAuthConfig: MobileAuthConfig by lazy {
        config ?: throw RuntimeException("library not initialized")
    }

    /**
     * Same lazy pattern as mobileAuthConfig, backed by the userAgent string that initializeCommon
     * builds.
     */
    internal val httpUserAgent: String by lazy {
        userAgent ?: throw RuntimeException("library not initialized")
    }

    /**
     * Backed by shortUserAgent; sign-out passes it to the DI token revocation worker.
     */
    internal val httpShortUserAgent: String by lazy {
        shortUserAgent ?: throw RuntimeException("library not initialized")
    }

    // The JVM names keep these apart from the properties' own getters.
    @JvmName("mobileAuthConfigOf")
    internal fun getMobileAuthConfig(): MobileAuthConfig = mobileAuthConfig

    @JvmName("httpUserAgentOf")
    internal fun getHttpUserAgent(): String = httpUserAgent

    @JvmName("httpShortUserAgentOf")
    internal fun getHttpShortUserAgent(): String = httpShortUserAgent

    // whether the library was initialized
    private var initialized = false

    private val LOG = MobileAuthUtil.getNamedLogger("AuthenticationHelper")
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later sign-outs and
     * analytics jobs still run; the scope is never cancelled here.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineName("AuthenticationHelper")
    )
    /**
     * Stays null until initializeCommon; because re-initialization throws, the lazy
     * mobileAuthConfig can never go stale.
     */
    private var config: MobileAuthConfig? = null

    // user agent values for HTTP requests
    private var userAgent: String? = null
    private var shortUserAgent: String? = null

    /**
     * Exposed read-only through fallbackCallbackOrNull.
     */
    private var fallbackCallback: SocialLoginProvider? = null

    /**
     * Copy-on-write iteration works on a snapshot, so a listener may register or unregister from
     * inside a callback without a ConcurrentModificationException.
     */
    private val eventListeners = CopyOnWriteArrayList<MobileAuthCallback>()

    private val controlledRunnerRefreshOAuth2DICredentials by lazy {
        ControlledRunner<OAuth2DICredentialsResponse>()
    }

    private val controlledRunnerGetOAuth2DICredentials by lazy {
        ControlledRunner<OAuth2DICredentialsResponse>()
    }

    /**
     * The only runner used in this object: getOAuth1ConnectCredentials wraps its fetch in
     * joinPreviousOrRun on it.
     */
    private val controlledRunnerGetOAuth1GCCredentials by lazy {
        ControlledRunner<OAuth1ConnectCredentialsResponse>()
    }

    private val controlledRunnerIsOAuth1ConnectCredentialValid by lazy {
        ControlledRunner<Boolean>()
    }

    /**
     * Must be called once before any other function; a second call throws from initializeCommon
     * before any state changes. The callback passed here becomes the first event listener.
     */
    @JvmStatic
    fun initialize(
        ctx: Context,
        configDefaults: OAuth1ConnectConsumerConfig?,
        configOverrides: OAuth2DIClientSet?,
        callback: MobileAuthCallback,
        socialLoginProvider: SocialLoginProvider? = null,
        isChina: Boolean,
        authCallback: CredentialUpdateCallback? = null
    ) {
        // isChina reaches MobileAuthConfig as configFlag.
        initializeCommon(ctx, Mode.DEFAULT, configDefaults, configOverrides, socialLoginProvider, isChina)
        // Prefs must be ready before isPendingChinaPrivacyConsent reads the consent flag a few
        // lines down.
        MobileAuthSharedPrefsMgr.initialize(appContext)
        mode = Mode.DEFAULT
        // initialized is only set after initializeCommon returns, so if that step throws,
        // initialize can be called again.
        mobileAuthCallback = authCallback

        // at this point we can set the initialized flag
        initialized = true

        // First read of mobileAuthConfig, which fixes the lazy value.
        SystemAcctMgr.configure(mobileAuthConfig)

        // While consent is pending the listener is skipped here; resolveAccountState marks consent
        // shown and adds it later.
        if (!isPendingChinaPrivacyConsent()) {
            // add system account listener to detect 'sign-in state' changes
            addSystemAccountListener()
        }

        // registerEventListener ignores a callback already in the list.
        registerEventListener(callback)
        LOG.debug("initialize complete")
    }

    private fun initializeCommon(
        context: Context,
        mode: Mode,
        configDefaults: OAuth1ConnectConsumerConfig?,
        configOverrides: OAuth2DIClientSet?,
        socialLoginProvider: SocialLoginProvider?,
        configFlag: Boolean
    ) {
        // Guards against a second initialization; nothing has been assigned yet when this throws.
        if (initialized) {
            throw IllegalAccessException("library already initialized")
        }
        LOG.debug("initializeCommon")
        appContext = context.applicationContext
        // The user agent embeds the mode's library name, e.g. "mobile-auth" for DEFAULT.
        userAgent = UserAgentFactory.createUserAgent(context, mode.httpUserAgentLibraryName, "9.3.0")
        shortUserAgent = UserAgentFactory.createShortUserAgent(context)
        config = MobileAuthConfig(appContext, configDefaults, configOverrides, configFlag)
        fallbackCallback = socialLoginProvider
    }

    @JvmStatic
    var preferredUserEnvironment: GarminEnvironment
        /**
         * Precedence: pending consent gives CHINA; a signed-in user with no active session gives
         * the system account's environment; with an active session, the prefs account's
         * environment; otherwise the saved environment, falling back to PROD.
         */
        @JvmName("preferredUserEnvironment") get() {
            requireMode("getPreferredUserEnvironment", Mode.DEFAULT)
            if (isPendingChinaPrivacyConsent()) {
                return GarminEnvironment.CHINA
            }
            val systemAcctMgr = SystemAcctMgr
            // logResult false keeps this frequent check out of the debug log.
            if (systemAcctMgr.isUserSignedIn(appContext, mobileAuthConfig, false)) {
                if (!MobileAuthUtil.isMobileAuthSessionActive()) {
                    val acctMgr = AccountManager.get(appContext)
                    // A null system account here throws NullPointerException.
                    val sysAcct = systemAcctMgr.getSystemAccount(appContext)!!
                    return systemAcctMgr.getEnvironment(acctMgr, sysAcct)
                }
                val garminAccount = MobileAuthSharedPrefsMgr.getAccount()
                if (garminAccount != null) {
                    return garminAccount.environment
                }
            }
            return MobileAuthSharedPrefsMgr.getEnvironment() ?: GarminEnvironment.PROD
        }
        /**
         * The comparison uses the getter, so for a signed-in user it compares against the
         * account's environment, not the saved one; with consent pending, setting CHINA is a
         * no-op. An equal value skips saving, notification and sign-out.
         */
        @JvmName("preferredUserEnvironment") set(env) {
            requireMode("setPreferredUserEnvironment", Mode.DEFAULT)
            if (preferredUserEnvironment == env) {
                return
            }
            LOG.debug("setPreferredUserEnvironment: " + env.name)
            // Saved before listeners run, so a listener reading the environment during
            // onEnvironmentChanged falls back to the new value when no account overrides it.
            MobileAuthSharedPrefsMgr.saveEnvironment(env)
            eventListeners.forEach {
                it.onEnvironmentChanged(env)
            }
            // a changed environment requires a new sign-in
            signOut()
        }

    @JvmStatic
    fun getPreferredUserEnvironment(): GarminEnvironment = preferredUserEnvironment

    @JvmStatic
    fun setPreferredUserEnvironment(env: GarminEnvironment) {
        preferredUserEnvironment = env
    }

    @JvmStatic
    fun isUserSignedIn(logResult: Boolean): Boolean {
        requireMode("isUserSignedIn", Mode.DEFAULT)
        if (isPendingChinaPrivacyConsent()) {
            return false
        }
        return SystemAcctMgr.isUserSignedIn(appContext, mobileAuthConfig, logResult)
    }

    /**
     * Migrates the account described by [dto] to a system account.
     */
    @JvmStatic
    @Synchronized
    @Throws(
        NoNetworkException::class,
        IllegalAccessException::class
    )
    /**
     * Synchronized on the object and refused on the main thread. With ignoreExistingSystemAccount
     * true it only reports whether migration produced an account and notifies no listener.
     */
    fun migrateAccount(dto: ConnectMigrationDto, ignoreExistingSystemAccount: Boolean = false): Boolean {
        requireMode("migrateAccount", Mode.DEFAULT)
        checkNotOnMainThread("migrateAccount")

        val garminAccount = SystemAcctMgr.migrateAccount(
            appContext,
            dto, mobileAuthConfig,
            ignoreExistingSystemAccount
        )
        if (ignoreExistingSystemAccount) {
            return garminAccount != null
        }
        if (garminAccount != null) {
            // Listeners run later on the main looper, so this function returns true before any
            // onUserSignedIn call.
            Handler(Looper.getMainLooper()).post {
                eventListeners.forEach {
                    it.onUserSignedIn(
                        account = garminAccount,
                        signInType = UserSignInType.ACCT_MIGRATION_GC
                    )
                }
            }
            return true
        }
        return false
    }

    @JvmStatic
    @Synchronized
    fun signOut() {
        requireMode("signOut", Mode.DEFAULT)

        runBlocking(Dispatchers.IO) {
            scope.launch {
                // Read inside the job, so the account is whatever is active when the job runs.
                val account = getActiveAccount()
                if (account == null) {
                    // With no active account only prefs are cleared and listeners notified; there
                    // is nothing to revoke.
                    removeAccountFromSharedPrefsAndNotifyListeners()
                } else {
                    // schedule revocation of the OAuth2 tokens
                    account.credentials?.also { credential ->
                        credential.oAuth2ITData?.also {
                            // Each revocation is scheduled in its own try, so one failure is
                            // logged and the other revocation and the system sign-out still run.
                            try {
                                ITRevokeTokensWorker.revokeTokens(
                                    appContext,
                                    account.environment.baseUrl,
                                    httpUserAgent,
                                    mobileAuthConfig.oAuth2ITClientId ?: "",
                                    it.accessToken,
                                    it.refreshToken
                                )
                            } catch (e: Exception) {
                                LOG.error("signOut: scheduling ITRevokeTokensWorker", e)
                            }
                        }

                        credential.oAuth2DIData?.also {
                            try {
                                DIRevokeOAuth2TokensWorker.enqueueRevokeTokens(
                                    appContext,
                                    account.environment.getDiauthHost(),
                                    httpShortUserAgent,
                                    httpUserAgent,
                                    mobileAuthConfig.getOAuth2DIConsumer(account.environment)!!,
                                    it.accessToken,
                                    it.refreshToken
                                )
                            } catch (e: Exception) {
                                LOG.error("signOut: scheduling DIRevokeOAuth2TokensWorker", e)
                            }
                        }
                    }
                    // attempt to delete MFA token
                    if (SystemAcctMgr.signOut(appContext)) {
                        try {
                            MFAManager().deleteMFAToken(account)
                        } catch (e: Exception) {
                            LOG.error("signOut: deleteMFAToken", e)
                        }
                    } else {
                        removeAccountFromSharedPrefsAndNotifyListeners()
                    }
                }
            }
        }
    }

    /**
     * Called once the account was deleted on the server: signs it out of this phone when it is
     * still the active one.
     */
    @JvmStatic
    fun clearAccountAfterDeletion(customerGuid: String) {
        // With no active account the comparison is null against the GUID, so nothing happens.
        if (getActiveAccount()?.customerGuid == customerGuid) {
            signOut()
        }
    }

    /**
     * Resets the sign-in check, removes the stored account and hands the removed account, possibly
     * null, to every onUserSignedOut.
     */
    private fun removeAccountFromSharedPrefsAndNotifyListeners() {
        requireMode("removeAccountFromSharedPrefsAndNotifyListeners", Mode.DEFAULT)
        SystemAcctMgr.resetSignInCheck()
        val account = MobileAuthSharedPrefsMgr.removeAccount()
        LOG.debug("signOut: notifying listeners...")
        eventListeners.forEach {
            it.onUserSignedOut(account)
        }
    }

    @JvmStatic
    fun registerEventListener(callback: MobileAuthCallback) {
        // Keeps each callback at most once, so a repeated register cannot cause duplicate
        // notifications.
        if (!eventListeners.contains(callback)) {
            LOG.debug("registerEventListener")
            eventListeners.add(callback)
        }
    }

    @JvmStatic
    fun unregisterEventListener(callback: MobileAuthCallback) {
        // Removing an unregistered callback does nothing.
        eventListeners.remove(callback)
    }

    /**
     * Marks consent shown first, which turns isPendingChinaPrivacyConsent false for the rest of
     * the call. Listener errors are swallowed so one failing listener cannot block the reset.
     * Calling this a second time re-adds the accounts listener, and AccountManager's
     * IllegalStateException is caught and logged in addSystemAccountListener.
     */
    fun resolveAccountState(): AccountState? {
        return when (mode) {
            Mode.DEFAULT -> {
                MobileAuthSharedPrefsMgr.setPrivacyConsentShown()
                eventListeners.forEach {
                    try {
                        it.onAccountStateReset()
                    } catch (e: Exception) {
                        // ignore erring listeners
                    }
                }
                // orphaned credentials were found and sign-out was called
                if (addSystemAccountListener()) {
                    // Null tells the caller a cleanup sign-out is already underway, so no state is
                    // reported.
                    return null
                }
                evaluateAccountState(true)
            }
            Mode.MULTI_USER -> throw RuntimeException("not yet implemented for mode " + mode.name)
        }
    }

    @JvmStatic
    fun evaluateAccountState(logResult: Boolean): AccountState {
        requireMode("evaluate", Mode.DEFAULT)

        if (isPendingChinaPrivacyConsent()) {
            return AccountState.NO_SYSTEM_ACCOUNT
        }
        val systemAcctMgr = SystemAcctMgr
        if (systemAcctMgr.getSystemAccount(appContext) == null) {
            return if (MobileAuthSharedPrefsMgr.isSigninFallback()) {
                if (logResult) LOG.debug("evaluate -> SIGNED_IN (signin fallback)")
                AccountState.SIGNED_IN
            } else {
                LOG.debug("evaluate -> NO_SYSTEM_ACCOUNT")
                AccountState.NO_SYSTEM_ACCOUNT
            }
        }
        if (isUserSignedIn(logResult)) {
            if (logResult) LOG.debug("evaluate -> SIGNED_IN")
            return AccountState.SIGNED_IN
        }
        if (MobileAuthSharedPrefsMgr.getAccount() != null) {
            LOG.debug("evaluate -> TRANSITIONING")
            // Returning TRANSITIONING also starts sign-out, so any caller, including
            // requireSignedIn, can trigger it.
            signOut()
            return AccountState.TRANSITIONING
        }
        if (logResult) LOG.debug("evaluate -> SIGNED_OUT")
        return AccountState.SIGNED_OUT
    }

    internal fun isPendingChinaPrivacyConsent(): Boolean {
        requireMode("isPendingChinaPrivacyConsent", Mode.DEFAULT)
        // Example: consentRequired false means this is always false; consentRequired true stays
        // true until resolveAccountState calls setPrivacyConsentShown.
        return mobileAuthConfig.consentRequired && !MobileAuthSharedPrefsMgr.isPrivacyConsentShown()
    }

    internal fun notifyContinueAsSucceeded(sysAcct: Account, acctMgr: AccountManager, account: GarminAccount) {
        requireMode("onContinueAsSucceeded", Mode.DEFAULT)

        // The password write and the notification both run later on the main thread, password
        // first.
        Handler(Looper.getMainLooper()).post {
            acctMgr.setPassword(sysAcct, System.currentTimeMillis().toString())
            eventListeners.forEach { it.onUserSignedIn(account = account, signInType = UserSignInType.CONTINUE_AS_EXISTING) }
        }
    }

    internal fun onSignInFallback(account: GarminAccount, userSignInType: UserSignInType) {
        requireMode("onSignInFallback", Mode.DEFAULT)
        // Marks the account as not managed by the system account manager before notifying
        // listeners.
        account.systemAcctManaged = false
        notifySignedIn(account, userSignInType)
    }

    internal fun onSystemAccountCreated(account: GarminAccount, userSignInType: UserSignInType) {
        requireMode("onSystemAccountCreated", Mode.DEFAULT)
        // The counterpart to onSignInFallback: marks the account system-managed, then notifies.
        account.systemAcctManaged = true
        notifySignedIn(account, userSignInType)
    }

    private fun notifySignedIn(acct: GarminAccount, signInType: UserSignInType) {
        requireMode("onUserSignedIn", Mode.DEFAULT)
        // Posting means callers return before any listener sees the sign-in.
        Handler(Looper.getMainLooper()).post {
            eventListeners.forEach {
                it.onUserSignedIn(
                    account = acct,
                    signInType = signInType
                )
            }
        }
    }

    /**
     * Not cached; each read goes back to SystemAcctMgr through getActiveAccount.
     */
    val activeAccount: GarminAccount?
        @JvmName("activeAccount") get() = getActiveAccount()

    @JvmStatic
    fun getActiveAccount(): GarminAccount? {
        requireMode("getActiveAccount", Mode.DEFAULT)
        // Read fresh on every call, so callers should not assume two reads return the same
        // account.
        return SystemAcctMgr.getGarminAccount(appContext)
    }

    /**
     * Get a fresh OAuth 2.0 IT-Auth credential.
     *
     * @throws RateLimitException when reauthentication with IT-Auth is not allowed because of rate limiting.
     */
    @JvmStatic
    @Throws(RateLimitException::class)
    fun refreshOAuth2ITCredentials(
        multiUserAuthGarminAccount: GarminAccount? = null
    ): OAuth2ITCredentialsResponse {
        val callingMethod = "refreshOAuth2ITCredentials"
        // Order matters: thread check, config check and rate limit all happen before any network
        // request.
        checkNotOnMainThread(callingMethod)

        val credentialType = CredentialType.OAUTH2_IT
        requireCredentialDefined(callingMethod, credentialType)

        // check rate limit gate conditions. will throw an exception if rate limiting is required
        checkRateLimit(credentialType)

        return fetchOAuth2ITCredentials(
            callingFunctionName = "getOAuth2ITCredentials",
            isActionRefresh = true,
            multiUserAuthGarminAccount = multiUserAuthGarminAccount
        )
    }

    /**
     * Get OAuth 2.0 IT-Auth credentials.
     * @param multiUserAuthGarminAccount account provided by the multi-user library only
     *
     * @throws IllegalAccountStateException when the user is not signed in.
     */
    @JvmStatic
    fun getOAuth2ITCredentials(
        multiUserAuthGarminAccount: GarminAccount? = null
    ): OAuth2ITCredentialsResponse {
        val callingMethod = "getOAuth2ITCredentials"
        checkNotOnMainThread(callingMethod)

        requireCredentialDefined(callingMethod, CredentialType.OAUTH2_IT)

        return fetchOAuth2ITCredentials(
            callingFunctionName = callingMethod,
            isActionRefresh = false,
            multiUserAuthGarminAccount = multiUserAuthGarminAccount
        )
    }

    private fun fetchOAuth2ITCredentials(
        callingFunctionName: String,
        isActionRefresh: Boolean,
        multiUserAuthGarminAccount: GarminAccount?
    ): OAuth2ITCredentialsResponse {

        val account = when (mode) {
            Mode.DEFAULT -> {
                if (null != multiUserAuthGarminAccount) {
                    throw IllegalAccessException("$callingFunctionName: passing [multiUserAuthGarminAccount] object is only allowed by the multi-user-auth library module")
                }
                // Throws IllegalAccountStateException unless the state is SIGNED_IN, and may
                // itself start a sign-out.
                requireSignedIn(callingFunctionName)
                getActiveAccount()!!
            }
            Mode.MULTI_USER -> {
                multiUserAuthGarminAccount
                    ?: throw IllegalAccessException(@Suppress("max-line-length") "$callingFunctionName: [multiUserAuthGarminAccount] is null, API is for multi-user-auth library module only, not for app use")
            }
        }

        return try {
            if (isActionRefresh) {
                OAuth2ITCredentialsRefresher(
                    appContext,
                    account,
                    mobileAuthConfig,
                    account.environment,
                    mode,
                    mobileAuthCallback
                ).blockingGet()
            } else {
                OAuth2ITCredentialsFetcher(
                    appContext,
                    account,
                    mobileAuthConfig,
                    account.environment,
                    mode,
                    mobileAuthCallback
                ).blockingGet()
            }
        } catch (e: Throwable) {
            LOG.error(callingFunctionName, e)
            // Any failure is logged; it is rethrown as a RateLimitException when MobileAuthUtil
            // can convert it, otherwise unchanged.
            throw (MobileAuthUtil.toRateLimitException(e) ?: e)
        }
    }

    /**
     * Fetch OAuth1 credentials (e.g. for legacy Connect operations).
     *
     * @throws IllegalAccountStateException when the user is not signed in.
     */
    @JvmStatic
    suspend fun getOAuth1ConnectCredentials(): OAuth1ConnectCredentialsResponse {
        // apps can call this function on any thread, but only fetch token on io dispatcher thread
        requireMode("getOAuth1ConnectCredentials", Mode.DEFAULT)
        // requireMode runs on the caller's thread; the checks and fetch run on IO inside the
        // runner, so any thread may call this.
        return withContext(Dispatchers.IO) {
            controlledRunnerGetOAuth1GCCredentials.joinPreviousOrRun {
                // Both the OAuth1 and the OAuth2 DI credential types must be enabled in the
                // config.
                requireCredentialDefined("getOAuth1ConnectCredentials", CredentialType.OAUTH1_CONNECT)
                requireCredentialDefined("getOAuth1ConnectCredentials", CredentialType.OAUTH2_DI)
                requireSignedIn("getOAuth1ConnectCredentials")
                val account: GarminAccount = getActiveAccount()!!
                try {
                    GetOAuth1GCCredentials(
                        appContext,
                        account.credentials!!,
                        mobileAuthConfig,
                        account.environment,
                        account.customerGuid,
                        MFAManager().getMFAToken(appContext, false),
                        mode,
                        mobileAuthCallback
                    ).execute()
                } catch (e: Exception) {
                    // Logged and rethrown unchanged, so callers see the original exception.
                    LOG.error("getOAuth1ConnectCredentials", e)
                    throw e
                }
            }
        }
    }

    /**
     * In DEFAULT mode the system account is removed in the background and failures are only
     * logged; in MULTI_USER both delete listeners are told, multi-user first, and a null listener
     * is skipped.
     */
    fun onDeleteGarminAccountScheduled(customerGUID: String) {
        when (mode) {
            Mode.DEFAULT -> {
                scope.launch {
                    LOG.debug("onDeleteGarminAccountScheduled: deleting sys acct...")
                    try {
                        SystemAcctMgr.removeSystemAccount(appContext)
                    } catch (e: Throwable) {
                        LOG.error("onDeleteGarminAccountScheduled: deleting sys acct", e)
                    }
                }
            }
            Mode.MULTI_USER -> {
                multiUserDeleteListener?.onDeleteAccountScheduled(customerGUID)
                deleteListener?.onDeleteAccountScheduled(customerGUID)
            }
        }
    }

    /**
     * Adds the system account update listener.
     * @return true if orphaned credentials were found and sign-out was called
     */
    private fun addSystemAccountListener(): Boolean {
        // The orphan check runs before the listener is added, and any error there counts as no
        // sign-out.
        requireMode("addSysAcctUpdateListener", Mode.DEFAULT)
        val signedOut = try {
            signOutIfOrphanedCredentialExists()
        } catch (e: Throwable) {
            false
        }

        try {
            // Updates are delivered on the main looper; with updateImmediately false, the listener
            // fires only on later account changes, not for the current list.
            AccountManager.get(appContext).addOnAccountsUpdatedListener(
                accountsUpdateListener,
                Handler(appContext.mainLooper),
                false
            )
            LOG.debug("addSysAcctUpdateListener")
        } catch (e: IllegalStateException) {
            // A second registration ends up here instead of crashing.
            LOG.error("addSysAcctUpdateListener: AccountManager listener already added. Is the app calling initialize more than once?")
        }
        return signedOut
    }

    /**
     * @return true if orphaned credentials were found and sign-out was called
     */
    private fun signOutIfOrphanedCredentialExists(): Boolean {
        requireMode("signOutIfOrphanedCredentialExists", Mode.DEFAULT)
        // Only on first launch: when the system account manager lists this app's package among
        // signed-in packages, sign-out clears what is left. Sign-out errors are swallowed and true
        // is still returned.
        if (MobileAuthSharedPrefsMgr.isFirstLaunch()) {
            val sysAccts = SystemAcctMgr.getSignedInPackageNames(appContext, true)
            if (sysAccts != null) {
                val match = sysAccts.contains(appContext.packageName)
                if (match) {
                    try {
                        LOG.debug("orphaned credentials found, calling 'signOut' to clean up...")
                        signOut()
                    } catch (e: Throwable) {
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * signs out when the Garmin system account is missing or has transitioned
     */
    private val accountsUpdateListener =
        OnAccountsUpdateListener { accounts ->
            // first check- is there a GARMIN system account?
            for (account in accounts) {
                if (SystemAcctMgr.isSystemAccount(account)) {
                    if (
                        SystemAcctMgr.isAccountTransition(
                            appContext,
                            account,
                            mobileAuthConfig
                        )
                    ) {
                        LOG.debug("sysAcctUpdateListener -> account transition true, calling 'signOut'...")
                        signOut()
                    } else {
                        LOG.debug("sysAcctUpdateListener -> account transition false, nothing to do")
                    }
                    return@OnAccountsUpdateListener
                }
            }
            // if we fall all the way through, there is no system account for 'Garmin account type'
            LOG.debug("sysAcctUpdateListener -> no GARMIN system account available, calling 'signOut'...")
            signOut()
        }

    /**
     * Listeners run synchronously on the calling thread, each with the USER actor and errors
     * ignored; the analytics event with the source runs on the background scope.
     */
    private fun callEventListenersShareLogs(source: String) {
        LOG.debug("callEventListenersShareLogs")
        eventListeners.forEach {
            try {
                it.onShareLogs(ShareLogsActor.USER)
            } catch (e: Exception) {
                // ignore erring listeners
            }
        }
        scope.launch {
            try {
                val event = AnalyticEventType.SHARE_LOGS
                LOG.debug("logging Firebase event [$event], source [$source]")
                MobileAuthAnalytics.reportEvent(
                    event,
                    mapOf(AnalyticAttributeKey.SOURCE to source)
                )
            } catch (e: Exception) {
                LOG.error("logEvent", e)
            }
        }
    }

    /**
     * Create an intent to open an activity for account deletion.
     * @param isAppDebugBuild whether the app is built for debug or release
     * @param env customer's preferred environment
     * @param customerGUID the account GUID of a logged-in customer
     * @param customerEmail the account email of a logged-in customer, can be null
     */
    fun createDeleteAccountIntent(
        activityContext: Context,
        isAppDebugBuild: Boolean,
        env: GarminEnvironment,
        customerGUID: String,
        customerEmail: String? = null
    ): Intent {
        return DeleteAccountActivity.createIntent(
            activityContext,
            !mobileAuthConfig.isPortraitOrientation,
            isAppDebugBuild,
            env,
            customerGUID,
            customerEmail
        )
    }

    /**
     * A quiet state check; the thrown exception carries the actual state, e.g. SIGNED_OUT.
     */
    internal fun requireSignedIn(funcName: String) {
        val state = evaluateAccountState(false)
        if (AccountState.SIGNED_IN != state) {
            LOG.error("$funcName: current AccountState ${state.name}")
            throw IllegalAccountStateException(state)
        }
    }

    private fun requireCredentialDefined(funcName: String, type: CredentialType) {
        // Thrown as IllegalAccessException naming the caller and the missing credential type.
        if (!mobileAuthConfig.isCredentialEnabled(type)) {
            val message =
                "$funcName: this app's mobile_auth_config.xml does not define credential '" + type.value + "'"
            LOG.error(message)
            throw IllegalAccessException(message)
        }
    }

    @JvmStatic
    private fun isOnMainThread(): Boolean {
        // True only when the caller is the main looper's own thread.
        return Looper.getMainLooper().thread == Thread.currentThread()
    }

    private fun checkNotOnMainThread(funcName: String) {
        // Blocking credential and migration calls throw here instead of running on the main
        // thread.
        if (isOnMainThread()) {
            @Suppress(
                "ktlint:max-line-length"
            ) val message = "$funcName: cannot be run on main thread"
            LOG.error(message)
            throw IllegalAccessException(message)
        }
    }

    /**
     * @throws RuntimeException if helper is not in requested mode
     */
    private fun requireMode(funcName: String, requestedMode: Mode) {
        // Throws RuntimeException for any call made from the other mode.
        if (mode != requestedMode) {
            val message = "use of function '$funcName' is restricted to library mode " + mode.name
            LOG.error(message)
            throw RuntimeException(message)
        }
    }

    fun isDefaultMode(): Boolean {
        return Mode.DEFAULT === mode
    }

    fun isMultiUserMode(): Boolean {
        return Mode.MULTI_USER === mode
    }

    /**
     * The SocialLoginProvider passed to initialize, or null when none was given.
     */
    val fallbackCallbackOrNull: SocialLoginProvider?
        get() = fallbackCallback

    @Throws(
        RateLimitException::class
    )
    private fun checkRateLimit(credentialType: CredentialType) {
        // check rate limit gate conditions. will throw an exception if rate limiting is required
        val tokenReqDate = MobileAuthRateLimitMgr.getActiveRateLimit(credentialType)
        // A stored active limit blocks the request, carrying its server response code and an empty
        // message; null lets the refresh proceed.
        if (null != tokenReqDate) {
            throw RateLimitException(tokenReqDate.serverResponseCode, "")
        }
    }

    fun onCyclicBgFragmentShown(mobileAuthCyclicBgCapableFrag: BrandingFrag) {
        // Only WelcomeFrag and ContinueAsFrag trigger log sharing, each with its class name as
        // source; other fragments are ignored.
        if (mobileAuthCyclicBgCapableFrag is WelcomeFrag) {
            callEventListenersShareLogs("WelcomeFrag")
        } else if (mobileAuthCyclicBgCapableFrag is ContinueAsFrag) {
            callEventListenersShareLogs("ContinueAsFrag")
        }
    }

    /**
     * Threads differ per event: onUserSignedIn is posted to the main looper, onUserSignedOut comes
     * from the background sign-out job or from resolveAccountState's caller path, and
     * onEnvironmentChanged, onAccountStateReset and onShareLogs run on the calling thread, with
     * exceptions swallowed only for the last two.
     */
    interface MobileAuthCallback {

        fun onAccountStateReset()

        fun onUserSignedIn(account: GarminAccount, signInType: UserSignInType)

        fun onEnvironmentChanged(preferredEnvironment: GarminEnvironment)

        fun onShareLogs(actorType: ShareLogsActor)

        fun onUserSignedOut(account: GarminAccount?)
    }
}
