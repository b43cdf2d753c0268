/*
 * Connects the Android account framework to the sign-in screen. addAccount and getAuthToken either
 * return an account result or a KEY_INTENT bundle, which makes AccountManager launch
 * AuthenticationActivity. The caller's AccountAuthenticatorResponse travels inside that intent, so
 * the activity can answer the pending AccountManager request. getAuthToken first checks for a
 * token cached by AccountManager and sends the user to sign in only when none is stored. The other
 * operations return empty bundles.
 */
package account2

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.garmin.android.library.mobileauth.biz.SystemAcctMgr
import com.garmin.android.library.mobileauth.ui.AuthenticationActivity

/** Account authenticator that sends sign-in to [AuthenticationActivity].  */
class AccountAuthenticator(private val context: Context) : AbstractAccountAuthenticator(
    context
) {
    override fun editProperties(
        response: AccountAuthenticatorResponse?,
        accountType: String?
    ): Bundle {
        return Bundle()
    }

    override fun addAccount(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
        authTokenType: String?,
        requiredFeatures: Array<String>?,
        options: Bundle?
    ): Bundle {
        val intent = Intent(context, AuthenticationActivity::class.java)
        // The response is passed along so the sign-in activity can complete the waiting request;
        // the account name comes from SystemAcctMgr and the type is echoed from the caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
        intent.putExtra(
            "authAccount",
            SystemAcctMgr.getAccountName()
        )
        intent.putExtra("accountType", accountType)
        val reply = Bundle()
        reply.putParcelable(AccountManager.KEY_INTENT, intent)
        return reply
    }

    override fun confirmCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        options: Bundle?
    ): Bundle {
        return Bundle()
    }

    override fun getAuthToken(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle {
        if (account != null) {
            val am = AccountManager.get(context)

            val reply = Bundle()

            // peekAuthToken only reads the token AccountManager has cached for this account and
            // type, without asking an authenticator to produce one.
            val authToken = am.peekAuthToken(account, authTokenType)

            // A null or empty token counts as absent, so the caller gets a sign-in intent instead
            // of an empty token.
            if (!TextUtils.isEmpty(authToken)) {
                reply.putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
                reply.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
                reply.putString(AccountManager.KEY_AUTHTOKEN, authToken)
                return reply
            } else {
                val intent = Intent(context, AuthenticationActivity::class.java)
                intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
                intent.putExtra("accountType", account.type)
                val res = Bundle()
                res.putParcelable(AccountManager.KEY_INTENT, intent)
                return res
            }
        }
        // With no account there is nothing to look up or sign in to, so an empty bundle is
        // returned.
        return Bundle()
    }

    override fun getAuthTokenLabel(authTokenType: String?): String {
        return "Example"
    }

    override fun updateCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle {
        return Bundle()
    }

    override fun hasFeatures(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        features: Array<String>?
    ): Bundle {
        return Bundle()
    }
}
