/*
 * Signs an account in by reusing tokens that other apps have stored in the shared system account,
 * then reports whether the user must still pass MFA. It does this as a one-shot Rx Single. On
 * subscription it lists the other signed-in packages, then tries to build credentials for each
 * enabled type in the order DI2, IT2, GC1, each by exchanging whatever stored token a sibling app
 * holds. With credentials in hand it refreshes the profile fields and fills in DI2 data if it is
 * still missing. It then either emits an MFA-required result, or saves the account into the system
 * account and emits a no-MFA result. The fields log, accountManager, signedInPackages and
 * systemAccount are set only inside subscribeActual, so every helper must be called after that
 * setup.
 */
package app.auth2

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.text.TextUtils
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.biz.GarminAccountFactory
import com.garmin.android.library.mobileauth.biz.MFAManager
import com.garmin.android.library.mobileauth.biz.SystemAcctMgr
import com.garmin.android.library.mobileauth.http.gc.GCOAuth1UserTokenSecretExchanger
import com.garmin.android.library.mobileauth.http.gc.GCUserProfileRetriever
import com.garmin.android.library.mobileauth.model.CredentialType
import com.garmin.android.library.mobileauth.model.Credentials
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData
import com.garmin.android.library.mobileauth.model.OAuth2DIData
import com.garmin.android.library.mobileauth.model.OAuth2ITData
import auth.DiAccessTokenExchangeRequest
import auth.GcAuth1ExchangeRequest
import app.auth.oauth2.TokenExchangeRequest
import auth2.ITAuth2Response
import auth2.MobileAuthConfig
import auth2.UserRequiredToMFA
import org.slf4j.Logger
import io.reactivex.Single
import io.reactivex.SingleObserver

/**
 * Each subscription changes the account object passed in (credentials, profile fields, MFA token
 * data), so the caller sees those changes after the Single finishes. All network exchanges use
 * blockingGet or executeParsed, so the whole flow blocks the thread that subscribes.
 */
internal class ContinueAsCredentialFlow(private val context: Context, private val garminAccount: GarminAccount, private val mobileAuthConfig: MobileAuthConfig) : Single<UserRequiredToMFA>() {
    /**
     * Read once at construction; every exchange, consumer lookup and result uses this same
     * environment.
     */
    private val environment: GarminEnvironment = garminAccount.environment

    private lateinit var log: Logger
    private lateinit var accountManager : AccountManager
    /**
     * Stays null until subscribeActual finds the system account; the read helpers and
     * checkMfaRequired run only after that non-null check has passed.
     */
    private var systemAccount: Account? = null

    /**
     * Other apps' package names, excluding this app; every fetch method walks them in this order
     * and stops at the first app whose token exchange succeeds.
     */
    private lateinit var signedInPackages: List<String>

    /**
     * Holds the account's MFA token only if it was valid and unexpired at construction; it is
     * passed to the DI2 exchanges and checked again in checkMfaRequired.
     */
    private var mfaToken: String? = null

    init {
        val temp = garminAccount.mfaTokenData
        // Only token data marked valid has its expiry checked, and tokenExpiryUtc must then be
        // non-null or the !! throws while the object is being built.
        if (null != temp && temp.isValid) {
            // Check if the MFA token is still good
            val tokenExpired = MobileAuthUtil.isTokenExpired(temp.tokenExpiryUtc!!)
            if (!tokenExpired) {
                mfaToken = temp.tokenVal
            }
        }
    }

    /**
     * Borrows the credentials of the other signed-in apps of the system account and
     * decides whether the user still has to pass MFA for this app.
     */
    override fun subscribeActual(observer: SingleObserver<in UserRequiredToMFA>) {
        // Set before the try block so the catch below can log, and so every helper can use it.
        log = MobileAuthUtil.getNamedLogger("ContinueAsHandler")

        try {
            with(context) {
                // Inside the with block, this is the Context, so the system account is looked up
                // for the caller's context.
                systemAccount = SystemAcctMgr.getSystemAccount(this)
                if (null == systemAccount) {
                    log.error("ACME system account does not exist")
                    observer.onError(IllegalStateException("ACME system account does not exist"))
                    return
                }
                // A null result counts as an empty list. Removing the context's own packageName
                // keeps this app from reusing its own stored tokens.
                signedInPackages = SystemAcctMgr.getSignedInPackageNames(this, true)
                        ?.filter { it != packageName } ?: listOf()

                // With no other signed-in app there is nothing to borrow, so the Single fails here
                // instead of running empty loops.
                if (signedInPackages.isEmpty()) {
                    log.error("no signed-in package names")
                    observer.onError(IllegalStateException("no signed-in package names"))
                    return
                }

                // Must be assigned before any collect method runs, because every read helper calls
                // getUserData on it.
                accountManager = AccountManager.get(this)

                // step 1: cross exchange credentials; can only succeed if signed-in app IDs exist
                if (mobileAuthConfig.isCredentialEnabled(CredentialType.OAUTH2_DI)) {
                    garminAccount.credentials = collectDi2Credentials()
                }
                if (null == garminAccount.credentials && mobileAuthConfig.isCredentialEnabled(CredentialType.OAUTH2_IT)) {
                    garminAccount.credentials = collectIt2Credentials()
                }
                if (null == garminAccount.credentials && mobileAuthConfig.isCredentialEnabled(CredentialType.OAUTH1_CONNECT)) {
                    garminAccount.credentials = collectGc1Credentials()
                }

                val credentials = garminAccount.credentials
                // Null here means every enabled type failed for every sibling app, or no type was
                // enabled.
                if (null == credentials) {
                    log.error("exhausted all other apps' credentials")
                    observer.onError(Throwable("exhausted all other apps' credentials"))
                } else {
                    // step 2: retrieve the profile for logged-in info
                    updateAccountProfile(credentials)

                    // step 3: exchange secondary credentials
                    val isSuccess = performSecondaryExchange(credentials, garminAccount.customerGuid)
                    // A null result means no DI2 exchange was needed (DI2 is disabled or already
                    // present) and counts as success. False means an exchange was tried and
                    // failed.
                    if (isSuccess ?: true) {
                        // step 4: decide whether user will need MFA authorization for the app
                        checkMfaRequired(observer)
                    } else {
                        log.error("exhausted same app credentials for secondary exchange")
                        observer.onError(Throwable("exhausted same app credentials for secondary exchange"))
                    }
                }
            }
        } catch (ex: Throwable) {
            log.error("", ex)
            observer.onError(ex)
        }
    }

    /**
     * Any exception thrown here (storage, notification or MFA check) reaches the catch in
     * subscribeActual and becomes onError.
     */
    @Throws(Exception::class)
    private fun checkMfaRequired(observer: SingleObserver<in UserRequiredToMFA>) {

        // app config takes priority
        if (mobileAuthConfig.consentRequired) {
            // The consentRequired config wins over a valid MFA token, because it is checked first.
            log.debug("checkIfUserRequiredToMFA: YES, per app config property")
            emitMfaRequired(observer)
            return
        }

        // see if the MFA token is still valid
        val currMfaToken = mfaToken
        // If no token was carried over, this check is skipped and the user is not asked for MFA.
        // For example, if the token had expired at construction, mfaToken is null, the account is
        // stored, and false is emitted.
        if (null != currMfaToken) {
            val validMfaToken = MFAManager().isMFATokenValid(context.applicationContext, currMfaToken, garminAccount)
            if (!validMfaToken) {
                log.debug("checkIfUserRequiredToMFA: YES, current MFA token invalid")
                emitMfaRequired(observer)
                return
            }
        }

        // store the account blob in the system account
        SystemAcctMgr.continueAsAccount(context, garminAccount, systemAccount!!, accountManager)

        AuthenticationHelper.notifyContinueAsSucceeded(systemAccount!!, accountManager, garminAccount)

        log.debug("checkIfUserRequiredToMFA: NO")
        // Unlike emitMfaRequired, this result carries no account JSON, because the account was
        // already saved to the system account above.
        observer.onSuccess(UserRequiredToMFA(false, environment))
    }

    /**
     * Obtains DI2 credentials from the signed-in apps' DI2, then IT2, then GC1 credentials.
     */
    private fun collectDi2Credentials(): Credentials? {
        // Each fetch tries every sibling app before returning null, so the next source starts only
        // after all apps failed. For example, with apps A and B, the order is A's DI2, B's DI2,
        // then A's IT2, B's IT2, then A's GC1, B's GC1.
        val diData = fetchDi2ByDi2()
        if (null != diData) {
            // return a new Credential
            return Credentials(oAuth2DIData = diData)
        }
        log.debug("x4DI2, exhausted credentials DI2")

        val i2Data = fetchDi2ByIt2()
        if (null != i2Data) {
            return Credentials(oAuth2DIData = i2Data)
        }
        log.debug("x4DI2, exhausted credentials IT2")

        val d1Data = fetchDi2ByGc1()
        if (null != d1Data) {
            return Credentials(oAuth2DIData = d1Data)
        }
        log.debug("x4DI2, exhausted credentials GC1")

        // no signed-in app's credentials could be exchanged
        return null
    }

    /**
     * Obtains GC1 credentials from the signed-in apps' GC1, then IT2 credentials.
     */
    private fun collectGc1Credentials(): Credentials? {
        // GC1 has no DI2-based path; only the siblings' GC1 tokens, then their IT2 tokens, are
        // exchanged.
        val gcData = fetchGc1ByGc1()
        if (null != gcData) {
            return Credentials(oAuth1ConnectData = gcData)
        }
        log.debug("x4GC1, exhausted credentials GC1")

        val i2Data = fetchGc1ByIt2()
        if (null != i2Data) {
            return Credentials(oAuth1ConnectData = i2Data)
        }
        log.debug("x4GC1, exhausted credentials IT2")

        // no signed-in app's credentials could be exchanged
        return null
    }

    /**
     * Obtains IT2 credentials from the signed-in apps' IT2, then DI2, then GC1 credentials.
     */
    private fun collectIt2Credentials(): Credentials? {
        // Same scan-all-apps-per-source order as collectDi2Credentials, with IT2 tokens tried
        // first.
        val i2Data = fetchIt2ByIt2()
        if (null != i2Data) {
            // return a new Credential
            return Credentials(oAuth2ITData = i2Data)
        }
        log.debug("x4IT2, exhausted credentials IT2")

        val diData = fetchIt2ByDi2()
        if (null != diData) {
            return Credentials(oAuth2ITData = diData)
        }
        log.debug("x4IT2, exhausted credentials DI2")

        val gcData = fetchIt2ByGc1()
        if (null != gcData) {
            return Credentials(oAuth2ITData = gcData)
        }
        log.debug("x4IT2, exhausted credentials GC1")

        // no signed-in app's credentials could be exchanged
        return null
    }

    /* ************************************************************************
     * DI2
     * **********************************************************************/

    /**
     * read signed-in app's di2 token and exchange for a fresh token
     */
    private fun fetchDi2ByDi2(): OAuth2DIData? {
        log.debug("attemptGetDI2UsingDI2...")
        for (signedInAppId in signedInPackages) {
            // A null result (missing, empty, expired or unreadable token) just skips this app
            // without any network call.
            val otherAppDi2Token = readOtherAppDi2Token("attemptGetDI2UsingDI2", signedInAppId)
            if (null == otherAppDi2Token)
                continue

            try {
                // Needs a DI2 consumer for this environment. If none is configured, the !! throws
                // inside the try, which is logged, and the loop moves on to the next app.
                val oauth2Request = TokenExchangeRequest(environment, otherAppDi2Token, mobileAuthConfig.getOAuth2DIConsumer(environment)!!, mfaToken)

                val tokenExchangeResponse = oauth2Request.executeParsed()
                this@ContinueAsCredentialFlow.log.debug("attemptGetDI2UsingDI2: success using credentials from [$signedInAppId]")
                // The first successful exchange wins, and the remaining apps are not tried.
                return tokenExchangeResponse.oAuth2DIData
            } catch (ex: Throwable) {
                // A rate-limit error is rethrown so the whole flow stops instead of calling the
                // server again with the next app's token. Other errors are logged and the next app
                // is tried.
                if (MobileAuthUtil.isRateLimitError(ex)) {
                    log.warn("attemptGetDI2UsingDI2: ${ex.message}")
                    throw ex
                }

                log.warn("attemptGetDI2UsingDI2", ex)
            }
        }
        return null
    }

    /**
     * read signed-in app's it2 token and exchange for a di2 token
     */
    private fun fetchDi2ByIt2(): OAuth2DIData? {
        log.debug("attemptGetDI2UsingIT2...")
        for (signedInAppId in signedInPackages) {
            val it2TokenData = readOtherAppIt2Token("attemptGetDI2UsingIT2", signedInAppId)
            if (null == it2TokenData)
                continue

            try {
                val oauth2Single = OAuth2DIFromITFetcher(this@ContinueAsCredentialFlow.environment, it2TokenData, mobileAuthConfig)
                // blockingGet waits on the calling thread, and an error it raises is handled by
                // the catch below like any other exchange failure.
                val oauth2DIResponseData = oauth2Single.blockingGet()
                this@ContinueAsCredentialFlow.log.debug("attemptGetDI2UsingIT2: success using credentials from [$signedInAppId]")
                return oauth2DIResponseData
            } catch (ex: Throwable) {
                if (MobileAuthUtil.isRateLimitError(ex)) {
                    this@ContinueAsCredentialFlow.log.warn("attemptGetDI2UsingIT2: ${ex.message}")
                    throw ex
                }

                this@ContinueAsCredentialFlow.log.warn("attemptGetDI2UsingIT2", ex)
            }
        }
        return null
    }

    /**
     * read signed-in app's GC token and exchange for an di2 token
     */
    private fun fetchDi2ByGc1(): OAuth2DIData? {
        log.debug("attemptGetDI2UsingGC1...")
        for (signedInAppId in this.signedInPackages) {
            val oauth1UserTokenData = readOtherAppGc1Data("attemptGetDI2UsingGC1", signedInAppId)
            if (null == oauth1UserTokenData)
                continue

            try {
                // Only the sibling's user token and this account's customerGuid are sent; the user
                // secret read with it is not used on this path.
                val oauth2Single = DiOAuth2ExchangeSingle(this@ContinueAsCredentialFlow.environment, garminAccount.customerGuid, oauth1UserTokenData.userToken, mobileAuthConfig)
                val oauth2DIResponseData = oauth2Single.blockingGet()
                this@ContinueAsCredentialFlow.log.debug("attemptGetDI2UsingGC1: success using credentials from [$signedInAppId]")
                return oauth2DIResponseData
            } catch (ex: Throwable) {
                if (MobileAuthUtil.isRateLimitError(ex)) {
                    this@ContinueAsCredentialFlow.log.warn("attemptGetDI2UsingGC1: ${ex.message}")
                    throw ex
                }

                this@ContinueAsCredentialFlow.log.warn("attemptGetDI2UsingGC1", ex)
            }
        }
        return null
    }

    /* ************************************************************************
     * GC1
     * **********************************************************************/

    /**
     * read signed-in app's GC token and exchange for a fresh token
     */
    private fun fetchGc1ByGc1(): OAuth1ConnectData? {
        // Checked once before the loop, because without a GC1 consumer no app's token can be
        // exchanged.
        val consumerData = mobileAuthConfig.getOAuth1ConnectConsumer(environment)
        if (null == consumerData) {
            logMissingOAuth1Consumer("attemptGetGC1UsingGC1", environment)
            return null
        }

        log.debug("attemptGetGC1UsingGC1...")
        for (otherAppId in this.signedInPackages) {
            try {
                // Here the read is inside the try, unlike the other loops; the read helper already
                // turns its own errors into null, so the effect is the same.
                val prevOAuth1UserTokenData = readOtherAppGc1Data("attemptGetGC1UsingGC1", otherAppId)
                if (null == prevOAuth1UserTokenData)
                    continue

                // The sibling's token and secret are sent along with its package id and this app's
                // consumer data.
                val tokenRefresher = GCOAuth1UserTokenSecretExchanger(this@ContinueAsCredentialFlow.environment, prevOAuth1UserTokenData.userToken, prevOAuth1UserTokenData.userSecret, consumerData, otherAppId)
                val oAuth1ConnectData = tokenRefresher.createSingle().blockingGet()
                this@ContinueAsCredentialFlow.log.debug("attemptGetGC1UsingGC1: success using credentials from [$otherAppId]")
                return oAuth1ConnectData
            } catch (ex: Throwable) {
                if (MobileAuthUtil.isRateLimitError(ex)) {
                    this@ContinueAsCredentialFlow.log.warn("attemptGetGC1UsingGC1: ${ex.message}")
                    throw ex
                }

                this@ContinueAsCredentialFlow.log.warn("attemptGetGC1UsingGC1", ex)
            }
        }
        return null
    }

    /**
     * read signed-in app's IT token and exchange for a GC token
     */
    private fun fetchGc1ByIt2(): OAuth1ConnectData? {
        // Same up-front consumer check as fetchGc1ByGc1; a missing consumer skips this path for
        // all apps.
        val consumerData = mobileAuthConfig.getOAuth1ConnectConsumer(environment)
        if (null == consumerData) {
            logMissingOAuth1Consumer("attemptGetGC1UsingIT2", environment)
            return null
        }

        log.debug("attemptGetGC1UsingIT2...")
        for (signedInAppId in this.signedInPackages) {
            val it2TokenData = readOtherAppIt2Token("attemptGetGC1UsingIT2", signedInAppId)
            if (null == it2TokenData)
                continue

            try {
                val oauth1Single = OAuth1FromITFetcher(this@ContinueAsCredentialFlow.environment, consumerData, it2TokenData)
                val oAuth1ConnectData = oauth1Single.blockingGet()
                this@ContinueAsCredentialFlow.log.debug("attemptGetGC1UsingIT2: success using credentials from [$signedInAppId]")
                return oAuth1ConnectData
            } catch (ex: Throwable) {
                if (MobileAuthUtil.isRateLimitError(ex)) {
                    this@ContinueAsCredentialFlow.log.warn("attemptGetGC1UsingIT2: ${ex.message}")
                    throw ex
                }

                this@ContinueAsCredentialFlow.log.warn("attemptGetGC1UsingIT2", ex)
            }
        }
        return null
    }

    /* ************************************************************************
     * IT2
     * **********************************************************************/

    /**
     * read signed-in app's IT token and exchange for a fresh token
     */
    private fun fetchIt2ByIt2(): OAuth2ITData? {
        log.debug("attemptGetIT2UsingIT2...")
        for (signedInAppId in this.signedInPackages) {
            val it2TokenData = readOtherAppIt2Token("attemptGetIT2UsingIT2", signedInAppId)
            if (null == it2TokenData)
                continue

            try {
                // Requires oAuth2ITClientId in the config; a null client id throws at !! and is
                // logged like any failed exchange.
                val oauth2ITSingle = ITAuth2FromITTokenFetcher(this@ContinueAsCredentialFlow.environment, mobileAuthConfig.oAuth2ITClientId!!, it2TokenData.accessToken)
                // A result of another type throws ClassCastException here, which the catch treats
                // as a normal non-rate-limit failure.
                val oauth2ITData = oauth2ITSingle.blockingGet() as OAuth2ITData
                this@ContinueAsCredentialFlow.log.debug("attemptGetIT2UsingIT2: success using credentials from [$signedInAppId]")
                return oauth2ITData
            } catch (ex: Throwable) {
                if (MobileAuthUtil.isRateLimitError(ex)) {
                    this@ContinueAsCredentialFlow.log.warn("attemptGetIT2UsingIT2: ${ex.message}")
                    throw ex
                }

                this@ContinueAsCredentialFlow.log.warn("attemptGetIT2UsingIT2", ex)
            }
        }
        return null
    }

    /**
     * read signed-in app's DI2 token and exchange for an IT2 token
     */
    private fun fetchIt2ByDi2(): OAuth2ITData? {
        log.debug("attemptGetIT2UsingDI2...")
        for (otherAppId in this.signedInPackages) {
            val diAccessToken = readOtherAppDi2Token("attemptGetIT2UsingDI2", otherAppId)
            if (null == diAccessToken)
                continue

            try {
                val diAccessTokenExchangeRequest = DiAccessTokenExchangeRequest(this@ContinueAsCredentialFlow.environment, mobileAuthConfig.oAuth2ITClientId!!,diAccessToken)
                val diAccessTokenExchangeResponse = diAccessTokenExchangeRequest.blockingGet() as ITAuth2Response

                // Only HTTP 200 counts as success. Any other code logs the response's error, if it
                // has one, and the loop goes to the next app without throwing.
                if (diAccessTokenExchangeResponse.httpResponseCode == 200) {
                    this@ContinueAsCredentialFlow.log.debug("attemptGetIT2UsingDI2: success using credentials from [$otherAppId]")
                    // On a 200 response the IT2 data must be non-null; if it is null, the !!
                    // throws and the catch logs it and continues.
                    return diAccessTokenExchangeResponse.oAuth2ITData!!
                }

                diAccessTokenExchangeResponse.error?.let {
                    this@ContinueAsCredentialFlow.log.warn("attemptGetIT2UsingDI2: $it")
                }
            } catch (ex: Throwable) {
                if (MobileAuthUtil.isRateLimitError(ex)) {
                    this@ContinueAsCredentialFlow.log.warn("attemptGetIT2UsingDI2: ${ex.message}")
                    throw ex
                }

                this@ContinueAsCredentialFlow.log.warn("attemptGetIT2UsingDI2", ex)
            }
        }
        return null
    }

    /**
     * read signed-in app's GC token and exchange for an IT2 token
     */
    private fun fetchIt2ByGc1(): OAuth2ITData? {
        log.debug("attemptGetIT2UsingGC1...")
        for (otherAppId in this.signedInPackages) {
            val oauth1UserTokenData = readOtherAppGc1Data("attemptGetIT2UsingGC1", otherAppId)
            if (null == oauth1UserTokenData)
                continue

            try {
                val oauth2Request = GcAuth1ExchangeRequest(this@ContinueAsCredentialFlow.environment, mobileAuthConfig.oAuth2ITClientId!!, oauth1UserTokenData.userToken)
                val oAuth2ITResponse = oauth2Request.blockingGet() as ITAuth2Response

                // Same rule as fetchIt2ByDi2: only HTTP 200 returns data, and other codes log the
                // error and try the next app.
                if (oAuth2ITResponse.httpResponseCode == 200) {
                    this@ContinueAsCredentialFlow.log.debug("attemptGetIT2UsingGC1: success using credentials from [$otherAppId]")
                    return oAuth2ITResponse.oAuth2ITData!!
                }

                oAuth2ITResponse.error?.let {
                    this@ContinueAsCredentialFlow.log.warn("attemptGetIT2UsingGC1: $it")
                }
            } catch (ex: Throwable) {
                if (MobileAuthUtil.isRateLimitError(ex)) {
                    this@ContinueAsCredentialFlow.log.warn("attemptGetIT2UsingGC1: ${ex.message}")
                    throw ex
                }

                this@ContinueAsCredentialFlow.log.warn("attemptGetIT2UsingGC1", ex)
            }
        }
        return null
    }

    /**
     * Keys are prefixed with the sibling's package name. For example, package com.example.app is
     * read from com.example.app.OAUTH1_CONNECT_USR_TOK and com.example.app.OAUTH1_CONNECT_USR_SEC
     * in the system account's user data. Both values must be non-blank, and any exception is
     * logged and returns null.
     */
    private fun readOtherAppGc1Data(callingFunction : String, packageName : String) : OAuth1ConnectData? {
        return try {
            val userToken = accountManager.getUserData(systemAccount, "$packageName.OAUTH1_CONNECT_USR_TOK")
            val userSecret = accountManager.getUserData(systemAccount, "$packageName.OAUTH1_CONNECT_USR_SEC")

            if (null == userToken || userToken.isBlank()) {
                log.debug("$callingFunction: cannot use [$packageName] credentials, null or empty user token")
                null
            } else if (null == userSecret || userSecret.isBlank()) {
                log.debug("getOtherAppOAuth1GCData: cannot use [$packageName] credentials, null or empty user secret")
                null
            } else OAuth1ConnectData(userToken, userSecret)

        } catch (e: Throwable) {
            log.warn(callingFunction, e)
            null
        }
    }

    /**
     * Returns the bare token only if the token and its expiry are both non-empty and the expiry,
     * read as a Long, has not passed according to MobileAuthUtil. A non-numeric expiry throws
     * NumberFormatException, which is caught and returns null.
     */
    private fun readOtherAppDi2Token(callingFunction : String, packageName: String) : String? {
        return try {
            val accessToken = accountManager.getUserData(systemAccount, "${packageName}.OAUTH2_DI_ACS_TOK")
            val expiresAt = accountManager.getUserData(systemAccount, "${packageName}.OAUTH2_DI_ACS_TOK_EXP_UTC")

            if (TextUtils.isEmpty(accessToken)){
                log.debug("$callingFunction: cannot use [$packageName] credentials, null or empty access token")
                null
            } else if (TextUtils.isEmpty(expiresAt)){
                log.debug("$callingFunction: cannot use [$packageName] credentials, null or empty access token expire date")
                null
            } else if(MobileAuthUtil.isAccessTokenExpired(expiresAt.toLong()) ){
                log.debug("$callingFunction: cannot use [$packageName] credentials, expired access token")
                null
            } else accessToken
        } catch (e: Throwable) {
            log.warn(callingFunction, e)
            null
        }
    }

    /**
     * Uses the same checks as readOtherAppDi2Token but wraps the result in OAuth2ITData. The
     * expiry is the parsed Long, and the customerGuid comes from this account, not from the
     * sibling's data.
     */
    private fun readOtherAppIt2Token(callingFunction : String, packageName : String) : OAuth2ITData? {
        return try {
            val accessToken = accountManager.getUserData(systemAccount, "${packageName}.OAUTH2_IT_ACS_TOK")
            val accessTokenExpireDate = accountManager.getUserData(systemAccount, "${packageName}.OAUTH2_IT_ACS_TOK_EXP_UTC")
            if (TextUtils.isEmpty(accessToken)){
                log.debug("$callingFunction: cannot use [$packageName] credentials, null or empty access token")
                null
            } else if (TextUtils.isEmpty(accessTokenExpireDate)){
                log.debug("$callingFunction: cannot use [$packageName] credentials, null or empty access token expire date")
                null
            } else if(MobileAuthUtil.isAccessTokenExpired(accessTokenExpireDate.toLong()) ){
                log.debug("$callingFunction: cannot use [$packageName] credentials, expired access token")
                null
            } else OAuth2ITData(accessToken, accessTokenExpireDate.toLong(), "", garminAccount.customerGuid)
        } catch (e: Throwable) {
            log.warn(callingFunction, e)
            null
        }
    }

    /**
     * Clears the account's MFA token data before serializing it, so the JSON sent back has no
     * stale token. The result still goes through onSuccess, with true meaning MFA is required.
     */
    private fun emitMfaRequired(observer: SingleObserver<in UserRequiredToMFA>){
        garminAccount.mfaTokenData = null
        observer.onSuccess(UserRequiredToMFA(true, environment, garminAccount.toJson().toString()))
    }

    /**
     * copies customer name, image URL and connect data from the retrieved profile
     */
    private fun updateAccountProfile(credentials : Credentials) {
        try {
            // A profile lookup needs DI2 or GC1 data, so credentials holding only IT2 data skip
            // the refresh.
            if (credentials.oAuth2DIData == null && credentials.oAuth1ConnectData == null) {
                return
            }

            // The GC1 consumer config may be null for this environment and is passed on as is.
            val profileSingle = GCUserProfileRetriever(environment, credentials.oAuth1ConnectData,mobileAuthConfig.getOAuth1ConnectConsumer(environment), credentials.oAuth2DIData)
            val profileResponse = profileSingle.createProfileSingle().blockingGet()

            // If profile is successfully retrieved, save login data
            val newAccountData = GarminAccountFactory().createAccountFromProfile(environment, profileResponse, credentials.oAuth1ConnectData, credentials.oAuth2DIData, mode = AuthenticationHelper.Mode.DEFAULT).blockingGet()

            // copy into the existing account object to retain its continue-as specific properties
            garminAccount.let {
                it.customerName = newAccountData.customerName
                it.customerImageUrl = newAccountData.customerImageUrl
                it.connectData = newAccountData.connectData
            }
        } catch (ex: Throwable) {
            // Failure is only logged; the account keeps its earlier name, image URL and connect
            // data.
            log.warn("httpUpdateGarminAccountObj", ex)
        }
    }

    /**
     * Fetches DI2 credentials when DI2 is enabled and none were collected;
     * returns null when no exchange was attempted.
     */
    private fun performSecondaryExchange(credentials : Credentials, customerGUID : String): Boolean? {
        // For example, if DI2 is enabled but credentials came from the IT2 or GC1 step, DI2 data
        // is null and a fetch is tried. On success it writes into this same Credentials object,
        // which is the account's credentials, and returns true.
        if (mobileAuthConfig.isCredentialEnabled(CredentialType.OAUTH2_DI)) {
            if (credentials.oAuth2DIData == null) {
                try {
                    log.debug("performSecondaryExchange: calling 'GetOAuth2DICredentials'...")
                    // The carried-over MFA token is passed along, as in the DI2 token exchange.
                    val di2Single = OAuth2DICredentialsFetcher(context, credentials, mobileAuthConfig, environment, customerGUID, true, mfaToken, AuthenticationHelper.Mode.DEFAULT, null)
                    val tokenExchangeResponse = di2Single.blockingGet()

                    // A null response counts the same as an unsuccessful one.
                    return if (tokenExchangeResponse != null && tokenExchangeResponse.success) {
                        credentials.oAuth2DIData = tokenExchangeResponse.oAuth2DIData
                        log.debug("performSecondaryExchange: success using 'GetOAuth2DICredentials'")
                        true
                    } else {
                        false
                    }
                } catch (ex: Exception) {
                    log.error("performSecondaryExchange.GetOAuth2DICredentials", ex)
                    return false
                }
            }
        }
        return null
    }

    /**
     * Logged at error level; the caller then returns null, so only that GC1 path is skipped and
     * the flow itself does not fail.
     */
    private fun logMissingOAuth1Consumer(callingFunction : String, environment: GarminEnvironment) {
        log.error("$callingFunction: oAuth1ConnectConsumer is null for environment $environment, app should check its 'OAuth1ConnectConsumerConfig'")
    }
}
