package com.garmin.android.library.mobileauth.biz

import android.content.Context
import auth2.CredentialUpdateCallback
import auth2.MobileAuthConfig
import auth2.OAuth1ConnectDataWithMFA
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.CredentialUpdateMethod
import com.garmin.android.library.mobileauth.model.Credentials
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.OAuth1ConnectCredentialsResponse
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData
import app.auth2.OAuth2DICredentialsFetcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.oauth.OAuth2ExchangeRequest
import org.json.JSONObject

internal class GetOAuth1GCCredentials(
        val appContext: Context,
        val credentials: Credentials,
        val mobileAuthConfig: MobileAuthConfig,
        val environment: GarminEnvironment,
        val customerGUID: String,
        val mfaToken: String?,
        val mode: AuthenticationHelper.Mode,
        private val credentialUpdateDelegate: CredentialUpdateCallback?) {
    private val logger = MobileAuthUtil.getNamedLogger("GetOAuth1GCCredentials")

    /**
     * Runs on the IO dispatcher, so callers may invoke it from the main thread.
     */
    suspend fun execute() = withContext(CoroutineName("GetOAuth1GCCredentials") + Dispatchers.IO) {

        // Stored OAuth1 data is returned as is, with no network call and no callback.
        if (credentials.oAuth1ConnectData != null) {
            return@withContext OAuth1ConnectCredentialsResponse(true, credentials.oAuth1ConnectData, null)
        }

        try {
            credentialUpdateDelegate?.onUpdateSucceeded()


            // Any mode other than DEFAULT is fetched as a background request.
            val oAuth2DICredentialsResponse = OAuth2DICredentialsFetcher(appContext, credentials, mobileAuthConfig, environment, customerGUID, isBackground = mode != AuthenticationHelper.Mode.DEFAULT, mfaToken, mode, credentialUpdateDelegate).fetch()
            if (oAuth2DICredentialsResponse.isSuccess) {
                // Requires a configured OAuth1 consumer for this environment; a missing one throws
                // and ends in the failure response below.
                val consumer = mobileAuthConfig.getOAuth1ConnectConsumer(environment)!!
                val exchangeRequest = OAuth2ExchangeRequest(environment, oAuth2DICredentialsResponse.data!!, consumer)

                val response = JSONObject(exchangeRequest.accessToken)

                // Defaulting to an empty string means an absent key and an empty value both fail
                // the same way.
                val token = response.optString("token", "")
                if (token.isEmpty()) {
                    throw Exception("responseCode 200, but token missing")
                }
                val secret = response.optString("secret", "")
                if (secret.isEmpty()) {
                    throw Exception("responseCode 200, but secret missing")
                }

                val oAuth1ConnectData = OAuth1ConnectDataWithMFA(null, OAuth1ConnectData(token, secret))

                // The new token is stored in the system account before it is returned, without
                // clearing the account.
                SystemAcctMgr.updateOAuth1Account(
                        appContext,
                        oAuth1ConnectData,
                        clearAccount = false
                )

                credentialUpdateDelegate?.onUpdateFailed(CredentialUpdateMethod.EXCHANGED_SAME_APP, null)

                return@withContext OAuth1ConnectCredentialsResponse(true, oAuth1ConnectData.oAuth1ConnectData, null)
            }
            else {
                val reason = "exchange impossible due to usable 'OAuth2DI' credential -> ${oAuth2DICredentialsResponse.error}"
                credentialUpdateDelegate?.onUpdateFailed(CredentialUpdateMethod.NONE, Exception(reason))
                return@withContext OAuth1ConnectCredentialsResponse(false, null, reason)
            }
        } catch (e: Exception) {
            // The delegate is notified on both paths below, before any rethrow.
            credentialUpdateDelegate?.onUpdateFailed(CredentialUpdateMethod.NONE, e)

            // Rate-limit errors reach the caller as exceptions; every other error becomes a
            // failure response whose message falls back to an empty string.
            if (MobileAuthUtil.isRateLimitError(e)) {
                logger.warn(e.message)
                throw e
            } else {
                logger.error("", e)
                return@withContext OAuth1ConnectCredentialsResponse(false, null, e.message ?: "")
            }
        }
    }
}
