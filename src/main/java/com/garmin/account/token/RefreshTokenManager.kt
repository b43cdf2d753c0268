/*
 * Keeps the stored login token fresh by reading it from the database, deciding whether it needs
 * renewal from local flags and a remote validate call, and calling the refresh endpoint to save a
 * replacement. getFreshToken is the caller path and falls back to the current token when
 * refreshing throws. refreshTokenIfNecessary is the background path used by RefreshTokenWorker,
 * and it lets errors propagate. shouldRefresh can mark the token invalid in the database, and
 * refreshToken can delete it on a 400 response. scheduleRefreshWork and cancelRefreshWork manage
 * one periodic job under a shared unique name.
 */
package com.garmin.account.token

import timber.log.Timber
import androidx.work.ExistingPeriodicWorkPolicy
import com.garmin.account.AccountManager
import java.io.IOException
import java.util.concurrent.TimeUnit
import androidx.work.WorkManager
import s.c.a.AccountSession
import s.c.a.AuthConfig
import s.c.a.TokenRequests
import s.c.a.a0.ClientIdProvider
import s.c.a.a0.TokenService
import s.c.a.a0.n.a.TokenMapper
import s.c.a.b0.isInvalid
import s.c.a.toAccountSession
import s.c.a.z.StoredToken
import s.c.a.z.TokenDatabase

class RefreshTokenManager internal constructor(
    private val workManager: WorkManager,
    private val apiService: TokenService.ApiServiceFactory,
    private val tokenDatabase: TokenDatabase,
    private val clientIdProvider: ClientIdProvider,
) {
    private companion object {
        /**
         * Tokens whose remaining lifetime reported by validate is under 28 days (2,419,200
         * seconds) are refreshed early; for example, an expiresIn of 30 days (2,592,000) leaves
         * the token alone.
         */
        val tokenRefreshThresholdSeconds = TimeUnit.DAYS.toSeconds(28)
        private val missingAccessTokenError = IllegalArgumentException("No access token")
        private val missingRefreshTokenError = IllegalArgumentException("No refresh token")
    }

    internal suspend fun getStoredToken(): StoredToken? = tokenDatabase.dao().getToken()

    suspend fun getFreshToken(): StoredToken? {
        val storedToken = getStoredToken() ?: return null

        return if (shouldRefresh(storedToken)) {
            try {
                refreshToken()
            } catch (e: Exception) {
                Timber.e(e)
                // Any refresh exception yields the old token instead of null, so callers still get
                // a token; a null from refreshToken itself is passed through unchanged.
                storedToken
            }
        } else {
            storedToken
        }
    }

    suspend fun getFreshTokenUiModel(): AccountSession? {
        return getFreshToken().toAccountSession()
    }

    internal suspend fun refreshToken(): StoredToken? {
        val storedToken = getStoredToken() ?: throw missingRefreshTokenError
        val refreshToken = storedToken.refreshToken() ?: throw missingRefreshTokenError

        val request = TokenMapper.toRequest(storedToken)
        val tokenService = apiService.create(TokenRequests.from(AuthConfig.from(request)))

        val response =
            tokenService.refresh(refreshToken, clientIdProvider.clientId())

        // After deleting, execution still continues, and a body in the 400 response would still be
        // mapped and saved below.
        if (response.code() == 400) {
            // Refresh token rejected, delete the stored token
            tokenDatabase.dao().deleteToken(storedToken.uuid())
        }

        // refreshedToken stays null when there is no body or no access token, and then nothing is
        // saved.
        val tokenResult = response.body()?.let { AccountManager.TokenResult(it) }
        val refreshedToken = tokenResult?.accessToken()?.let {
            // The request is rebuilt from the old stored token, so the new token keeps the same
            // configuration.
            TokenMapper.toStoredToken(it, tokenResult.details(), TokenMapper.toRequest(storedToken))
        }

        if (refreshedToken != null) {
            tokenDatabase.dao().saveToken(refreshedToken)
        }

        return refreshedToken
    }

    internal suspend fun refreshTokenIfNecessary() {
        val storedToken = getStoredToken() ?: return
        // Returning here skips the network call and avoids shouldRefresh throwing for an invalid
        // token that lacks an access token.
        if (storedToken.isInvalid() == true) return

        if (shouldRefresh(storedToken)) {
            refreshToken()
        }
    }

    internal suspend fun shouldRefresh(token: StoredToken): Boolean {
        // This check runs before the invalid and refresh-disabled checks, so a token with no
        // access token throws even if refresh is disabled.
        val accessToken = token.accessToken() ?: throw missingAccessTokenError

        if (token.isInvalid() == true || token.isRefreshDisabled()) {
            return false
        }

        // Local expiry short-circuits the remote validate call.
        if (token.isExpired()) {
            return true
        }

        try {
            val request = TokenMapper.toRequest(token)
            val validationRes = apiService.create(TokenRequests.from(AuthConfig.from(request))).validate(accessToken)
            val isInalidated = validationRes.code() == 400
            val tokenInfo = validationRes.body()

            if (isInalidated) {
                // access and refresh token are no longer valid
                tokenDatabase.dao().markInvalid(token.uuid())
            }

            // This is true when validation rejected the token or its remaining lifetime is below
            // the threshold; a missing body or expiresIn gives false.
            return isInalidated ||
                tokenInfo?.expiresIn()?.let { it < tokenRefreshThresholdSeconds } == true
        } catch (e: IOException) {
            e.message
        } catch (e: Exception) {
            Timber.e(e)
        }

        // Errors during validation end here, so the caller keeps using the current token.
        return false
    }

    internal fun scheduleRefreshWork() {
        // With REPLACE, scheduling again swaps out any existing periodic job of the same name.
        workManager.enqueueUniquePeriodicWork(
            RefreshTokenWorker.REFRESH_TOKEN_WORK_TAG,
            ExistingPeriodicWorkPolicy.REPLACE,
            RefreshTokenWorker.buildPeriodicWorkRequest()
        )
    }

    internal fun cancelRefreshWork() {
        workManager.cancelUniqueWork(RefreshTokenWorker.REFRESH_TOKEN_WORK_TAG)
    }
}
