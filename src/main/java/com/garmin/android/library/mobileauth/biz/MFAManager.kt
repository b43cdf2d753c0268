/*
 * Reads, checks and removes the multi-factor token kept on the active GarminAccount and in the
 * system account. getMFAToken hands out the stored token only while it is unexpired.
 * isMFATokenValid asks the server through MfaTokenRequest. deleteMFAToken revokes the token
 * remotely through DeleteMfaTokenRequest. Local removal goes through clearMFAData, which writes a
 * null token with SystemAcctMgr. In both checking methods, a failure to clear is logged and does
 * not change the returned result.
 */
package com.garmin.android.library.mobileauth.biz

import android.content.Context
import auth.DeleteMfaTokenRequest
import auth.MfaTokenRequest
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminAccount

class MFAManager {
    private val logger by lazy { MobileAuthUtil.getNamedLogger("MFA#Mgr") }

    fun clearMFAData(appContext: Context) {
        logger.debug("clearSystemAccountMFAData")

        // Writing null is how both checking methods drop an expired or rejected token.
        SystemAcctMgr.updateMfaToken(appContext, null)
    }

    /**
     * Revokes the account's token on the server only; nothing stored locally is changed here.
     */
    fun deleteMFAToken(garminAccount: GarminAccount) {
        try {
            val mfaToken = garminAccount.mfaTokenData

            // An absent or invalid token needs no server call. The tokenVal!! below relies on a
            // valid token having a value.
            if (mfaToken == null || !mfaToken.isValid) {
                return
            }

            DeleteMfaTokenRequest(
                "MFA#",
                garminAccount.environment,
                mfaToken.tokenVal!!,
                garminAccount.customerGuid
            ).deleteToken()
        } catch (e: Exception) {
            // Errors, including a null tokenVal, are logged and swallowed, so deletion never fails
            // the caller.
            logger.error("deleteMFAToken", e)
        }
    }

    /**
     * When the flag is false, a signed-out state is not an error, and the method returns null if
     * there is no active account.
     */
    fun getMFAToken(appContext: Context, throwIfAccountStateNotSignedIn: Boolean): String? {
        if (throwIfAccountStateNotSignedIn) {
            AuthenticationHelper.requireSignedIn("MFAManager.getMFAToken")
        }
        val garminAccount = AuthenticationHelper.getActiveAccount()
        // an expired token is cleared instead of returned

        var val2return: String? = null

        if (garminAccount != null) {

            val mfaToken = garminAccount.mfaTokenData
            if (mfaToken != null && mfaToken.isValid) {
                // Expiry is judged locally against tokenExpiryUtc, with no server call. An expired
                // token yields null and is cleared.
                if (MobileAuthUtil.isTokenExpired(mfaToken.tokenExpiryUtc!!)) {
                    try {
                        clearMFAData(appContext)
                    } catch (e1: Exception) {
                        logger.error("isMFATokenValid: false, clearing MFA sys acct data", e1)
                    }
                } else {
                    val2return = mfaToken.tokenVal
                }
            }
        }
        return val2return
    }

    /**
     * Returns false and clears the stored token when the server rejects or expires it and it is
     * the token checked; other errors are logged and rethrown.
     */
    fun isMFATokenValid(appContext: Context, mfaToken: String, garminAccount: GarminAccount): Boolean {

        try {
            val mfaTokenRequest = MfaTokenRequest(
                "MFA#",
                garminAccount.environment,
                mfaToken,
                garminAccount.customerGuid
            )

            val mfaTokenInfo = mfaTokenRequest.requestMfaToken()

            var shouldClear = false
            var isValid = false

            // A null reply leaves the result false. The stored token is cleared only when it
            // equals the token being checked, so checking some other token never wipes the
            // account's own.
            if (mfaTokenInfo == null) {
                val accountToken = garminAccount.mfaTokenData?.tokenVal
                if (accountToken != null) {
                    shouldClear = accountToken == mfaToken
                }
            } else {
                isValid = mfaTokenInfo.isValid
                if (isValid) {
                    // A token the server calls valid still fails if its expiry has passed. For
                    // example, isValid true with an expiry one hour ago gives false.
                    isValid = !MobileAuthUtil.isTokenExpired(mfaTokenInfo.tokenExpiryUtc!!)
                }
                // An invalid or expired token is cleared only if it is the stored one, as above.
                if (!isValid) {
                    shouldClear = garminAccount.mfaTokenData?.tokenVal == mfaToken
                }
            }

            if (shouldClear) {
                // the token is no longer usable, so drop it from the system account
                try {
                    clearMFAData(appContext)
                } catch (e1: Exception) {
                    logger.error("isMFATokenValid: false, clearing MFA sys acct data", e1)
                }
            }

            if (isValid) {
                logger.debug("isMFATokenValid: $isValid")
            } else {
                logger.warn("isMFATokenValid: $isValid")
            }
            return isValid;
        } catch (e: Exception) {
            // Request errors are logged and rethrown rather than reported as an invalid token.
            // When requestMfaToken throws, the stored token is left untouched.
            logger.error("", e)
            throw e
        }
    }

    companion object
}
