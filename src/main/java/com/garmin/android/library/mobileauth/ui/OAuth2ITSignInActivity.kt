/*
 * Runs a ticket-based OAuth2 sign-in and returns its outcome to the calling activity. onCreate
 * adds AuthenticationFrag when a system account exists. A service ticket then arrives either from
 * a page URL seen in onPageStarted or from a social login, and exchangeTicket trades it off the
 * main thread. A 200 response whose customer GUID matches the active account goes to saveAccount,
 * which stores the data and finishes with a successful OAuth2ITCredentialsResponse under the
 * "data" extra. Exchange and save failures finish through returnErrorResult, and both
 * subscriptions stay in disposables until onDestroy.
 */
package com.garmin.android.library.mobileauth.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import app.auth.AuthenticationFrag
import app.auth.MobileAuthFragmentListener
import auth.OAuth2TicketRequest
import auth2.ITAuth2Response
import auth2.ITServiceTicket
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.biz.SystemAcctMgr
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth2ITCredentialsResponse
import com.garmin.android.library.mobileauth.model.OAuth2ITData
import social.login.SocialLoginAppItem
import sysaccount.SystemAccountHelper
import com.garmin.android.apps.explore.R.string as StringIds
import app.resources.ViewIds
import org.slf4j.Logger
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.net.HttpURLConnection

class OAuth2ITSignInActivity : MobileAuthBaseActivity(), MobileAuthFragmentListener {

    companion object {
        private val logger: Logger = MobileAuthUtil.getNamedLogger("OAuth2ITSignInActivity")
    }

    /**
     * Reports logged-in only when the preferred environment is CHINA or CHINA_TEST; no account is
     * consulted.
     */
    override fun isLoggedIn(): Boolean =
        AuthenticationHelper.preferredUserEnvironment.let {
            it == GarminEnvironment.CHINA || it == GarminEnvironment.CHINA_TEST
        }

    /**
     * Holds the exchange and save subscriptions. Clearing it in onDestroy disposes any that are
     * still running, so their callbacks cannot set a result on a destroyed activity.
     */
    private val disposables = CompositeDisposable()

    override fun onCancel() {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onBackPressed2() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a system account the fragment is never added. The non-cancelable dialog's close
        // button finishes without setting a result, which Android reports as RESULT_CANCELED.
        if (SystemAccountHelper.account(this) != null) {
            supportFragmentManager.beginTransaction().replace(ViewIds.fragment_container, AuthenticationFrag()).commit()
        } else {
            AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(StringIds.errorTitle)
                .setMessage(StringIds.errorMessage)
                .setPositiveButton(StringIds.closeLabel) { _, _ -> finish() }
                .show()
        }
    }

    override fun onResume() {
        super.onResume()
        hideProgressSpinner()
    }

    override fun isMultiUser(): Boolean = AuthenticationHelper.isMultiUserMode()

    override fun getAccount(): GarminAccount? = null

    override fun getSlideCount(): Int = 0

    override fun showSlide(slideNum: Int) {
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreateAccount() {
    }

    override fun onSignIn() {
    }

    override fun onDismiss() {
    }

    override fun onLoginSuccess() {
    }

    override fun onClickSkipSignIn() {
    }

    override fun onResult(socialLoginApp: SocialLoginAppItem) {
        logger.debug("onClickSocialLoginApp: $socialLoginApp")
        // With no fallback callback the safe call skips the login entirely; otherwise completion
        // passes the ticket to onSocialLoginComplete.
        AuthenticationHelper.fallbackCallbackOrNull?.startLogin(this, socialLoginApp) { onSocialLoginComplete(it) }
    }

    override fun onPageStarted(webView: WebView, url: String, ssoHost: String) {
        logger.debug(url)

        // Both the SSO host and a ticket parameter must appear; any other page start is only
        // logged.
        if (url.contains(ssoHost) && url.contains("ticket=")) {
            try {
                // Loading stops and the bundled loading page is shown in place of the ticket page
                // while the exchange runs.
                webView.stopLoading()
                webView.loadUrl("file:///android_asset/loading.html")

                logger.debug("ticket found")

                // first part is the service URL, second part the ticket itself
                val ticketParts = url.split("\\?ticket=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                // For service?ticket=T the parts are service and T, and any later query parameters
                // stay in the second part. If the ticket is empty, its trailing empty part is
                // dropped. If the ticket follows & instead of ?, nothing is split. In both cases
                // index 1 throws, and the catch only logs it.
                exchangeTicket(ITServiceTicket(ticketParts[0], ticketParts[1]))
            } catch (e: Exception) {
                logger.error("onLoadWebViewResource", e)
            }
        }
    }

    override fun onPageFinished(webView: WebView, url: String, ssoHost: String) {
    }

    override fun showTermsOfUse(flow: TermsOfUseFrag.Companion.Flow) {

    }

    override fun onTermsAccepted(flow: TermsOfUseFrag.Companion.Flow) {
    }

    override fun onPageLoaded(view: WebView, url: String, ssoHost: String) {
    }

    /**
     * Failure still uses RESULT_OK. The response's false flag and error text carry the outcome,
     * and the enclosed intent names the portrait or landscape class of this activity, as the
     * config selects.
     */
    private fun returnErrorResult(error: String) {
        val activityName = when (AuthenticationHelper.mobileAuthConfig.isPortraitOrientation) {
            true -> "com.garmin.android.library.mobileauth.ui.OAuth2ITSignInActivity"
            false -> "com.garmin.android.library.mobileauth.ui.OAuth2ITSignInActivityLandscape"
        }

        val returnIntent = Intent().apply {
            setClassName(packageName, activityName)
        }
        setResult(RESULT_OK, Intent().putExtra("data", OAuth2ITCredentialsResponse(false, returnIntent, null, error)))
        finish()
    }

    private fun onSocialLoginComplete(ticket: String?) {
        logger.debug("onSocialLoginComplete: ${ticket?.let { it.isNotEmpty() }}")

        // A null or empty ticket is ignored, and the activity stays open.
        if (ticket?.isNotEmpty() == true) {
            try {
                val baseUrl = AuthenticationHelper.preferredUserEnvironment.ssoUrl
                // A social login has no page URL, so the service URL is the environment's SSO URL
                // plus /sso/embed.
                exchangeTicket(ITServiceTicket("$baseUrl/sso/embed", ticket))
            } catch (e: Exception) {
                logger.error("onSocialLoginComplete", e)
            }
        }
    }

    private fun saveAccount(oAuthData: OAuth2ITData) {
        // The account write runs on the io scheduler; setting the result and finishing happen back
        // on the main thread.
        Completable.fromAction {
            SystemAcctMgr.updateOAuth2ITAccount(this, oAuthData)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onError(e: Throwable) {
                    handleThrowable(e)
                }

                override fun onComplete() {
                    setResult(Activity.RESULT_OK, Intent().apply {
                        val response = OAuth2ITCredentialsResponse(true, null, oAuthData, null)
                        putExtra("data", response)
                    })
                    finish()
                }

                override fun onSubscribe(d: Disposable) {
                    logger.debug("calling 'SystemAcctMgr.updateAccount()'...")
                    disposables.add(d)
                }
            })
    }

    private fun handleThrowable(throwable: Throwable) {
        // Falls back to the full stack trace when the throwable has no message, so the error text
        // is not null.
        returnErrorResult(throwable.localizedMessage ?: throwable.stackTraceToString())
    }

    private fun exchangeTicket(ticket: ITServiceTicket) {
        val env = AuthenticationHelper.preferredUserEnvironment
        // Requires a configured client id and uses the environment that is preferred at call time.
        val req = OAuth2TicketRequest(env, AuthenticationHelper.mobileAuthConfig.oAuth2ITClientId!!, ticket)

        req.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .cast(ITAuth2Response::class.java)
            .subscribe(object : SingleObserver<ITAuth2Response> {
                override fun onSubscribe(d: Disposable) {
                    logger.debug("calling 'ITAuth2UsingTicketRequest'...")
                    disposables.add(d)
                }

                override fun onSuccess(response: ITAuth2Response) {
                    // Success needs HTTP 200 and a returned customer GUID equal to the active
                    // account's; both the active account and the returned data must be non-null
                    // here.
                    if (response.httpResponseCode == HttpURLConnection.HTTP_OK &&
                        AuthenticationHelper.activeAccount!!.customerGuid == response.oAuth2ITData!!.customerGUID) {
                        logger.debug("XChangeTicket response code ${response.httpResponseCode}")
                        saveAccount(response.oAuth2ITData!!)
                    } else {
                        // A 200 with another GUID yields "GUID mismatch"; a 401, for example,
                        // yields "XChangeTicket response code 401".
                        val resultMessage = if (response.httpResponseCode == HttpURLConnection.HTTP_OK) {
                            logger.warn("XChangeTicket response code ${response.httpResponseCode}, but GUID mismatch!")
                            "GUID mismatch"
                        } else {
                            "XChangeTicket response code ${response.httpResponseCode}".also { m ->
                                logger.error("XChangeTicket: $m")
                            }
                        }
                        returnErrorResult(resultMessage)
                    }
                }

                override fun onError(e: Throwable) {
                    logger.error("XChangeTicket", e)
                    handleThrowable(e)
                }
            })
    }
}
