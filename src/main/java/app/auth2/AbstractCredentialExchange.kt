/*
 * Obtains OAuth2 IT credentials by trying a fixed sequence of sources and emitting the first
 * success. A subscription first lets the subclass's checkOAuth2IT judge the stored IT data. It
 * then exchanges the account's own DI token, then its OAuth1 Connect token, and in DEFAULT mode
 * repeats DI, IT and OAuth1 exchanges with other apps' credentials taken from the system account
 * manager. In that mode new tokens are stored through the manager, and outcomes are reported to
 * the credential update delegate. A rate-limit error ends the chain with onError; other failures
 * move on to the next source, and when none remain a failed response with a sign-in Intent is
 * emitted.
 */
package app.auth2

import android.content.Context
import android.content.Intent

import auth.DiAccessTokenExchangeRequest
import auth.GcAuth1ExchangeRequest
import auth.RefreshAuth2Request
import auth.TokenInfoRequest

import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.biz.SystemAcctMgr
import com.garmin.android.library.mobileauth.exception.CredentialExchangesExhaustedException
import com.garmin.android.library.mobileauth.model.CredentialUpdateMethod
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData
import com.garmin.android.library.mobileauth.model.OAuth2DIData
import com.garmin.android.library.mobileauth.model.OAuth2ITCredentialsResponse
import com.garmin.android.library.mobileauth.model.OAuth2ITData

import auth2.CredentialUpdateCallback
import auth2.ITAuth2Response
import auth2.ITAuth2TokenInfoResponse
import auth2.MobileAuthConfig

import org.slf4j.Logger

import io.reactivex.Single
import io.reactivex.SingleObserver

/**
 * Subclasses supply only checkOAuth2IT; the order of attempts lives here. The work runs
 * synchronously on the subscribing thread, and the blocking requests inside can make one
 * subscription several round trips.
 */
abstract class AbstractCredentialExchange(
    logTag: String,
    protected val appContext: Context,
    private val account: GarminAccount,
    protected val mobileAuthConfig: MobileAuthConfig,
    protected val environment: GarminEnvironment,
    private val mode: AuthenticationHelper.Mode,
    protected val credentialUpdateDelegate: CredentialUpdateCallback?
) : Single<OAuth2ITCredentialsResponse>() {

    /**
     * Named by the constructor's logTag, so each subclass logs under its own name.
     */
    protected val logger: Logger = MobileAuthUtil.getNamedLogger(logTag)


    /**
     * Each early return ends the subscription after exactly one signal to the observer. When the
     * account has no credentials, the own-app steps are skipped and the other-app steps run
     * directly.
     */
    override fun subscribeActual(observer: SingleObserver<in OAuth2ITCredentialsResponse>) {
        account.credentials?.let {

            try {
                // A non-null result from the subclass is emitted as is, even when it is
                // unsuccessful. Null means the stored IT data gave no answer, and the exchanges
                // below are tried.
                val result = checkOAuth2IT(it.oAuth2ITData)
                if (result != null) {
                    emitSuccess(observer, result)
                    return
                }
            } catch (t: Exception) {
                // Only rate-limit errors stop here, and unlike the later steps the delegate is not
                // told. Any other exception is dropped and the DI exchange is tried next.
                if (handleRateLimit(observer, t)) {
                    return
                }
            }

            // Reached once the stored IT check has produced no result, before any exchange is
            // attempted.
            credentialUpdateDelegate?.onUpdateFinished()

            try {
                it.oAuth2DIData?.let { oAuth2DIDataThisAppOrOtherApp ->
                    val result = exchangeOAuth2DI(oAuth2DIDataThisAppOrOtherApp)
                    // exchangeOAuth2DI yields null on a non-200 status or on a non-rate-limit
                    // error, so null falls through to the OAuth1 step.
                    if (result != null && result.success) {
                        emitSuccess(observer, result)
                        // The delegate is notified after the observer, through onRefreshFailed
                        // with EXCHANGED_SAME_APP and no error.
                        credentialUpdateDelegate?.onRefreshFailed(
                            CredentialUpdateMethod.EXCHANGED_SAME_APP, null
                        )
                        return
                    }
                }
            } catch (t: Exception) {
                // A rate-limit error rethrown by the exchange ends the chain with onError and
                // reports NONE with that error. Other exceptions continue to the OAuth1 exchange.
                if (handleRateLimit(observer, t)) {
                    credentialUpdateDelegate?.onRefreshFailed(
                        CredentialUpdateMethod.NONE, t
                    )
                    return
                }
            }

            try {
                it.oAuth1ConnectData?.let { oAuth1GCThisAppOrOtherApp ->
                    val result = exchangeOAuth1GC(oAuth1GCThisAppOrOtherApp)
                    if (result != null && result.success) {
                        emitSuccess(observer, result)
                        credentialUpdateDelegate?.onRefreshFailed(
                            CredentialUpdateMethod.EXCHANGED_SAME_APP, null
                        )
                        return
                    }
                }
            } catch (t: Exception) {
                if (handleRateLimit(observer, t)) {
                    credentialUpdateDelegate?.onRefreshFailed(
                        CredentialUpdateMethod.NONE, t
                    )
                    return
                }
            }
        }

        // Check with other apps' credentials.
        systemAccountManager?.let { acctMgr ->
            acctMgr.getOtherAppCredentials(appContext)?.let { credentials ->
                for (otherAppCredentials in credentials.filterValues {
                    // Other apps are tried source by source rather than app by app: every app's DI
                    // token first, then every IT token, then every OAuth1 token.
                    it.oAuth2DIData != null
                }.values) {
                    try {
                        // The exchange helpers return either a success response or null, so any
                        // non-null result is emitted without checking success.
                        exchangeOAuth2DI(otherAppCredentials.oAuth2DIData)?.let { result ->
                            emitSuccess(observer, result)
                            credentialUpdateDelegate?.onRefreshFailed(
                                CredentialUpdateMethod.EXCHANGED_OTHER_APP, null
                            )
                            return
                        }
                    } catch (t: Exception) {
                        // A non-rate-limit failure for one app is ignored, so the next app's
                        // credentials get a turn.
                        if (handleRateLimit(observer, t)) {
                            credentialUpdateDelegate?.onRefreshFailed(
                                CredentialUpdateMethod.NONE, t
                            )
                            return
                        }
                    }

                    // try next app...
                }


                for (otherAppCredentials in credentials.filterValues {
                    it.oAuth2ITData != null
                }.values) {
                    try {
                        // Another app's IT access token is traded through the fetcher for IT data
                        // under the configured oAuth2ITClientId.
                        exchangeOtherAppOAuth2IT(otherAppCredentials.oAuth2ITData)?.let { result ->
                            emitSuccess(observer, result)
                            credentialUpdateDelegate?.onRefreshFailed(
                                CredentialUpdateMethod.EXCHANGED_OTHER_APP, null
                            )
                            return
                        }
                    } catch (t: Exception) {
                        if (handleRateLimit(observer, t)) {
                            credentialUpdateDelegate?.onRefreshFailed(
                                CredentialUpdateMethod.NONE, t
                            )
                            return
                        }
                    }

                    // try next app...
                }

                for (otherAppCredentials in credentials.filterValues {
                    it.oAuth1ConnectData != null
                }.values) {
                    try {
                        exchangeOAuth1GC(otherAppCredentials.oAuth1ConnectData)?.let { result ->
                            emitSuccess(observer, result)
                            credentialUpdateDelegate?.onRefreshFailed(
                                CredentialUpdateMethod.EXCHANGED_OTHER_APP, null
                            )
                            return
                        }
                    } catch (t: Exception) {
                        if (handleRateLimit(observer, t)) {
                            credentialUpdateDelegate?.onRefreshFailed(
                                CredentialUpdateMethod.NONE, t
                            )
                            return
                        }
                    }

                    // try next app...
                }
            }
        }

        // tried all...
        val exception = CredentialExchangesExhaustedException("")
        // Exhaustion is reported through onSuccess, not onError. The response has success false
        // and an Intent for the sign-in screen that the caller can launch for a result. The error
        // text records whether other apps were skipped, which is true whenever the mode is not
        // DEFAULT.
        val credentials = OAuth2ITCredentialsResponse(
            success = false,
            intentToLaunchForResult = createSignInIntent(),
            oAuth2ITData = null,
            error = "exhausted all methods of obtaining credentials " +
                    "(skipUsingOtherAppsCredentials ${systemAccountManager == null})",
            throwable = exception
        )
        observer.onSuccess(credentials)
        // The delegate hears NONE with the exhaustion exception only after the observer has been
        // signalled.
        credentialUpdateDelegate?.onRefreshFailed(
            CredentialUpdateMethod.NONE, exception
        )
    }

    /**
     * @param observer
     * @param t
     * @return true if error was rate-limit, false If not
     */
    private fun handleRateLimit(
        observer: SingleObserver<in OAuth2ITCredentialsResponse>,
        t: Exception
    ): Boolean {
        // MobileAuthUtil decides whether the exception counts as rate limiting. A non-null
        // conversion is what the observer receives, and this ends the subscription.
        val rateLimitException = MobileAuthUtil.toRateLimitException(t)
        if (rateLimitException != null) {
            observer.onError(rateLimitException)
            return true
        }

        return false
    }

    private fun createSignInIntent(): Intent {
        // Picks the portrait or landscape sign-in activity from the config's orientation flag.
        val classNameOfSignInActivity = when (mobileAuthConfig.isPortraitOrientation) {
            true -> "com.garmin.android.library.mobileauth.ui.OAuth2ITSignInActivity"
            false -> "com.garmin.android.library.mobileauth.ui.OAuth2ITSignInActivityLandscape"
        }

        return Intent().apply {
            // The component is looked up in the host app's own package, so the Intent resolves
            // only if that activity class is present there.
            setClassName(appContext.packageName, classNameOfSignInActivity)
        }
    }

    /**
     * Judges the account's stored IT data, which may be null. Returning null hands control to the
     * exchanges, a thrown rate-limit error ends the chain with onError, and any other throw is
     * treated like null.
     */
    internal abstract fun checkOAuth2IT(
        oAuth2ITData: OAuth2ITData?
    ): OAuth2ITCredentialsResponse?

    private fun exchangeOAuth1GC(
        oAuth1GCThisAppOrOtherApp: OAuth1ConnectData?
    ): OAuth2ITCredentialsResponse? {

        oAuth1GCThisAppOrOtherApp?. let {
            try {
                logger.debug("getOAuth2ITFromOAuth1GC: calling 'ITAuth2UsingGCAuth1Request'...")
                // The client id's !! sits inside the try, so a missing oAuth2ITClientId is logged
                // and yields null instead of escaping. The same holds for a response of another
                // type failing the cast below.
                val request = GcAuth1ExchangeRequest(
                    environment,
                    mobileAuthConfig.oAuth2ITClientId!!,
                    oAuth1GCThisAppOrOtherApp.userToken
                )

                val response = request.send() as ITAuth2Response
                if (response.httpResponseCode == 200) {
                    // A 200 response without IT data throws at this !!, which is logged and gives
                    // null. The store step happens only in DEFAULT mode, because the manager is
                    // null otherwise.
                    systemAccountManager?.updateOAuth2ITAccount(appContext, response.oAuth2ITData!!)
                    return OAuth2ITCredentialsResponse(
                        success = true,
                        intentToLaunchForResult = null,
                        oAuth2ITData = response.oAuth2ITData,
                        error = null,
                        throwable = null
                    )
                } else {
                    // Any status other than 200, including every 4xx, is only logged and yields
                    // null.
                    logger.warn("getOAuth2ITFromOAuth1GC: response code ${response.httpResponseCode}" +
                      " -> ${response.error.orEmpty()}")
                }

            } catch (t: Throwable) {
                // Rate-limit errors are rethrown for subscribeActual to turn into onError; every
                // other failure is logged and swallowed.
                if (MobileAuthUtil.isRateLimitError(t)) {
                    logger.warn("getOAuth2ITFromOAuth1GC: ${t.message}")
                    throw t
                }

                logger.error("getOAuth2ITFromOAuth1GC", t)
            }
        }

        return null
    }

    /**
     * Follows the same flow as exchangeOAuth1GC, but sends the DI access token in a
     * DiAccessTokenExchangeRequest.
     */
    private fun exchangeOAuth2DI(
        oAuth2DI: OAuth2DIData?
    ): OAuth2ITCredentialsResponse? {

        oAuth2DI?. let {
            try {
                logger.debug("getOAuth2ITFromOAuth2DI: calling 'ITAuth2UsingDIAuth2Request'...")
                val request = DiAccessTokenExchangeRequest(
                    environment,
                    mobileAuthConfig.oAuth2ITClientId!!,
                    oAuth2DI.accessToken
                )

                val response = request.send() as ITAuth2Response
                if (response.httpResponseCode == 200) {
                    systemAccountManager?.updateOAuth2ITAccount(appContext, response.oAuth2ITData!!)
                    return OAuth2ITCredentialsResponse(
                        success = true,
                        intentToLaunchForResult = null,
                        oAuth2ITData = response.oAuth2ITData,
                        error = null,
                        throwable = null
                    )
                } else {
                    logger.warn("getOAuth2ITFromOAuth2DI: response code ${response.httpResponseCode}" +
                        " -> ${response.error.orEmpty()}")
                }

            } catch (t: Throwable) {
                if (MobileAuthUtil.isRateLimitError(t)) {
                    logger.warn("getOAuth2ITFromOAuth2DI: ${t.message}")
                    throw t
                }

                logger.error("getOAuth2ITFromOAuth2DI", t)
            }
        }

        return null
    }

    /**
     * Unlike the two exchanges above, there is no status check. Whatever IT data the fetcher
     * returns is stored and reported as success, and failure arrives only as a thrown error.
     */
    private fun exchangeOtherAppOAuth2IT(otherAppOAuth2IT: OAuth2ITData?): OAuth2ITCredentialsResponse? {
        otherAppOAuth2IT?. let {
            try {
                logger.debug("getOAuth2ITFromOtherAppOAuth2IT: calling 'ITAuth2UsingITOAuth2'...")
                // blockingGet waits on the calling thread for the fetcher's result and rethrows
                // its error into the catch below.
                val response = ITAuth2FromITTokenFetcher(
                    environment,
                    mobileAuthConfig.oAuth2ITClientId!!,
                    otherAppOAuth2IT.accessToken
                ).blockingGet()

                systemAccountManager?.updateOAuth2ITAccount(appContext, response)

                return OAuth2ITCredentialsResponse(
                    success =true,
                    intentToLaunchForResult = null,
                    oAuth2ITData = response,
                    error = null,
                    throwable =  null
                )
            } catch (t: Throwable) {
                if (MobileAuthUtil.isRateLimitError(t)) {
                    logger.warn("getOAuth2ITFromOtherAppOAuth2IT: ${t.message}")
                    throw t
                }

                logger.error("getOAuth2ITFromOtherAppOAuth2IT", t)
            }
        }

        return null
    }

    /**
     * Asks the token-info endpoint whether the given IT access token is valid. A 200 returns the
     * same data as success. A 4xx, say 401, returns success false with the server's error and no
     * sign-in Intent. Any other code, say 503, is thrown and caught, giving success false with a
     * sign-in Intent. Rate-limit errors are not rethrown here, so they also end as a failed
     * response.
     */
    internal fun validateTokens(oAuth2IT: OAuth2ITData): OAuth2ITCredentialsResponse {
        logger.debug("getOAuth2ITTokensIfValid")

        try {
            val request = TokenInfoRequest(environment, oAuth2IT.accessToken)
            val response = request.send() as ITAuth2TokenInfoResponse

            return when (response.httpResponseCode) {
                200 ->
                    OAuth2ITCredentialsResponse(
                        success = true,
                        intentToLaunchForResult = null,
                        oAuth2ITData = oAuth2IT,
                        error = null,
                        throwable = null
                    )
                in 400 .. 499 ->
                    OAuth2ITCredentialsResponse(
                        false, null, null, error = response.error, null
                    )
                else -> throw Throwable(
                    "getOAuth2ITTokensIfValid: response code ${response.httpResponseCode}" +
                            ":\n${response.error.orEmpty()}"
                )
            }
        } catch (t: Throwable) {
            logger.error("getOAuth2ITTokensIfValid", t)

            return OAuth2ITCredentialsResponse(
                success = false,
                intentToLaunchForResult = createSignInIntent(),
                oAuth2ITData = null,
                error = t.message,
                throwable = t
            )
        }
    }

    /**
     * Refreshes [oAuth2IT] tokens and returns them.
     *
     * @return OAuth2ITCredentialsResponse with valid (refreshed) OAuth2IT credentials, an
     * unsuccessful response if the refresh failed with an error, or null.
     */
    internal fun refreshOAuth2IT(oAuth2IT: OAuth2ITData): OAuth2ITCredentialsResponse? {
        logger.debug("refreshOAuth2ITTokens")

        try {
            // The delegate hears onUpdateFinished before the refresh request is sent.
            credentialUpdateDelegate?.onUpdateFinished()
            // The request carries only the refresh token. A missing client id throws inside the
            // try and ends in the catch's failed response.
            val request = RefreshAuth2Request(environment, mobileAuthConfig.oAuth2ITClientId!!,
                refreshToken = oAuth2IT.refreshToken)
            val response = request.send() as ITAuth2Response

            return when (response.httpResponseCode) {
                200 -> {
                    // A 200 without IT data returns null and leaves the delegate uncalled. With
                    // data, the refreshed tokens are stored (DEFAULT mode only) and REFRESHED is
                    // reported once the response is built.
                    response.oAuth2ITData?. let {
                        systemAccountManager?.updateOAuth2ITAccount(appContext, it)

                        OAuth2ITCredentialsResponse(
                            success = true,
                            intentToLaunchForResult = null,
                            oAuth2ITData = response.oAuth2ITData,
                            error = null,
                            throwable = null
                        ).also {
                            credentialUpdateDelegate?.onRefreshFailed(
                                CredentialUpdateMethod.REFRESHED, null
                            )
                        }
                    } ?: let {
                        null
                    }
                }
                in 400 .. 499 -> {
                    // Any 4xx, for example 400 or 401, wipes the stored IT data from the system
                    // account and returns null, so the caller sees no credentials rather than a
                    // failed response.
                    val message="refreshOAuth2ITTokens: received a" +
                    " ${response.httpResponseCode}, clearing " +
                    "oAuth2 from system account"
                    logger.debug(message)
                    systemAccountManager?.clearOAuth2ITData(appContext)

                    credentialUpdateDelegate?.onRefreshFailed(
                        CredentialUpdateMethod.NONE,Exception(message))
                    null
                }
                else -> throw Throwable(
                    "refreshOAuth2ITTokens: response code ${response.httpResponseCode}" +
                            ":\n${response.error.orEmpty()}"
                )
            }
        } catch (t: Throwable) {
            // The delegate is told NONE before the rate-limit check, so it hears about rate limits
            // too. Those errors are then rethrown, while other errors return success false with a
            // sign-in Intent.
            credentialUpdateDelegate?.onRefreshFailed(
                CredentialUpdateMethod.NONE, t)
            if (MobileAuthUtil.isRateLimitError(t)) {
                logger.warn("refreshOAuth2ITTokens: ${t.message}")
                throw t
            }

            logger.error("refreshOAuth2ITTokens", t)

            return OAuth2ITCredentialsResponse(
                success = false,
                intentToLaunchForResult = createSignInIntent(),
                oAuth2ITData = null,
                error = t.message,
                throwable = t
            )
        }
    }

    /**
     * Recomputed on each access. DEFAULT mode yields the SystemAcctMgr object and any other mode
     * yields null, which turns off storing tokens, clearing them and the other-app lookup.
     */
    internal val systemAccountManager: SystemAcctMgr?
        get() {
            return if (AuthenticationHelper.Mode.DEFAULT == mode) SystemAcctMgr else null
        }

    /**
     * Callers still notify the delegate after this and then return, so the observer gets no second
     * signal.
     */
    private fun emitSuccess(
        observer: SingleObserver<in OAuth2ITCredentialsResponse>,
        response: OAuth2ITCredentialsResponse
    ) {
        with (observer) {
            onSuccess(response)
        }
    }
}
