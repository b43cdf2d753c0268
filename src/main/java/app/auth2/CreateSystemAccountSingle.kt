/*
 * Creates the device's system account from an IT service ticket. Each subscription fails with an
 * error when a system account already exists. Otherwise it hands the ticket to
 * AccountLoginExchanger in DEFAULT mode, with the preferred environment and config. If that yields
 * a result, it creates the account with a sign-in type chosen by the web-flow flag.
 */
package app.auth2

import android.content.Context

import auth2.ITServiceTicket

import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.biz.SystemAcctMgr

import org.slf4j.Logger

import io.reactivex.Completable
import io.reactivex.CompletableObserver

/**
 * Creates a system account exchanging from [serviceTicket].
 * Calls [CompletableObserver.onComplete] if successful, or
 * [CompletableObserver.onError] if an error was thrown.
 */
internal class CreateSystemAccountSingle(
    private val context: Context,
    private val serviceTicket: ITServiceTicket,
    private val createAcctWebFlow: Boolean) : io.reactivex.Completable() {

    private var logger: Logger? = null
    private var userSignInType: AuthenticationHelper.UserSignInType? = null

    override fun subscribeActual(observer: CompletableObserver) {
        logger = MobileAuthUtil.getNamedLogger("CreateSysAcctHandler")
        // true maps to IT_WEB_CREATE_ACCT and false to IT_WEB_SIGN_IN. The value is set on each
        // subscription, before the !! use below.
        userSignInType = when (createAcctWebFlow) {
            true -> AuthenticationHelper.UserSignInType.IT_WEB_CREATE_ACCT
            false -> AuthenticationHelper.UserSignInType.IT_WEB_SIGN_IN
        }

        val systemAccountManager = SystemAcctMgr
        // An existing account is never overwritten; the subscription ends with onError.
        if (systemAccountManager.getSystemAccount(context) != null) {
            logger!!.error("system account already exists")
            observer.onError(IllegalStateException("system account already exists"))
            return
        }

        // check and exchange service ticket to GC account with credentials
        AccountLoginExchanger(
            context,
            serviceTicket,
            createAcctWebFlow,
            AuthenticationHelper.getMobileAuthConfig(),
            AuthenticationHelper.getPreferredUserEnvironment(),
            AuthenticationHelper.Mode.DEFAULT,
            observer
        ).validateAndExchange()?. let {
            // create the system account
            try {
                // Runs only when validateAndExchange returned non-null. Otherwise this method
                // signals nothing itself, though the observer was also passed to the exchanger.
                systemAccountManager.createAccount(context, it, userSignInType!!)
                logger!!.debug("onComplete")
                observer.onComplete()
            } catch (t: Throwable) {
                logger!!.error("", t)
                observer.onError(t)
            }
        }
    }
}
