/*
 * Stores one app's sign-in state in an Android system account that a group of apps shares, and
 * keeps a copy of the account in MobileAuthSharedPrefsMgr. configure must run first, because
 * accountName and accountType are what getSystemAccount uses to find the account the other methods
 * read and write. Shared user data (environment, customer fields, MFA token and the ':'-separated
 * SIGNED_IN_PACKAGES list) is kept under bare Key names. Credentials are kept under keys prefixed
 * with each app's package name, so an app reads and clears only its own tokens unless it asks for
 * another package's. createAccount, continueAsAccount and the update methods write the prefs copy
 * and, outside the fallback case, the system account; the getters rebuild model objects from user
 * data. isUserSignedIn caches its answer for up to a second, and the methods that add or remove
 * the account reset that cache.
 */
package com.garmin.android.library.mobileauth.biz

import android.accounts.Account
import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils

import auth2.ConnectMigrationDto
import auth2.MobileAuthConfig
import auth2.OAuth1ConnectDataWithMFA
import auth2.OAuth2DIDataWithMFA

import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.analytic.AnalyticAttributeKey
import com.garmin.android.library.mobileauth.analytic.AnalyticEventType
import com.garmin.android.library.mobileauth.exception.NoNetworkException
import com.garmin.android.library.mobileauth.http.gc.GCUserProfileRetriever
import com.garmin.android.library.mobileauth.model.ConnectData
import com.garmin.android.library.mobileauth.model.CredentialType
import com.garmin.android.library.mobileauth.model.Credentials
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.MFATokenData
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData
import com.garmin.android.library.mobileauth.model.OAuth2DIData
import com.garmin.android.library.mobileauth.model.OAuth2ITData
import com.garmin.android.library.mobileauth.ui.TermsOfUseFrag

import analytics5.MobileAuthAnalytics

import schedulers.BackgroundExecutor

import java.util.Locale
import java.util.concurrent.atomic.AtomicLong

/**
 * This class manages the cached interactions with the OS Account & AccountManager.
 */
object SystemAcctMgr {

    /**
     * Logger shared by all methods of this object; messages usually start with the method's name,
     * taken from a function reference.
     */
    private val log = MobileAuthUtil.getNamedLogger("SysAcctMgr")
    /**
     * Name of the system account, set only through setAccountName (directly or via configure);
     * createAccount force-unwraps it, so configure must run before any account is created.
     */
    private var accountName: String? = null
    /**
     * Elapsed-realtime stamp of the last cached sign-in answer. resetSignInCheck writes 0, which
     * lies far in the past, so the next isUserSignedIn call recomputes: at elapsedRealtime 90000
     * the gap is 90000 ms against the 1000 ms window.
     */
    private var signInCheckTime = AtomicLong(-1)
    /**
     * Length of the sign-in cache window. The check is inclusive, so an answer cached at 5000 ms
     * is still reused at 6000 ms and recomputed at 6001 ms.
     */
    private const val CASHED_SIGNIN_TIMEOUT_IN_MS = 1000L // 1sec

    /**
     * Account type used to look up the system account; configure sets it from
     * systemAccountPackageName, and it can be read from outside but only written here.
     */
    var accountType: String? = null
        private set

    /**
     * Last answer stored by cacheSignedIn, null until the first check. It is never set back to
     * null, so whether it is reused depends only on signInCheckTime.
     */
    var cachedSignedIn: Boolean? = null
        private set

    /**
     * Get OAuth data from 'other apps' that are grouped.
     *
     * 'other apps' is defined by packageNames in the ':' delimited string
     *
     * @return Map<packageName, Credentials> where Credentials contain sub-objects
     */
    fun getOtherAppCredentials(ctx: Context): Map<String, Credentials>? {

        // Logs the raw list because logResult is true. A null list means there is no system
        // account or no SIGNED_IN_PACKAGES entry, and the method then returns null.
        val packageNames = getSignedInPackageNames(ctx, true)
        if (packageNames != null) {
            // The calling app is dropped so only other apps' credentials are gathered; with the
            // list "com.a:com.b" read from com.a, only com.b is checked.
            val packagesWithData = packageNames.filter { it != ctx.packageName }
            // A non-null package list means getSignedInPackageNames found a system account, which
            // is why this second lookup is force-unwrapped.
            val sysAcct = getSystemAccount(ctx)!!
            val accountMgr = AccountManager.get(ctx)

            // The map is sized to the candidate count. Packages with none of the three credential
            // kinds are left out, so the result can be an empty map rather than null.
            return HashMap<String, Credentials>(packagesWithData.size).also {
                for (pkg in packagesWithData) {
                    // Each getter reads that package's prefixed keys and returns null at once when
                    // its first token key is absent.
                    val oAuth1ConnectData = getOAuth1ConnectData(ctx, accountMgr, sysAcct, pkg)
                    val oAuth2DIData = getOAuth2DIData(ctx, accountMgr, sysAcct, pkg)
                    val oAuth2ITData = getOAuth2ITData(ctx, accountMgr, sysAcct, pkg)

                    if (oAuth1ConnectData != null || oAuth2DIData != null || oAuth2ITData != null) {
                        it[pkg] = Credentials(oAuth1ConnectData, oAuth2ITData, oAuth2DIData)
                    }
                }
            }
        }

        // Reached only when no package list exists. An empty map from the branch above instead
        // means the list held just the calling app, or apps with no stored credentials.
        return null // no packages signed in
    }

    /**
     * Get packageNames of all signed-in apps that are grouped.
     *
     * @return Array of packageNames if any, otherwise null.
     */
	fun getSignedInPackageNames(ctx: Context, logResult: Boolean): Array<String>? {
	
		// Without a system account nothing can be signed in; the explicit return inside the
		// if-expression leaves the method with null.
		val sysAcct = getSystemAccount(ctx)  
        return if (sysAcct == null) {
            log.debug("${::getSignedInPackageNames.name}: none")
            return null // no account
        } else {
            val accountMgr = AccountManager.get(ctx)
            // SIGNED_IN_PACKAGES is one ':'-separated string shared by all grouped apps; a missing
            // entry leaves packageNames null.
            val packageNames: Array<String>? = accountMgr.getUserData(sysAcct, Key.SIGNED_IN_PACKAGES.name)?.let {

                if (logResult) {
                    log.debug("${::getSignedInPackageNames.name}: $it")
                }

                // Splitting "com.a:com.b" gives ["com.a", "com.b"]; a stored empty string still
                // yields one empty entry, not null.
                it.split(":").toTypedArray()
            }

            if (packageNames == null) {
                log.debug("${::getSignedInPackageNames.name}: none")
            }

            packageNames
        }
    }

    /**
     * Configure instance with the 'MobileAuthConfig'.
     *
     * [MobileAuthConfig.systemAccountPackageName] & [MobileAuthConfig.systemAccountName]
     */
    fun configure(mobileAuthConfig: MobileAuthConfig) {
        // The account type and account name together identify the system account; they must be set
        // before getSystemAccount, createAccount or isSystemAccount can find or make it.
        accountType = mobileAuthConfig.systemAccountPackageName
        setAccountName(mobileAuthConfig.systemAccountName)
    }

    /**
     * Check if an account transition is occurring.
     *
     * @return true if user is being signed in to a different account, or if the garminAcctFromPrefs
     * is not null and sys acct is not signed in
     */
    fun isAccountTransition(ctx: Context, sysAcct: Account, mobileAuthConfig: MobileAuthConfig): Boolean {

        // May return an answer cached within the last second instead of reading the system account
        // again.
        val userSignedIn = isUserSignedIn(
            ctx = ctx,
            mobileAuthConfig = mobileAuthConfig,
            logResult = true
        )

        val garminAccountFromPrefs = MobileAuthSharedPrefsMgr.getAccount()

        // The prefs still hold an account while the system account does not count as signed in, so
        // the app is treated as moving between states.
        if ((!userSignedIn) && (garminAccountFromPrefs != null)) {
            log.debug("${::isAccountTransition.name}: TRUE (user not signed in, but 'garminAccountFromPrefs' exists)")
            return true
        }

        // The customer GUID and environment are compared only when a prefs account exists; without
        // one the result is false.
        if (garminAccountFromPrefs != null) {
            val accountMgr = AccountManager.get(ctx)
            // A missing GUID reads as an empty string, so any non-empty prefs GUID counts as a
            // mismatch.
            val sysAcctCustomerGuid = getCustomerGuid(accountMgr, sysAcct)

            val garminAccountPrefsCustomerGuid = garminAccountFromPrefs.customerGuid
            if (sysAcctCustomerGuid != garminAccountPrefsCustomerGuid) {
                log.debug(
                    "${::isAccountTransition.name}: TRUE (customer GUID mismatch -> " +
                            "sys acct $sysAcctCustomerGuid != app $garminAccountPrefsCustomerGuid)"
                )
                return true
            }

            // getEnvironment treats a missing value as PROD, so a prefs account in another
            // environment differs from a system account that has no ENV entry.
            val sysAcctEnvironment = getEnvironment(accountMgr, sysAcct)
            val garminAccountPrefsEnvironment = garminAccountFromPrefs.environment
            if (sysAcctEnvironment != garminAccountPrefsEnvironment) {
                log.debug(
                    "${::isAccountTransition.name}: TRUE (environment mismatch -> " +
                            "sys acct $sysAcctEnvironment != app $garminAccountPrefsEnvironment)"
                )
                return true
            }
        }

        log.debug("${::isAccountTransition.name}: false")

        return false
    }

    /**
     * @return true if other apps are signed in, excluding the calling one
     */
    fun hasOtherSignedInApps(ctx: Context): Boolean {

        // Passes false so the raw package list is not logged.
        val packageNames = getSignedInPackageNames(ctx, false)
        if (packageNames != null) {
            // Returns true on the first entry that differs from the calling package; a list
            // holding only the caller, or no list, gives false.
            for (pkg in packageNames) {
                if (pkg != ctx.packageName) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Check if user is signed in and cache the result for up to a second.
     */
    fun isUserSignedIn(ctx: Context, mobileAuthConfig: MobileAuthConfig, logResult: Boolean): Boolean {

        // use cached value if valid, otherwise do data validation below
        cachedSignedIn?.let { isSignedIn ->
            val timeSinceInMs = SystemClock.elapsedRealtime() - signInCheckTime.get()
            // The cached answer is reused only while its stamp is at most
            // CASHED_SIGNIN_TIMEOUT_IN_MS old; resetSignInCheck sets the stamp to 0 so the next
            // call falls through to a full check.
            if (timeSinceInMs <= CASHED_SIGNIN_TIMEOUT_IN_MS) {
                log.debug("${::isUserSignedIn.name}: ${isSignedIn.toString().uppercase(Locale.US)} (cache hit)")
                return isSignedIn
            }
        }

        // must do data validation below
        val sysAcct = getSystemAccount(ctx)
        // Every return below goes through cacheSignedIn, so negative answers are cached for the
        // same window as positive ones.
        if (sysAcct == null) {

            // without a system account the user is only signed in in the 'signin fallback' case
            return if (MobileAuthUtil.isMobileAuthSessionActive())
                // logResult controls only this message: takeIf turns it into null when logResult
                // is false, and cacheSignedIn then skips the log line.
                cacheSignedIn(true, "(signin fallback)".takeIf { logResult })
            else
                cacheSignedIn(false, "no sys acct")
        }

        // The calling app must appear in SIGNED_IN_PACKAGES; otherwise the else branch reports not
        // signed in without reading any credentials.
        val signedInPackageNames = getSignedInPackageNames(ctx, false)
        // any{} on a null list yields null, and comparing the result with true treats that as
        // absent.
        if (signedInPackageNames?.any { it == ctx.packageName } == true) {
            val accountMgr = AccountManager.get(ctx)

            // no credentials implies user is not signed in
            val oAuth1ConnectData = getOAuth1ConnectData(ctx, accountMgr, sysAcct)
            val oAuth2ITData = getOAuth2ITData(ctx, accountMgr, sysAcct)
            val oAuth2DIData = getOAuth2DIData(ctx, accountMgr, sysAcct)
            if (oAuth1ConnectData == null && oAuth2ITData == null && oAuth2DIData == null) {
                return cacheSignedIn(false, "oAuth1ConnectData, oAuth2ITData, oAuth2DIData all null")
            }

            // (app requires DI oauth) && (sys acct has neither OAuth1 nor DI oauth)
            if (mobileAuthConfig.isCredentialEnabled(CredentialType.OAUTH2_DI)
                && oAuth1ConnectData == null
                && oAuth2DIData == null
            ) {
                return cacheSignedIn(false, "oAuth1ConnectData & oAuth2ITData null")
            }

            // (only IT oauth enabled for the app) && (sys acct does not have IT oauth)
            if (mobileAuthConfig.isCredentialEnabled(CredentialType.OAUTH2_IT) &&
                !mobileAuthConfig.isCredentialEnabled(CredentialType.OAUTH1_CONNECT) &&
                !mobileAuthConfig.isCredentialEnabled(CredentialType.OAUTH2_DI) &&
                oAuth2ITData == null
            ) {
                // must be a 'IT only' app with no 'IT' oauth data
                return cacheSignedIn(false, "no 'oAuth2ITData' for oAuth2IT only app")
            }

            // After the credential checks, the prefs copy must exist and match the system
            // account's customer, so a second user's system account does not count as this app's
            // sign-in.
            val garminAcctFromPrefs = MobileAuthSharedPrefsMgr.getAccount()
            if (garminAcctFromPrefs == null) {
                return cacheSignedIn(false, "no 'garminAccountFromPrefs'")
            }

            // a 'customerGuid' mismatch implies user signed-in with account A, and now a second user (B) is signing in
            val sysAcctCustomerGuid = getCustomerGuid(accountMgr, sysAcct)
            // getCustomerGuid returns an empty string when the key is missing, so that case lands
            // here too.
            if (TextUtils.isEmpty(sysAcctCustomerGuid)) {
                return cacheSignedIn(false, "no customer GUID")
            }
            if (sysAcctCustomerGuid != garminAcctFromPrefs.customerGuid) {
                return cacheSignedIn(
                    false,
                    "sysAcctCustomerGUID [$sysAcctCustomerGuid] != garminAccountFromPrefsGUID [${garminAcctFromPrefs.customerGuid}]"
                )
            }
        } else {
            return cacheSignedIn(false, "not present [${ctx.packageName}]")
        }

        // Reached only after every check above has passed; no message is given, so a positive
        // result is not logged.
        return cacheSignedIn(true)
    }

    /**
     * Migrate a Connect (v1) account by providing its [ConnectMigrationDto].
     *
     * @throws [NoNetworkException] if no network
     * @throws [IllegalAccessException] if thread is main
     * @throws [IllegalArgumentException] if token or secret is null/empty
     * @throws [IllegalStateException] if a system account already exists and is not ignored
     * @throws [Exception] can throw networking exceptions & service response exceptions
     * @return [GarminAccount]
     */
    @Throws(NoNetworkException::class, IllegalAccessException::class)
    fun migrateAccount(ctx: Context, dto: ConnectMigrationDto, mobileAuthConfig: MobileAuthConfig, ignoreExistingSystemAccount: Boolean): GarminAccount {
        // The checks run in this order: token and secret, thread, network, existing account. The
        // first failure throws before any network call.
        if (TextUtils.isEmpty(dto.oAuth1UserToken) || TextUtils.isEmpty(dto.oAuth1UserSecret)) {
            log.warn("${::migrateAccount.name}(ConnectMigrationDTO): either token or secret is null/empty, threw IllegalArgumentException to caller")
            throw IllegalArgumentException("either token or secret null/empty")
        }

        // The profile request and the account factory below use blockingGet, which would block the
        // UI thread, so calls on the main looper's thread are refused.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            log.warn("${::migrateAccount.name}(ConnectMigrationDTO): cannot be run on main thread thrown to caller")
            throw IllegalAccessException("cannot be run on main thread")
        }

        if (!MobileAuthUtil.isNetworkConnected(ctx)) {
            log.warn("${::migrateAccount.name}(ConnectMigrationDTO): no network connection thrown to caller")
            throw NoNetworkException()
        }

        // Unless ignoreExistingSystemAccount is set, migration needs a device with no system
        // account; with the flag set, the existing system account receives the data instead.
        if (!ignoreExistingSystemAccount && getSystemAccount(ctx) != null) {
            log.warn("${::migrateAccount.name}(ConnectMigrationDTO): system account already exists, threw IllegalStateException to caller")
            throw IllegalStateException("system account already exists")
        }

        var thrown: Throwable? = null

        return try {

            val env = dto.environment

            // A missing consumer for the DTO's environment is thrown as a plain Throwable, which
            // the catch below logs and rethrows.
            val oAuth1ConnectConsumer = mobileAuthConfig.getOAuth1ConnectConsumer(env)
                ?: throw Throwable("oAuth1ConnectConsumer is null for environment $env, app should check its 'OAuth1ConnectConsumerConfig'")

            var oAuth1ConnectData = OAuth1ConnectData(dto.oAuth1UserToken, dto.oAuth1UserSecret)
            // The request runs on the background scheduler, but blockingGet still makes this
            // thread wait for the profile response.
            val userProfileResponse =
                GCUserProfileRetriever(env, oAuth1ConnectData, oAuth1ConnectConsumer)
                    .createProfileSingle()
                    .subscribeOn(BackgroundExecutor.scheduler())
                    .blockingGet()

            // parse account data
            GarminAccountFactory()
                .createAccountFromProfile(
                    environment = env,
                    gcUserProfileRetrieverResponse = userProfileResponse,
                    oAuth1ConnectData = oAuth1ConnectData,
                    mode = AuthenticationHelper.Mode.DEFAULT
                )
                .subscribeOn(BackgroundExecutor.scheduler())
                .blockingGet().also {
                    // With the flag set, the data is written onto the first system account of the
                    // configured type, and the sign-in cache is reset so the next check sees it;
                    // createAccount resets the cache itself.
                    if (ignoreExistingSystemAccount) {
                        continueAsAccount(ctx, it, getSystemAccount(ctx)!!, AccountManager.get(ctx))
                        resetSignInCheck()
                    } else {
                        // Without the flag no system account exists, so a new one is created and
                        // tagged as a migration sign-in.
                        createAccount(ctx, it, AuthenticationHelper.UserSignInType.ACCT_MIGRATION_GC)
                    }
                }

        } catch (ex: Throwable) {
            // Every failure, including network and parsing errors surfaced by blockingGet, is
            // logged and rethrown unchanged to the caller.
            log.error("${::migrateAccount.name}(ConnectMigrationDTO)", ex)
            thrown = ex
            throw thrown
        }
    }

    /**
     * Performs a sign-out, by removing the package name from the signedInPackages field
     *
     * @return true if the package name was the only package signed-in and the sys account was removed,
     * but false if the sys account has other signed-in packages where the credentials are cleared.
     */
    fun signOut(ctx: Context): Boolean {
        // Stays false unless the system account itself is removed.
        var result = false

        val sysAcct = getSystemAccount(ctx)
        if (sysAcct != null) {
            val accountMgr = AccountManager.get(ctx)
            // The ':'-separated package list; null when the key was never written.
            var signedInValues = accountMgr.getUserData(sysAcct, Key.SIGNED_IN_PACKAGES.name)

            signedInValues?.let {

                if (it.contains(ctx.packageName)) {
                    // Removing the name leaves a separator hanging at one end, which the two
                    // checks below trim: "com.a:com.b" signed out from com.a becomes ":com.b" and
                    // then "com.b".
                    signedInValues = it.replace(ctx.packageName, "")
                    log.debug("${::signOut.name}: removed package [${ctx.packageName}]")

                    if (signedInValues!!.startsWith(":")) {
                        signedInValues = signedInValues!!.substring(1)
                    }

                    // The same trim for the tail: "com.a:com.b" signed out from com.b becomes
                    // "com.a:" and then "com.a".
                    if (signedInValues!!.endsWith(":")) {
                        signedInValues = signedInValues!!.substring(0, signedInValues!!.length - 1)
                    }
                }
            }

            // Empty also covers a list that was null or held only this package. The whole account,
            // with every app's data, is then removed.
            if (TextUtils.isEmpty(signedInValues)) {
                log.debug("${::signOut.name}: no other apps signed in, removing system account...")

                removeSystemAccount(ctx)

                result = true

            } else { // other apps still signed in

                // Other apps still use the account, so only this package's prefixed credentials
                // are blanked, while shared keys such as the customer fields and the MFA token
                // stay. The credential getters read the empty strings as null.
                accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH1_CONNECT_USR_TOK), "")
                accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH1_CONNECT_USR_SEC), "")

                accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_DI_SCOPES), "")
                accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_DI_ACS_TOK), "")
                accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_DI_RFRSH_TOK), "")
                accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_DI_ACS_TOK_EXP_UTC), "")
                accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_DI_RFRSH_TOK_EXP_UTC), "")

                accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_IT_ACS_TOK), "")
                accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_IT_ACS_TOK_EXP_UTC), "")
                accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_IT_RFRSH_TOK), "")

                // The trimmed list is written back, so this package no longer passes the
                // membership check in isUserSignedIn.
                accountMgr.setUserData(sysAcct, Key.SIGNED_IN_PACKAGES.name, signedInValues)
                log.debug("${::signOut.name}: remaining packages [$signedInValues]")
            }
        }

        // Reset even when no system account exists, so the next isUserSignedIn call recomputes.
        resetSignInCheck()

        return result
    }

    /**
     * Update an (existing) account by providing the [OAuth1ConnectDataWithMFA].
     */
    fun updateOAuth1Account(ctx: Context, oAuth1ConnectDataWithMFA: OAuth1ConnectDataWithMFA, mfaEnabled: Boolean) {

        var thrown: Throwable? = null
        try {
            // getGarminAccount gives the system account's data or, in the fallback case, the prefs
            // copy; null makes the elvis below throw "account does not exist".
            getGarminAccount(ctx)?.also { garminAccount ->

                garminAccount.mfaTokenData = oAuth1ConnectDataWithMFA.mfaTokenData

                // Only the OAuth1 part is replaced; any DI or IT credentials already on the
                // account are kept.
                val credentials = garminAccount.credentials
                if (credentials != null) {
                    credentials.oAuth1ConnectData = oAuth1ConnectDataWithMFA.oAuth1ConnectData
                } else {
                    garminAccount.credentials = Credentials(
                        oAuth1ConnectData = oAuth1ConnectDataWithMFA.oAuth1ConnectData,
                    )
                }

                // The prefs copy is saved first in every case, so it stays current even in
                // fallback mode, where the system account is not written.
                MobileAuthSharedPrefsMgr.saveAccount(garminAccount)

                // nothing more to do if sign-in fallback
                if (!MobileAuthUtil.isMobileAuthSessionActive()) {
                    val sysAcct = getSystemAccount(ctx)
                    val accountMgr = AccountManager.get(ctx)

                    // Tokens go under this package's prefixed keys, the same keys
                    // getOAuth1ConnectData reads for the calling app.
                    accountMgr.setUserData(
                        sysAcct,
                        buildPrefixedKey(ctx, Key.OAUTH1_CONNECT_USR_TOK),
                        oAuth1ConnectDataWithMFA.oAuth1ConnectData.userToken
                    )
                    accountMgr.setUserData(
                        sysAcct,
                        buildPrefixedKey(ctx, Key.OAUTH1_CONNECT_USR_SEC),
                        oAuth1ConnectDataWithMFA.oAuth1ConnectData.userSecret
                    )

                    // The MFA keys are shared, not prefixed. A null token or expiry is written as
                    // an empty string, which getMfaToken and getMfaTokenExpiry read back as null.
                    if (mfaEnabled) {
                        accountMgr.setUserData(
                            sysAcct, Key.MFA_TOK.name,
                            oAuth1ConnectDataWithMFA.mfaTokenData?.tokenVal ?: ""
                        )
                        accountMgr.setUserData(
                            sysAcct, Key.MFA_TOK_EXP_UTC.name,
                            oAuth1ConnectDataWithMFA.mfaTokenData?.tokenExpiryUtc?.toString() ?: ""
                        )
                    }

                    // Adds this package to the list when its name is not in the string: "com.a"
                    // becomes "com.a:com.b" when com.b updates. The sign-in cache is not reset
                    // here, so a cached answer can last up to a second.
                    val currentPackages = accountMgr.getUserData(sysAcct, Key.SIGNED_IN_PACKAGES.name)
                    if (!currentPackages.contains(ctx.packageName)) {
                        accountMgr.setUserData(
                            sysAcct, Key.SIGNED_IN_PACKAGES.name,
                            currentPackages + ":" + ctx.packageName
                        )
                    }
                }
            } ?: throw Throwable("account does not exist")
        } catch (ex: Throwable) {
            // Failures are logged and rethrown unchanged, so callers see the original exception.
            thrown = ex
            log.error("updateAccount(oAuth1ConnectDataWithMFA)", ex)
            throw thrown
        }
    }

    /**
     * Update an existing GarminAccount with the provided MFA token data.
     *
     * @param mfaTokenData provides the MFA token and expiration
     * @throws [Exception] if the GarminAccount does not exist
     */
    fun updateMfaToken(appContext: Context, mfaTokenData: MFATokenData?) {

        var thrown: Throwable? = null
        try {
            // Passing null clears the token: the account's field is set to null, and both MFA keys
            // are written as empty strings.
            getGarminAccount(appContext)?.also { garminAccount ->

                garminAccount.mfaTokenData = mfaTokenData

                // Saved to prefs before the system account is touched, so fallback mode keeps the
                // new token too.
                MobileAuthSharedPrefsMgr.saveAccount(garminAccount)

                // Skipped in the fallback case, where there is no system account to write.
                if (!MobileAuthUtil.isMobileAuthSessionActive()) {
                    val sysAcct = getSystemAccount(appContext)
                    val accountMgr = AccountManager.get(appContext)

                    // These keys are shared by all grouped apps, so an update here changes the MFA
                    // token that every app reads.
                    accountMgr.setUserData(sysAcct, Key.MFA_TOK.name, mfaTokenData?.tokenVal ?: "")
                    accountMgr.setUserData(sysAcct, Key.MFA_TOK_EXP_UTC.name, mfaTokenData?.tokenExpiryUtc?.toString() ?: "")
                }
            } ?: throw Throwable("account does not exist")

        } catch (ex: Throwable) {
            thrown = ex
            log.error("updateAccount(MFATokenData)", ex)
            throw thrown
        }
    }

    /**
     * Update an (existing) account by providing the [OAuth2DIData].
     */
    fun updateOAuth2DIAccount(ctx: Context, oAuth2DIData: OAuth2DIData) {

        var thrown: Throwable? = null
        try {
            getGarminAccount(ctx)?.also {

                // Only the DI part changes; OAuth1 and IT credentials already on the account stay.
                val credentials = it.credentials
                if (credentials != null) {
                    credentials.oAuth2DIData = oAuth2DIData
                } else {
                    it.credentials = Credentials(
                        oAuth2DIData = oAuth2DIData,
                    )
                }

                MobileAuthSharedPrefsMgr.saveAccount(it)

                // nothing more to do if sign-in fallback
                if (!MobileAuthUtil.isMobileAuthSessionActive()) {
                    val sysAcct = getSystemAccount(ctx)
                    val accountMgr = AccountManager.get(ctx)

                    // Scopes are written only when present, so a null scopesString leaves any
                    // earlier scopes value in place.
                    oAuth2DIData.scopesString?.let {
                        accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_DI_SCOPES), it)
                    }

                    // Expiry values are written as decimal strings of the Long fields;
                    // getOAuth2DIData parses them back with toLong.
                    accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_DI_ACS_TOK), oAuth2DIData.accessToken)
                    accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_DI_RFRSH_TOK), oAuth2DIData.refreshToken)
                    accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_DI_ACS_TOK_EXP_UTC), oAuth2DIData.accessTokenExpireDateUTC.toString())
                    accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_DI_RFRSH_TOK_EXP_UTC), oAuth2DIData.refreshTokenExpireDateUTC.toString())

                    // The same list append as the OAuth1 update: the package is joined with ':'
                    // only when its name is not already in the string.
                    val currentPackages = accountMgr.getUserData(sysAcct, Key.SIGNED_IN_PACKAGES.name)
                    if (!currentPackages.contains(ctx.packageName)) {
                        accountMgr.setUserData(
                            sysAcct, Key.SIGNED_IN_PACKAGES.name,
                            currentPackages + ":" + ctx.packageName
                        )
                    }
                }
            } ?: throw Throwable("account does not exist")
        } catch (ex: Throwable) {
            thrown = ex
            log.error("updateAccount(OAuth2DIData)", ex)
            throw thrown
        }
    }

    /**
     * Update an (existing) account by providing the [OAuth2ITData].
     */
    fun updateOAuth2ITAccount(ctx: Context, oAuth2ITData: OAuth2ITData) {

        var thrown: Throwable? = null
        try {
            getGarminAccount(ctx)?.also {

                // Only the IT part changes; other credential kinds on the account stay.
                val credentials = it.credentials
                if (credentials != null) {
                    credentials.oAuth2ITData = oAuth2ITData
                } else {
                    it.credentials = Credentials(
                        oAuth2ITData = oAuth2ITData,
                    )
                }

                MobileAuthSharedPrefsMgr.saveAccount(it)

                // nothing more to do if sign-in fallback
                if (!MobileAuthUtil.isMobileAuthSessionActive()) {
                    val sysAcct = getSystemAccount(ctx)
                    val accountMgr = AccountManager.get(ctx)

                    // Three prefixed keys are written, and getOAuth2ITData needs all three to be
                    // non-empty to rebuild the data.
                    accountMgr.setUserData(
                        sysAcct,
                        buildPrefixedKey(ctx, Key.OAUTH2_IT_ACS_TOK),
                        oAuth2ITData.accessToken
                    )
                    accountMgr.setUserData(
                        sysAcct,
                        buildPrefixedKey(ctx, Key.OAUTH2_IT_RFRSH_TOK),
                        oAuth2ITData.refreshToken
                    )
                    accountMgr.setUserData(
                        sysAcct,
                        buildPrefixedKey(ctx, Key.OAUTH2_IT_ACS_TOK_EXP_UTC),
                        oAuth2ITData.accessTokenExpireDateUTC.toString()
                    )

                    val currentPackages = accountMgr.getUserData(sysAcct, Key.SIGNED_IN_PACKAGES.name)
                    if (!currentPackages.contains(ctx.packageName)) {
                        accountMgr.setUserData(
                            sysAcct, Key.SIGNED_IN_PACKAGES.name,
                            currentPackages + ":" + ctx.packageName
                        )
                    }
                }
            } ?: throw Throwable("account does not exist")
        } catch (ex: Throwable) {
            thrown = ex
            log.error("updateAccount(OAuth2ITData)", ex)
            throw thrown
        }
    }

    /**
     * Get connect profile data for the specified system account.
     *
     * @return null if either connect profile id or display name are omitted
     */
    fun getConnectData(acctMgr: AccountManager, sysAcct: Account): ConnectData? {
        // get data
        val userProfileId = getConnectProfileId(acctMgr, sysAcct)
        // Both fields are required, so an empty or missing value from either getter makes the
        // result null; the tester role defaults to false.
        val userDisplayNameId = getDisplayName(acctMgr, sysAcct)

        return if (userProfileId == null || userDisplayNameId == null) {
            null
        } else {
            ConnectData(
                userProfileId = userProfileId,
                userDisplayNameId = userDisplayNameId,
                userHasMbTesterRole = hasMbTesterRole(acctMgr, sysAcct),
            )
        }
    }

    /**
     * Get credentials for the specified system account.
     *
     * @return null if all credentials are omitted
     */
    fun getCredentials(ctx: Context, acctMgr: AccountManager, sysAcct: Account): Credentials? {
        // get data
        val oAuth1ConnectData = getOAuth1ConnectData(ctx, acctMgr, sysAcct)
        // Each kind is read from the calling app's prefixed keys. Partial data is kept, and only
        // when all three are missing is the result null.
        val oAuth2DIData = getOAuth2DIData(ctx, acctMgr, sysAcct)
        val oAuth2ITData = getOAuth2ITData(ctx, acctMgr, sysAcct)

        return if (oAuth1ConnectData == null && oAuth2DIData == null && oAuth2ITData == null) {
            null
        } else {
            Credentials(
                oAuth1ConnectData = oAuth1ConnectData,
                oAuth2ITData = oAuth2ITData,
                oAuth2DIData = oAuth2DIData,
            )
        }
    }

    /**
     * Get the account data from the system account, or from the prefs in the 'signin fallback' case.
     *
     * @return null unless signed in
     */
    fun getGarminAccount(ctx: Context): GarminAccount? {
        val sysAcct = getSystemAccount(ctx)
        return if (sysAcct != null) {
            // Whenever a system account exists, a non-null account is built even if this package
            // has no credentials; those fields are then null.
            val accountMgr = AccountManager.get(ctx)

            // get data
            val environment = getEnvironment(accountMgr, sysAcct)
            // A missing customer GUID or name reads as an empty string, and a missing environment
            // as PROD.
            val customerGuid = getCustomerGuid(accountMgr, sysAcct)
            val customerName = getCustomerName(accountMgr, sysAcct)
            val customerImageUrl = getCustomerImageUrl(accountMgr, sysAcct)
            val connectData = getConnectData(accountMgr, sysAcct)
            val credentials = getCredentials(ctx, accountMgr, sysAcct)
            val mfaToken = getMfaTokenData(accountMgr, sysAcct)

            GarminAccount(
                environment = environment,
                customerGuid = customerGuid,
                customerName = customerName,
                customerImageUrl = customerImageUrl,
                connectData = connectData,
                credentials = credentials,
                systemAcctManaged = true,
                mfaTokenData = mfaToken,
            )

        } else {
            // Without a system account, the prefs copy is used only in the fallback case, marked
            // as not managed by the system account; otherwise the result is null.
            if (MobileAuthUtil.isMobileAuthSessionActive()) {
                MobileAuthSharedPrefsMgr.getAccount()?.also {
                    it.systemAcctManaged = false
                }
            } else {
                null
            }
        }
    }

    /**
     * Get MFA token data for the specified system account.
     *
     * @return null unless all data is valid
     */
    fun getMfaTokenData(acctMgr: AccountManager, sysAcct: Account): MFATokenData? {
        // get data
        val tokenVal = getMfaToken(acctMgr, sysAcct)
        // Token and expiry must both be non-blank; a non-numeric expiry makes getMfaTokenExpiry
        // throw NumberFormatException from toLong.
        val tokenExpiryUtc = getMfaTokenExpiry(acctMgr, sysAcct)

        return if (tokenVal == null || tokenExpiryUtc == null) {
            null
        } else {
            MFATokenData(
                tokenVal = tokenVal,
                tokenExpiryUtc = tokenExpiryUtc,
            )
        }
    }

    /**
     * Get OAuth1.0 Connect data for the specified system account.
     *
     * @param otherAppPackageName non-null to read another app's data, null for the calling app
     * @return null unless all data is valid
     */
    fun getOAuth1ConnectData(ctx: Context, acctMgr: AccountManager, sysAcct: Account, otherAppPackageName: String? = null): OAuth1ConnectData? {
        // get data
        val userToken =
            acctMgr.getUserData(sysAcct, otherAppPackageName?.let { "$it.${Key.OAUTH1_CONNECT_USR_TOK.name}" } ?: buildPrefixedKey(ctx, Key.OAUTH1_CONNECT_USR_TOK))
        // The key is "<otherAppPackageName>.OAUTH1_CONNECT_USR_TOK" for another app; otherwise
        // buildPrefixedKey builds the same form with the caller's package. The early exit skips
        // the secret lookup only when the key is absent, so an empty token still reaches the check
        // below.
        if (otherAppPackageName != null && userToken == null) {
            return null // only checking on 'userToken' for performance
        }
        val userSecret = acctMgr.getUserData(sysAcct, otherAppPackageName?.let { "$it.${Key.OAUTH1_CONNECT_USR_SEC.name}" } ?: buildPrefixedKey(ctx, Key.OAUTH1_CONNECT_USR_SEC))

        // Blanked values written by signOut are empty strings and also give null here.
        return if (TextUtils.isEmpty(userToken) || TextUtils.isEmpty(userSecret)) {
            null
        } else {
            OAuth1ConnectData(
                userToken = userToken,
                userSecret = userSecret,
            )
        }
    }

    /**
     * Get OAuth2 Delegated data for the specified system account.
     *
     * @param otherAppPackageName non-null to read another app's data, null for the calling app
     * @return null unless all data is valid
     */
    @SuppressLint("VisibleForTests")
    fun getOAuth2DIData(ctx: Context, acctMgr: AccountManager, sysAcct: Account, otherAppPackageName: String? = null): OAuth2DIData? {
        // get data
        val accessToken =
            acctMgr.getUserData(sysAcct, otherAppPackageName?.let { "$it.${Key.OAUTH2_DI_ACS_TOK.name}" } ?: buildPrefixedKey(ctx, Key.OAUTH2_DI_ACS_TOK))
        // The same early exit as the OAuth1 getter, keyed on the access token.
        if (otherAppPackageName != null && accessToken == null) {
            return null // only checking on 'accessToken' for performance
        }
        val refreshToken = acctMgr.getUserData(sysAcct, otherAppPackageName?.let { "$it.${Key.OAUTH2_DI_RFRSH_TOK.name}" } ?: buildPrefixedKey(ctx, Key.OAUTH2_DI_RFRSH_TOK))
        val accessTokenExpiry = acctMgr.getUserData(
            sysAcct,
            otherAppPackageName?.let { "$it.${Key.OAUTH2_DI_ACS_TOK_EXP_UTC.name}" } ?: buildPrefixedKey(ctx, Key.OAUTH2_DI_ACS_TOK_EXP_UTC))
        val refreshTokenExpiry = acctMgr.getUserData(
            sysAcct,
            otherAppPackageName?.let { "$it.${Key.OAUTH2_DI_RFRSH_TOK_EXP_UTC.name}" } ?: buildPrefixedKey(ctx, Key.OAUTH2_DI_RFRSH_TOK_EXP_UTC))

        // All four values must be non-empty; scopes are optional and are read only once the data
        // is known to be complete.
        return if (
            TextUtils.isEmpty(accessToken) ||
            TextUtils.isEmpty(refreshToken) ||
            TextUtils.isEmpty(accessTokenExpiry) ||
            TextUtils.isEmpty(refreshTokenExpiry)
        ) {
            null
        } else {
            val scopesString = acctMgr.getUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_DI_SCOPES))
            // The stored scopes string is split on '^' into the scopes list; a missing value
            // leaves scopes null.
            val scopes = scopesString?.let { OAuth2DIDataWithMFA.splitScopes("^", it) }
            // The emptiness check above guarantees non-null values here; a non-numeric value would
            // make toLong throw NumberFormatException.
            val accessTokenExp = accessTokenExpiry!!.toLong()
            val refreshTokenExp = refreshTokenExpiry!!.toLong()

            OAuth2DIData(
                scopes = scopes,
                accessToken = accessToken,
                refreshToken = refreshToken,
                accessTokenExpireDateUTC = accessTokenExp,
                refreshTokenExpireDateUTC = refreshTokenExp,
            )
        }
    }

    /**
     * Get OAuth2 Implicit data for the specified system account.
     *
     * @param otherAppPackageName non-null to read another app's data, null for the calling app
     * @return null unless all data is valid
     */
    fun getOAuth2ITData(ctx: Context, acctMgr: AccountManager, sysAcct: Account, otherAppPackageName: String? = null): OAuth2ITData? {
        // get data
        val accessToken =
            acctMgr.getUserData(sysAcct, otherAppPackageName?.let { "$it.${Key.OAUTH2_IT_ACS_TOK.name}" } ?: buildPrefixedKey(ctx, Key.OAUTH2_IT_ACS_TOK))
        // The same early exit, keyed on the IT access token.
        if (otherAppPackageName != null && accessToken == null) {
            return null // only checking on 'accessToken' for performance
        }
        val accessTokenExpiry =
            acctMgr.getUserData(sysAcct, otherAppPackageName?.let { "$it.${Key.OAUTH2_IT_ACS_TOK_EXP_UTC.name}" } ?: buildPrefixedKey(ctx, Key.OAUTH2_IT_ACS_TOK_EXP_UTC))
        // The refresh key's value is read into approvalToken and passed on as
        // OAuth2ITData.refreshToken.
        val approvalToken = acctMgr.getUserData(sysAcct, otherAppPackageName?.let { "$it.${Key.OAUTH2_IT_RFRSH_TOK.name}" } ?: buildPrefixedKey(ctx, Key.OAUTH2_IT_RFRSH_TOK))

        // All three values must be non-empty.
        return if (
            TextUtils.isEmpty(accessToken) ||
            TextUtils.isEmpty(accessTokenExpiry) ||
            TextUtils.isEmpty(approvalToken)
        ) {
            null
        } else {
            val accessTokenExp = accessTokenExpiry!!.toLong()
            // The customer GUID comes from the shared, unprefixed key, so every package's IT data
            // carries the same GUID; a missing one reads as an empty string.
            val customerGuid = getCustomerGuid(acctMgr, sysAcct)

            OAuth2ITData(
                customerGUID = customerGuid,
                accessToken = accessToken,
                accessTokenExpireDateUTC = accessTokenExp,
                refreshToken = approvalToken,
            )
        }
    }

    /**
     * A [Bundle] of the data needed to create or 'continue-as' an account.
     */
    fun buildAccountBundle(ctx: Context, acct: GarminAccount): Bundle {

        // createAccount passes this bundle to addAccountExplicitly as the new account's user data,
        // so its keys must match the ones the getters read.
        return Bundle().apply {

            putString(Key.ENV.name, acct.environment.name)

            putString(Key.CUST_GUID.name, acct.customerGuid)
            putString(Key.CUST_NAME.name, acct.customerName)
            // A null image URL is stored as an empty string.
            putString(Key.CUST_IMG_URL.name, acct.customerImageUrl ?: "")
            // A new account starts with only the calling package in its list; other apps join
            // later through continueAsAccount or the update methods.
            putString(Key.SIGNED_IN_PACKAGES.name, ctx.packageName)

            // The profile id is stored as its decimal string and the role as "1" or "0", the forms
            // that getConnectProfileId and hasMbTesterRole parse.
            acct.connectData?.also { connectData ->
                putString(Key.CONNECT_USR_PROFILE_ID.name, connectData.userProfileId.toString())
                putString(Key.CONNECT_USR_DISPLAYNAME_ID.name, connectData.userDisplayNameId)
                putString(Key.CONNECT_USR_HAS_MBTESTER_ROLE.name, if (connectData.userHasMbTesterRole) "1" else "0")
            }

            // MFA data is stored only when isValid holds; otherwise the keys are left out and
            // getMfaTokenData returns null.
            acct.mfaTokenData?.also { mfaTokenData ->
                if (mfaTokenData.isValid) {
                    putString(Key.MFA_TOK.name, mfaTokenData.tokenVal)
                    putString(Key.MFA_TOK_EXP_UTC.name, mfaTokenData.tokenExpiryUtc.toString())
                }
            }

            // Credential keys carry this package's prefix, for example
            // "com.example.app.OAUTH1_CONNECT_USR_TOK".
            acct.credentials?.oAuth1ConnectData?.also { oAuth1ConnectData ->
                putString(
                    buildPrefixedKey(ctx, Key.OAUTH1_CONNECT_USR_TOK),
                    oAuth1ConnectData.userToken
                )
                putString(
                    buildPrefixedKey(ctx, Key.OAUTH1_CONNECT_USR_SEC),
                    oAuth1ConnectData.userSecret
                )
            }

            acct.credentials?.oAuth2DIData?.also { oAuth2DIData ->
                oAuth2DIData.scopesString?.let {
                    putString(buildPrefixedKey(ctx, Key.OAUTH2_DI_SCOPES), it)
                }
                putString(buildPrefixedKey(ctx, Key.OAUTH2_DI_ACS_TOK), oAuth2DIData.accessToken)
                putString(buildPrefixedKey(ctx, Key.OAUTH2_DI_RFRSH_TOK), oAuth2DIData.refreshToken)
                putString(buildPrefixedKey(ctx, Key.OAUTH2_DI_ACS_TOK_EXP_UTC), oAuth2DIData.accessTokenExpireDateUTC.toString())
                putString(buildPrefixedKey(ctx, Key.OAUTH2_DI_RFRSH_TOK_EXP_UTC), oAuth2DIData.refreshTokenExpireDateUTC.toString())
            }

            acct.credentials?.oAuth2ITData?.also { oAuth2ITData ->
                putString(buildPrefixedKey(ctx, Key.OAUTH2_IT_ACS_TOK), oAuth2ITData.accessToken)
                putString(
                    buildPrefixedKey(ctx, Key.OAUTH2_IT_ACS_TOK_EXP_UTC),
                    oAuth2ITData.accessTokenExpireDateUTC.toString()
                )
                putString(buildPrefixedKey(ctx, Key.OAUTH2_IT_RFRSH_TOK), oAuth2ITData.refreshToken)
            }
        }
    }

    /**
     * Clear & reset the OAuth2ImplicitData (OAuth2IT) data
     */
    fun clearOAuth2ITData(ctx: Context) {

        // There are two paths: with a system account the stored keys are changed, and without one
        // only the prefs copy is touched.
        val sysAcct = getSystemAccount(ctx)
        if (sysAcct != null) {

            // When no other app is signed in and this app has no OAuth1 data, the whole system
            // account is removed; removeSystemAccount also resets the sign-in cache.
            if (!hasOtherSignedInApps(ctx)) {
                val accountMgr = AccountManager.get(ctx)
                if (getOAuth1ConnectData(ctx, accountMgr, sysAcct) == null) {
                    log.debug("${::clearOAuth2ITData.name}: deleting system account")
                    removeSystemAccount(ctx)
                    return // exit
                }
            }

            // Otherwise only this package's three IT keys are blanked. OAuth1, DI and shared data
            // remain, and the sign-in cache is not reset.
            log.debug("${::clearOAuth2ITData.name}: clearing 'OAuth2ITData' data only")

            val accountMgr = AccountManager.get(ctx)
            accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_IT_ACS_TOK), "")
            accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_IT_ACS_TOK_EXP_UTC), "")
            accountMgr.setUserData(sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_IT_RFRSH_TOK), "")

        } else {

            // Here getGarminAccount can return only the prefs copy, and only in the fallback case.
            val garminAccount = getGarminAccount(ctx)
            if (garminAccount != null) {
                garminAccount.credentials?.also {

                    // only allowed to clear OAuth2IT data if OAuth1Connect data is valid
                    if (it.oAuth1ConnectData != null) {

                        it.oAuth2ITData = null

                        MobileAuthSharedPrefsMgr.saveAccount(garminAccount)

                    } else {
                        // Without OAuth1 data a full sign-out through AuthenticationHelper happens
                        // instead of clearing; a null credentials object leads to neither.
                        AuthenticationHelper.signOut()
                    }
                }
            }
        }
    }

    /**
     * @return true if the given account is the 'system account'
     * @see SystemAcctMgr.getSystemAccount
     */
    fun isSystemAccount(account: Account): Boolean {
        // Both the name from setAccountName and the configured type must match; before configure
        // sets them, the null name matches no account.
        return if (account.name == getAccountName()) {
            account.type == accountType
        } else {
            false
        }
    }

    fun removeSystemAccount(ctx: Context) {
        // The cache is reset first, so no check within the next second reuses a signed-in answer.
        resetSignInCheck()

        getSystemAccount(ctx)?.also {
            log.debug("removing system account...")

            val accountMgr = AccountManager.get(ctx)
            // removeAccountExplicitly deletes the account with all its user data, including other
            // packages' credentials.
            accountMgr.removeAccountExplicitly(it)
        }
    }

    /**
     * Create the system account for the given account, falling back to 'signin fallback' if that fails.
     */
    fun createAccount(ctx: Context, acct: GarminAccount, userSignInType: AuthenticationHelper.UserSignInType) {

        try {
            // The prefs copy is saved before anything else; a failure here is rethrown, and no
            // system account is attempted.
            MobileAuthSharedPrefsMgr.saveAccount(acct)
        } catch (ex: Throwable) {
            log.error("${::createAccount.name}", ex)
            throw ex
        }

        // Any non-null resolution below means the system account was not created, and the fallback
        // path at the end runs.
        var resolution: String? = null

        // When the fallback flag on TermsOfUseFrag is set, the account manager is skipped and the
        // fallback path is taken.
        if (TermsOfUseFrag.isFallbackModeEnabled) {
            resolution = "forced by easter egg"
        } else {
            try {

                // android.accounts.AccountManager instance
                AccountManager.get(ctx)?.also { accountMgr ->
                    resetSignInCheck()

                    // Name and type are force-unwrapped, so configure must have run. The password
                    // is the current time in milliseconds as a string, and the user data comes
                    // from buildAccountBundle.
                    if (accountMgr.addAccountExplicitly(Account(getAccountName()!!, accountType!!), System.currentTimeMillis().toString(), buildAccountBundle(ctx, acct))) {
                        log.debug("${getAccountName()} system account created successfully")

                        // call after system account has been created
                        AuthenticationHelper.onSystemAccountCreated(acct, userSignInType)

                    } else {
                        resolution = "android.accounts.AccountManager.addAccountExplicitly returned FALSE"
                    }
                }
                    ?: run {
                        resolution = "android.accounts.AccountManager instance is NULL"
                    }
            } catch (ex: Throwable) {
                // Exceptions are not rethrown here; their message becomes the fallback reason.
                resolution = ex.localizedMessage
                log.error("${::createAccount.name}", ex)
            }
        }

        // On fallback the prefs are marked, the helper is notified, and an analytics event records
        // the reason string.
        resolution?.also {
            MobileAuthSharedPrefsMgr.markSigninFallback()

            log.warn("${::createAccount.name}: app using 'signin fallback' due to ->\n$it")

            // call after signin fallback has been executed
            AuthenticationHelper.onSignInFallback(acct, userSignInType)

            MobileAuthAnalytics.reportEvent(
                eventType = AnalyticEventType.SIGNIN_FALLBACK,
                attributes = mapOf(
                    AnalyticAttributeKey.REASON to it,
                )
            )
        }
    }

    /**
     * @return null if not previously signed in (or account was deleted)
     */
    fun getSystemAccount(ctx: Context): Account? {
        var acct: Account? = null
        // Returns the first account of the configured type; if several exist, only index 0 is
        // used.
        AccountManager.get(ctx).getAccountsByType(accountType).also { acctArray ->
            acct = if (acctArray.isNotEmpty()) acctArray[0] else null
        }
        return acct
    }

    fun getDisplayName(acctMgr: AccountManager, sysAcct: Account): String? {
        // Empty and missing values both map to null.
        acctMgr.getUserData(sysAcct, Key.CONNECT_USR_DISPLAYNAME_ID.name).let {
            return if (TextUtils.isEmpty(it)) null else it
        }
    }

    fun getConnectProfileId(acctMgr: AccountManager, sysAcct: Account): Long? {
        // A non-numeric stored value makes toLong throw NumberFormatException.
        acctMgr.getUserData(sysAcct, Key.CONNECT_USR_PROFILE_ID.name).also {
            return if (TextUtils.isEmpty(it)) null else it.toLong()
        }
    }

    fun getEnvironment(acctMgr: AccountManager, sysAcct: Account): GarminEnvironment {
        acctMgr.getUserData(sysAcct, Key.ENV.name).also {
            // A missing or empty value means PROD. Any other value must be an exact enum constant
            // name, or valueOf throws IllegalArgumentException; writers store environment.name, so
            // values round-trip.
            return if (TextUtils.isEmpty(it)) GarminEnvironment.PROD else GarminEnvironment.valueOf(it)
        }
    }

    fun getMfaToken(acctMgr: AccountManager, sysAcct: Account): String? {
        val result = acctMgr.getUserData(sysAcct, Key.MFA_TOK.name)
        // isBlank also treats whitespace-only values as missing, as well as the empty strings
        // written to clear the token.
        return if ((result == null) || result.isBlank()) {
            null
        } else {
            result
        }
    }

    fun getMfaTokenExpiry(acctMgr: AccountManager, sysAcct: Account): Long? {
        acctMgr.getUserData(sysAcct, Key.MFA_TOK_EXP_UTC.name).also {
            // Blank means no expiry; otherwise the value must parse as a Long.
            return if ((it == null) || it.isBlank()) {
                null
            } else {
                it.toLong()
            }
        }
    }

    fun getAccountName(): String? {
        return accountName
    }

    fun resetSignInCheck() {
        // Stamping 0 instead of clearing cachedSignedIn makes the gap equal to elapsedRealtime,
        // for example 90000 ms, far over the 1000 ms window.
        signInCheckTime.set(0)
    }

    /**
     * @return isSignedIn is passed-through
     */
    fun cacheSignedIn(isSignedIn: Boolean, optionalLogMsg: String? = null): Boolean {

        // Logs under isUserSignedIn's name, since every call to this method in this object comes
        // from isUserSignedIn.
        optionalLogMsg?.also {
            log.debug("${::isUserSignedIn.name}: ${isSignedIn.toString().uppercase(Locale.US)} $it")
        }

        // Stores the answer and stamps it with elapsedRealtime, which does not change when the
        // wall clock is adjusted.
        cachedSignedIn = isSignedIn
        signInCheckTime.set(SystemClock.elapsedRealtime())

        return isSignedIn
    }

    fun setAccountName(accountName: String) {
        SystemAcctMgr.accountName = accountName
    }

    fun buildPrefixedKey(ctx: Context, key: Key): String {
        // Produces "<packageName>.<KEY>", for example "com.example.app.OAUTH2_IT_ACS_TOK", so each
        // grouped app gets its own credential slots in the shared account.
        return "${ctx.packageName}.${key.name}"
    }

    fun getCustomerGuid(acctMgr: AccountManager, sysAcct: Account): String {
        // A missing GUID becomes an empty string, which isUserSignedIn treats as not signed in.
        return acctMgr.getUserData(sysAcct, Key.CUST_GUID.name) ?: ""
    }

    fun getCustomerImageUrl(acctMgr: AccountManager, sysAcct: Account): String? {
        // May be null, unlike the name and GUID, which default to empty strings.
        return acctMgr.getUserData(sysAcct, Key.CUST_IMG_URL.name)
    }

    fun getCustomerName(acctMgr: AccountManager, sysAcct: Account): String {
        return acctMgr.getUserData(sysAcct, Key.CUST_NAME.name) ?: ""
    }

    fun hasMbTesterRole(acctMgr: AccountManager, sysAcct: Account): Boolean {
        acctMgr.getUserData(sysAcct, Key.CONNECT_USR_HAS_MBTESTER_ROLE.name).also {
            // Only the exact string "1" means true; a missing, empty or any other value gives
            // false.
            return if (!TextUtils.isEmpty(it)) it == "1" else false
        }
    }

    /**
     * Transfer data from [GarminAccount] to the system account.
     */
    fun continueAsAccount(
        ctx: Context,
        acct: GarminAccount,
        sysAcct: Account,
        accountMgr: AccountManager,
    ) {
        log.debug("${::continueAsAccount.name}")

        try {
            // The prefs copy is saved first. Any failure below is logged and rethrown, possibly
            // after part of the user data has been written.
            MobileAuthSharedPrefsMgr.saveAccount(acct)

            val packagesWithAuth = accountMgr.getUserData(sysAcct, Key.SIGNED_IN_PACKAGES.name)
            // A blank or missing list starts with just this package; otherwise the package is
            // appended with ':' when its name is not already in the string.
            if (packagesWithAuth.isNullOrBlank()) {
                accountMgr.setUserData(sysAcct, Key.SIGNED_IN_PACKAGES.name, ctx.packageName)
            } else if (!packagesWithAuth.contains(ctx.packageName)) {
                accountMgr.setUserData(
                    sysAcct, Key.SIGNED_IN_PACKAGES.name,
                    "$packagesWithAuth:${ctx.packageName}"
                )
            }

            // Shared fields are overwritten with this account's values, which changes what every
            // grouped app reads.
            accountMgr.setUserData(sysAcct, Key.ENV.name, acct.environment.name)

            accountMgr.setUserData(sysAcct, Key.CUST_GUID.name, acct.customerGuid)
            accountMgr.setUserData(sysAcct, Key.CUST_NAME.name, acct.customerName)
            accountMgr.setUserData(sysAcct, Key.CUST_IMG_URL.name, acct.customerImageUrl)

            // MFA keys are written only for valid data; otherwise the earlier token values stay.
            acct.mfaTokenData?.also { mfaTokenData ->
                if (mfaTokenData.isValid) {

                    accountMgr.setUserData(sysAcct, Key.MFA_TOK.name, mfaTokenData.tokenVal!!)
                    accountMgr.setUserData(sysAcct, Key.MFA_TOK_EXP_UTC.name, mfaTokenData.tokenExpiryUtc!!.toString())
                }
            }

            // Uses the same string forms as buildAccountBundle, so the getters can parse them
            // back.
            acct.connectData?.also { connectData ->
                accountMgr.setUserData(sysAcct, Key.CONNECT_USR_PROFILE_ID.name, connectData.userProfileId.toString())
                accountMgr.setUserData(sysAcct, Key.CONNECT_USR_DISPLAYNAME_ID.name, connectData.userDisplayNameId)
                accountMgr.setUserData(sysAcct, Key.CONNECT_USR_HAS_MBTESTER_ROLE.name, if (connectData.userHasMbTesterRole) "1" else "0")
            }

            // Credentials go under this package's prefixed keys; kinds missing from the account
            // keep whatever was stored before.
            acct.credentials?.oAuth1ConnectData?.also { oAuth1ConnectData ->
                accountMgr.setUserData(
                    sysAcct,
                    buildPrefixedKey(ctx, Key.OAUTH1_CONNECT_USR_TOK),
                    oAuth1ConnectData.userToken
                )
                accountMgr.setUserData(
                    sysAcct,
                    buildPrefixedKey(ctx, Key.OAUTH1_CONNECT_USR_SEC),
                    oAuth1ConnectData.userSecret
                )
            }

            acct.credentials?.oAuth2DIData?.also { oAuth2DIData ->
                oAuth2DIData.scopesString?.let {
                    accountMgr.setUserData(
                        sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_DI_SCOPES),
                        it
                    )
                }
                accountMgr.setUserData(
                    sysAcct,
                    buildPrefixedKey(ctx, Key.OAUTH2_DI_ACS_TOK),
                    oAuth2DIData.accessToken
                )
                accountMgr.setUserData(
                    sysAcct,
                    buildPrefixedKey(ctx, Key.OAUTH2_DI_RFRSH_TOK),
                    oAuth2DIData.refreshToken
                )
                accountMgr.setUserData(
                    sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_DI_ACS_TOK_EXP_UTC),
                    oAuth2DIData.accessTokenExpireDateUTC.toString()
                )
                accountMgr.setUserData(
                    sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_DI_RFRSH_TOK_EXP_UTC),
                    oAuth2DIData.refreshTokenExpireDateUTC.toString()
                )
            }

            acct.credentials?.oAuth2ITData?.also { oAuth2ITData ->
                accountMgr.setUserData(
                    sysAcct,
                    buildPrefixedKey(ctx, Key.OAUTH2_IT_ACS_TOK),
                    oAuth2ITData.accessToken
                )
                accountMgr.setUserData(
                    sysAcct, buildPrefixedKey(ctx, Key.OAUTH2_IT_ACS_TOK_EXP_UTC),
                    oAuth2ITData.accessTokenExpireDateUTC.toString()
                )
                accountMgr.setUserData(
                    sysAcct,
                    buildPrefixedKey(ctx, Key.OAUTH2_IT_RFRSH_TOK),
                    oAuth2ITData.refreshToken
                )
            }

        } catch (ex: Throwable) {
            log.error("${::continueAsAccount.name}", ex)
            throw ex
        }
    }

    /**
     * Types of data stored in the [Account].userData.
     */
    enum class Key {
        /**
         * Each constant's name string is the stored key, so renaming a constant orphans data
         * already saved. Keys from ENV through MFA_TOK_EXP_UTC are stored bare.
         */
        ENV,

        CUST_GUID,
        CUST_NAME,
        CUST_IMG_URL,
        CONNECT_USR_PROFILE_ID,
        CONNECT_USR_DISPLAYNAME_ID,
        CONNECT_USR_HAS_MBTESTER_ROLE,
        /**
         * Holds the ':'-separated list of package names signed in through this account.
         */
        SIGNED_IN_PACKAGES,
        MFA_TOK,
        MFA_TOK_EXP_UTC,

        /**
         * From here down, keys are used only with a package prefix from buildPrefixedKey.
         */
        OAUTH1_CONNECT_USR_TOK,

        OAUTH1_CONNECT_USR_SEC,

        OAUTH2_IT_ACS_TOK,

        OAUTH2_IT_ACS_TOK_EXP_UTC,

        OAUTH2_IT_RFRSH_TOK,

        /**
         * Stored as a single string; getOAuth2DIData splits it on '^'.
         */
        OAUTH2_DI_SCOPES,

        OAUTH2_DI_ACS_TOK,

        OAUTH2_DI_RFRSH_TOK,

        OAUTH2_DI_ACS_TOK_EXP_UTC,

        OAUTH2_DI_RFRSH_TOK_EXP_UTC;
    }
}
