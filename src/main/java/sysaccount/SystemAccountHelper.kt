package sysaccount

import android.accounts.AccountManager
import android.accounts.AuthenticatorDescription
import android.content.Context
import com.garmin.android.library.mobileauth.biz.SystemAcctMgr

/**
 * Looks up the authenticator registered for the sign-in library's system account type. Without one no system
 * account can be created, so sign-in and account creation are unavailable.
 */
object SystemAccountHelper {

    @JvmStatic
    fun account(context: Context): AuthenticatorDescription? =
        AccountManager.get(context).authenticatorTypes.firstOrNull { it.type == SystemAcctMgr.accountType }
}
