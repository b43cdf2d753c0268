/*
 * Turns whatever tokens are available into OAuth2DI credentials, as an RxJava Single that does all
 * its work synchronously inside subscribeActual. subscribeActual walks the sources in the order
 * given in the class comment and calls one helper per token type. Each helper returns a successful
 * response, returns null after logging an ordinary failure, or rethrows a rate-limit error. The
 * first success is delivered through notifyObserver and ends the walk, a rate-limit error ends it
 * with onError, and any other failure moves on to the next source. Tokens obtained are written
 * back through systemAcctMgr, which exists only in DEFAULT mode, and progress is reported to the
 * optional credentialUpdateDelegate.
 */
package app.auth2

import android.content.Context
import app.auth.oauth2.RefreshTokenRequest
import app.auth.oauth2.TokenExchangeRequest
import auth2.CredentialUpdateCallback
import auth2.MobileAuthConfig
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.biz.SystemAcctMgr
import com.garmin.android.library.mobileauth.exception.CredentialExchangesExhaustedException
import com.garmin.android.library.mobileauth.http.gc.DIOAuth2UsingGCOAuth1Request
import com.garmin.android.library.mobileauth.model.CredentialUpdateMethod
import com.garmin.android.library.mobileauth.model.Credentials
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData
import com.garmin.android.library.mobileauth.model.OAuth2DICredentialsResponse
import com.garmin.android.library.mobileauth.model.OAuth2DIData
import com.garmin.android.library.mobileauth.model.OAuth2ITData
import org.slf4j.Logger
import io.reactivex.Single
import io.reactivex.SingleObserver
import java.util.LinkedHashMap

/**
 * Get OAuth2DI credentials from available tokens, tried in this order<br></br>
 *
 * 1st) Stored OAuth2DI<br></br>
 * 2nd) OAuth1Connect -> Exchange with GC OAuth1<br></br>
 * 3rd) OAuth2IT -> Exchange with Token Exchanger<br></br>
 * 4th) Other apps OAuth2DI -> Exchange with Token Exchanger<br></br>
 * 5th) Other apps OAuth2IT -> Exchange with Token Exchanger<br></br>
 * 6th) Other apps OAuth1Connect -> Exchange with GC OAuth1<br></br>
 * Other apps tokens are skipped when [skipOtherAppsCredentials] is set.<br></br>
 * Output: OAuth2DI credentials unless error occurs or all tokens are exhausted<br></br>
 */

abstract class CredentialsFetcher(
    logTag: String,
    protected val appContext: Context,
    @JvmField protected val credentials: Credentials,
    protected val mobileAuthConfig: MobileAuthConfig,
    protected val environment: GarminEnvironment,
    protected val customerGuid: String,
    protected val skipOtherAppsCredentials: Boolean,
    protected val mfaToken: String?,
    protected val authMode: AuthenticationHelper.Mode,
    val credentialUpdateDelegate: CredentialUpdateCallback?
) : Single<OAuth2DICredentialsResponse?>() {
    /**
     * Logger named after logTag; every helper below writes its debug, warn and error lines to it.
     */
    val log: Logger = MobileAuthUtil.getNamedLogger(logTag)

    /**
     * Blocks the subscribing thread, because the exchange helpers call blockingGet. Each branch
     * below ends with a single terminal signal: onSuccess with a successful response, onError with
     * a rate-limit exception, or onSuccess with an unsuccessful response once every source has
     * failed.
     */
    override fun subscribeActual(observer: SingleObserver<in OAuth2DICredentialsResponse?>) {
        // First check OAuth2DI
        try {
            // The subclass decides whether the stored OAuth2DI is usable; a null or unsuccessful
            // result simply falls through to the exchanges below.
            val fromOAuth2DI = credentialsFromStoredDi(credentials.oAuth2DIData)
            if (fromOAuth2DI != null && fromOAuth2DI.success) {
                notifyObserver(observer, fromOAuth2DI)
                return
            }
        } catch (e: Exception) {
            // Only rate-limit errors stop the walk here; any other exception from the stored check
            // is dropped and the exchanges are tried.
            if (notifyIfRateLimited(observer, e)) {
                return
            }
        }

        // Reached only when the stored token could not be used, so subscribeActual itself makes no
        // delegate callbacks when the stored token succeeds.
        credentialUpdateDelegate?.onUpdateStarted()

        // Then check OAuth1Connect (OAuth1 from this app)
        if (credentials.oAuth1ConnectData != null) {
            try {
                val fromOAuth1GCSameApp: OAuth2DICredentialsResponse? = credentialsFromThisAppOAuth1(
                    credentials.oAuth1ConnectData
                )
                if (fromOAuth1GCSameApp != null && fromOAuth1GCSameApp.success) {
                    notifyObserver(observer, fromOAuth1GCSameApp)
                    // The delegate learns which method produced the token: onValidationFailed is
                    // called with a null error after the observer already has the result.
                    credentialUpdateDelegate?.onValidationFailed(CredentialUpdateMethod.EXCHANGED_SAME_APP, null)
                    return
                }
            } catch (e: Exception) {
                if (notifyIfRateLimited(observer, e)) {
                    // A rate limit is reported to both the observer, as onError, and the delegate,
                    // as method NONE with the exception.
                    credentialUpdateDelegate?.onValidationFailed(CredentialUpdateMethod.NONE, e)
                    return
                }
            }
        }

        // Then check OAuth2IT
        if (credentials.oAuth2ITData != null) {
            try {
                // Passing true marks the IT token as this app's own; the helper also stores the
                // exchanged OAuth2DI through systemAcctMgr when it exists.
                val fromOAuth2IT: OAuth2DICredentialsResponse? = credentialsFromOAuth2IT(
                    credentials.oAuth2ITData, true
                )
                if (fromOAuth2IT != null && fromOAuth2IT.success) {
                    notifyObserver(observer, fromOAuth2IT)
                    credentialUpdateDelegate?.onValidationFailed(CredentialUpdateMethod.EXCHANGED_SAME_APP, null)
                    return
                }
            } catch (e: Exception) {
                if (notifyIfRateLimited(observer, e)) {
                    credentialUpdateDelegate?.onValidationFailed(CredentialUpdateMethod.NONE, e)
                    return
                }
            }
        }

        // Check other apps Credentials
        if (!skipOtherAppsCredentials) {
            val systemAcctMgr = this.systemAcctMgr
            if (systemAcctMgr != null) {
                // A null map skips all three other-app phases and goes straight to the exhausted
                // result.
                val otherAppCredentials: Map<String, Credentials>? = systemAcctMgr.getOtherAppCredentials(appContext)
                if (otherAppCredentials != null) {
                    // 1st Other app's OAuth2DI
                    val oAuth2DICredentialsFromOtherApps: MutableMap<String, Credentials> = LinkedHashMap<String, Credentials>()
                    for (entry: Map.Entry<String, Credentials> in otherAppCredentials.entries) {
                        if (entry.value.oAuth2DIData != null) {
                            oAuth2DICredentialsFromOtherApps[entry.key] = entry.value
                        }
                    }
                    for (otherAppCredential: Credentials in oAuth2DICredentialsFromOtherApps.values) {
                        try {
                            val fromOtherAppsOAuth2DI: OAuth2DICredentialsResponse? =
                                credentialsFromOtherAppOAuth2DI(otherAppCredential.oAuth2DIData)
                            // A non-null check is enough here: the helper returns null on ordinary
                            // failure and a response with success true otherwise.
                            if (fromOtherAppsOAuth2DI != null) {
                                notifyObserver(observer, fromOtherAppsOAuth2DI)
                                credentialUpdateDelegate?.onValidationFailed(CredentialUpdateMethod.EXCHANGED_OTHER_APP, null)
                                return
                            }
                        } catch (e: Exception) {
                            if (notifyIfRateLimited(observer, e)) {
                                credentialUpdateDelegate?.onValidationFailed(CredentialUpdateMethod.NONE, e)
                                return
                            }
                        }
                    }

                    // 2nd Other app's OAuth2IT
                    val oAuth2ITCredentialsFromOtherApps: MutableMap<String, Credentials> = LinkedHashMap<String, Credentials>()
                    for (entry: Map.Entry<String, Credentials> in otherAppCredentials.entries) {
                        if (entry.value.oAuth2ITData != null) {
                            oAuth2ITCredentialsFromOtherApps[entry.key] = entry.value
                        }
                    }
                    for (otherAppCredential: Credentials in oAuth2ITCredentialsFromOtherApps.values) {
                        try {
                            val fromOtherAppsOAuth2IT: OAuth2DICredentialsResponse? =
                                credentialsFromOAuth2IT(otherAppCredential.oAuth2ITData, false)
                            if (fromOtherAppsOAuth2IT != null) {
                                notifyObserver(observer, fromOtherAppsOAuth2IT)
                                credentialUpdateDelegate?.onValidationFailed(CredentialUpdateMethod.EXCHANGED_OTHER_APP, null)
                                return
                            }
                        } catch (e: Exception) {
                            if (notifyIfRateLimited(observer, e)) {
                                credentialUpdateDelegate?.onValidationFailed(CredentialUpdateMethod.NONE, e)
                                return
                            }
                        }
                    }

                    // 3rd Other app's OAuth1Connect
                    val oAuth1ConnectCredentialsFromOtherApps: MutableMap<String, Credentials> = LinkedHashMap<String, Credentials>()
                    for (entry: Map.Entry<String, Credentials> in otherAppCredentials.entries) {
                        if (entry.value.oAuth1ConnectData != null) {
                            oAuth1ConnectCredentialsFromOtherApps[entry.key] = entry.value
                        }
                    }
                    for (otherAppCredential: Credentials in oAuth1ConnectCredentialsFromOtherApps.values) {
                        try {
                            // Use GC for exchanging OAuth1
                            val oAuth1GC: OAuth1ConnectData? = otherAppCredential.oAuth1ConnectData
                            // Only the other app's userToken is exchanged, together with this
                            // fetcher's customerGuid.
                            val fromOtherAppsUsingGC = credentialsFromOtherAppOAuth1(oAuth1GC)
                            if (fromOtherAppsUsingGC != null) {
                                notifyObserver(observer, fromOtherAppsUsingGC)
                                credentialUpdateDelegate?.onValidationFailed(CredentialUpdateMethod.EXCHANGED_OTHER_APP, null)
                                return
                            }
                        } catch (e: Exception) {
                            if (notifyIfRateLimited(observer, e)) {
                                credentialUpdateDelegate?.onValidationFailed(CredentialUpdateMethod.NONE, e)
                                return
                            }
                        }
                    }
                }
            }
        }

        // All methods exhausted: deliver an unsuccessful response
        val exception = CredentialExchangesExhaustedException(customerGuid)
        // Exhaustion is not an error signal: the Single succeeds with success false, a message
        // that includes the skip flag, and the exception attached, so callers must check success
        // rather than wait for onError.
        observer.onSuccess(
            OAuth2DICredentialsResponse(
                false,
                null,
                "exhausted all methods of obtaining credentials (skipUsingOtherAppsCredentials " + skipOtherAppsCredentials + ")",
                exception
            )
        )

        // The delegate is told after the observer, with method NONE and the same exhaustion
        // exception.
        credentialUpdateDelegate?.onValidationFailed(CredentialUpdateMethod.NONE, exception)
    }

    /**
     * Asks MobileAuthUtil to turn ex into a rate-limit exception; when it yields one, that is sent
     * with onError and true tells the caller to stop, otherwise nothing is signalled and false
     * lets the walk go on.
     */
    fun notifyIfRateLimited(observer: SingleObserver<in OAuth2DICredentialsResponse?>, ex: Exception): Boolean {
        val rateLimitException = MobileAuthUtil.toRateLimitException(ex)
        if (rateLimitException != null) {
            observer.onError(rateLimitException)
            return true
        }
        return false
    }

    /**
     * OAuth2ITData -> OAuth2DIData Token Exchange
     */
    fun credentialsFromOAuth2IT(fromCredentials: OAuth2ITData?, isOAuth2ITFromThisApp: Boolean): OAuth2DICredentialsResponse? {
        // Null input returns null without any network call, exactly as an ordinary failure does.
        if (fromCredentials != null) {
            try {
                log.debug("getOAuth2DIFromOAuth2IT: calling 'DIOAuth2UsingITOAuth2'...")
                // Blocks until the IT-to-DI exchange completes; its result replaces the stored
                // OAuth2DI account before the response is built.
                val oAuth2DIData = OAuth2DIFromITFetcher(
                    this.environment,
                    fromCredentials,
                    mobileAuthConfig
                ).blockingGet()
                val systemAcctMgr = this.systemAcctMgr
                if (systemAcctMgr != null) {
                    systemAcctMgr.updateOAuth2DIAccount(appContext, oAuth2DIData)
                }
                return OAuth2DICredentialsResponse(true, oAuth2DIData, null)
            } catch (t: Throwable) {
                // Rate-limit errors are rethrown so that subscribeActual can end with onError;
                // every other failure is logged and turns into a null return.
                if (MobileAuthUtil.isRateLimitError(t)) {
                    log.warn("getOAuth2DIFromOAuth2IT: " + t.message)
                    throw t
                }
                log.error("getOAuth2DIFromOAuth2IT", t)
            }
        }
        return null
    }

    /**
     * OAuth1GC -> OAuth2DI Token Exchange
     */
    fun credentialsFromOtherAppOAuth1(fromCredentials: OAuth1ConnectData?): OAuth2DICredentialsResponse? {
        if (fromCredentials != null) {
            log.debug("getOAuth2DIFromOtherAppOAuth1GC: calling 'DIOAuth2UsingGCOAuth1'...")
            try {
                // Blocks until the other app's userToken has been exchanged for OAuth2DI data.
                val oAuth2DIData: OAuth2DIData? = DiOAuth2ExchangeSingle(
                    environment,
                    customerGuid,
                    fromCredentials.userToken,
                    mobileAuthConfig
                ).blockingGet()
                return OAuth2DICredentialsResponse(true, oAuth2DIData, null)
            } catch (e: Exception) {
                if (MobileAuthUtil.isRateLimitError(e)) {
                    log.warn("getOAuth2DIFromOtherAppOAuth1GC: " + e.message)
                    throw e
                }
                log.error("getOAuth2DIFromOtherAppOAuth1GC", e)
            }
        }
        return null
    }

    /**
     * OAuth2DI -> OAuth2DI Token Exchange
     */
    fun credentialsFromOtherAppOAuth2DI(fromCredentials: OAuth2DIData?): OAuth2DICredentialsResponse? {
        if (fromCredentials != null) {
            try {
                log.debug("getOAuth2DIFromOtherAppOAuth2DI: calling 'DIOAuth2TokenExchanger'...")
                // Exchanges the other app's access token for one issued to this app's OAuth2DI
                // consumer, sending mfaToken along; the !! throws when no consumer is configured
                // for the environment, and the catch below logs that and returns null.
                val exchange = TokenExchangeRequest(
                    this.environment, fromCredentials.accessToken,
                    mobileAuthConfig.getOAuth2DIConsumer(this.environment)!!, this.mfaToken
                ).executeParsed()

                val systemAcctMgr = this.systemAcctMgr
                if (systemAcctMgr != null) {
                    systemAcctMgr.updateOAuth2DIAccount(appContext, exchange.oAuth2DIData)

                    // An MFA token returned by the exchange is persisted next to the new OAuth2DI
                    // account, but only when systemAcctMgr exists.
                    val mfaTokenData = exchange.mfaTokenData
                    if (mfaTokenData != null) {
                        systemAcctMgr.updateMfaToken(appContext, mfaTokenData)
                    }
                }
                val oAuth2DIData: OAuth2DIData? = exchange.oAuth2DIData
                return OAuth2DICredentialsResponse(true, oAuth2DIData, null)
            } catch (t: Throwable) {
                if (MobileAuthUtil.isRateLimitError(t)) {
                    log.warn("getOAuth2DIFromOtherAppOAuth2DI: " + t.message)
                    throw t
                }
                log.error("getOAuth2DIFromOtherAppOAuth2DI", t)
            }
        }
        return null
    }

    /**
     * OAuth1GC -> OAuth2DI Token Exchange
     */
    fun credentialsFromThisAppOAuth1(fromCredentials: OAuth1ConnectData?): OAuth2DICredentialsResponse? {
        if (fromCredentials != null) {
            log.debug("getOAuth2DIFromThisAppOAuth1GC: calling 'DIOAuth2UsingGCOAuth1Request'...")
            try {
                // Blocks until the request built from this app's OAuth1 data, mfaToken and OAuth1
                // consumer yields OAuth2DI data; a missing consumer makes the !! throw into the
                // catch below.
                val oAuth2DIData = io.reactivex.Single.wrap(DIOAuth2UsingGCOAuth1Request(
                    environment,
                    fromCredentials,
                    mfaToken,
                    mobileAuthConfig.getOAuth1ConnectConsumer(environment)!!
                ).toObservable()).blockingGet()

                val systemAcctMgr = this.systemAcctMgr
                if (systemAcctMgr != null) {
                    systemAcctMgr.updateOAuth2DIAccount(appContext, oAuth2DIData)
                }
                return OAuth2DICredentialsResponse(true, oAuth2DIData, null)
            } catch (e: Exception) {
                if (MobileAuthUtil.isRateLimitError(e)) {
                    log.warn("getOAuth2DIFromThisAppOAuth1GC: " + e.message)
                    throw e
                }
                log.error("getOAuth2DIFromThisAppOAuth1GC", e)
            }
        }
        return null
    }

    /**
     * Subclasses decide how stored OAuth2DI becomes a response; a null or unsuccessful result
     * sends subscribeActual on to the exchanges, and a thrown rate-limit error ends the
     * subscription with onError.
     */
    abstract fun credentialsFromStoredDi(fromCredentials: OAuth2DIData?): OAuth2DICredentialsResponse?

    fun notifyObserver(
        observer: SingleObserver<in OAuth2DICredentialsResponse?>,
        oAuth2DiCredentialsResponse: OAuth2DICredentialsResponse
    ) {
        // Each successful exchange branch of subscribeActual delivers its response through this
        // method.
        observer.onSuccess(oAuth2DiCredentialsResponse)
    }

    /**
     * Uses the refresh token to get new OAuth2DI data, stores it, and reports REFRESHED to the
     * delegate. validateEndpointAlreadyCalled matters only when the refresh is rate limited: the
     * error is then rethrown if the flag is true or the access token has expired, and otherwise
     * the old credentials come back as a success. For example, a rate-limited refresh with the
     * flag false and an unexpired token returns success with fromCredentials unchanged.
     */
    fun refreshTokens(
        fromCredentials: OAuth2DIData,
        validateEndpointAlreadyCalled: Boolean
    ): OAuth2DICredentialsResponse {
        log.debug("refreshOAuth2DITokens")
        try {
            if (credentialUpdateDelegate != null) {
                credentialUpdateDelegate.onUpdateStarted()
            }
            // The !! throws when no OAuth2DI consumer exists for the environment; the catch below
            // treats that as a failure that is not rate limited.
            val exchange = RefreshTokenRequest(
                this.environment, mobileAuthConfig.getOAuth2DIConsumer(this.environment)!!,
                fromCredentials.refreshToken
            ).executeParsed()

            val systemAcctMgr = this.systemAcctMgr
            if (systemAcctMgr != null) {
                systemAcctMgr.updateOAuth2DIAccount(appContext, exchange.oAuth2DIData)

                val mfaTokenData = exchange.mfaTokenData
                if (mfaTokenData != null) {
                    systemAcctMgr.updateMfaToken(appContext, mfaTokenData)
                }
            }
            val oAuth2DIData: OAuth2DIData? = exchange.oAuth2DIData
            val oAuth2DICredentialsResponse = OAuth2DICredentialsResponse(true, oAuth2DIData, null)

            if (credentialUpdateDelegate != null) {
                credentialUpdateDelegate.onValidationFailed(CredentialUpdateMethod.REFRESHED, null)
            }

            return oAuth2DICredentialsResponse
        } catch (t: Throwable) {
            // The delegate hears NONE with the error on every failure, including the rate-limit
            // case that still returns the old token as a success.
            if (credentialUpdateDelegate != null) {
                credentialUpdateDelegate.onValidationFailed(CredentialUpdateMethod.NONE, t)
            }

            return if (MobileAuthUtil.isRateLimitError(t)) {
                if (validateEndpointAlreadyCalled || fromCredentials.isAccessTokenExpired()) {
                    log.warn("refreshOAuth2DITokens: " + t.message)
                    throw t
                } else {
                    log.warn("refreshOAuth2DITokens: " + t.message + ", but access token not yet expired, returning access token")
                    OAuth2DICredentialsResponse(true, fromCredentials, null)
                }
            } else {
                log.error("refreshOAuth2DITokens", t)
                // Other failures become an unsuccessful response carrying the message and the
                // throwable instead of being thrown.
                OAuth2DICredentialsResponse(false, null, t.message, t)
            }
        }
    }

    /**
     * Other modes get null, which skips every token write-back and the whole other-app search.
     */
    val systemAcctMgr: SystemAcctMgr?
        /**
         * @return null, unless the mode is [AuthenticationHelper.Mode.DEFAULT]
         */
        get() = if (AuthenticationHelper.Mode.DEFAULT == this.authMode) {
            SystemAcctMgr
        } else null
}
