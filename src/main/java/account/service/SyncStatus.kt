/*
 * Outcomes chosen by toSyncStatus. States that need no data are singletons; the rest carry the
 * expired token or the HttpError, and compare equal when that value is equal.
 */
package account.service

import app.account.AccessTokenUiModel
import httpclient.HttpError

sealed class SyncStatus {
    object Success : SyncStatus()
    object NotLoggedIn : SyncStatus()
    /**
     * Carries the expired access token, so equality depends on that token.
     */
    class Expired(val accessToken: AccessTokenUiModel) : SyncStatus() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Expired) return false

            if (accessToken != other.accessToken) return false

            return true
        }

        override fun hashCode(): Int = accessToken.hashCode()

        override fun toString(): String = "Expired(accessToken=$accessToken)"
    }

    /**
     * The sync-info request itself reported a status without a body, and the error comes from that
     * request.
     */
    class SyncInfoFailed(val error: HttpError) : SyncStatus() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SyncInfoFailed) return false

            if (error != other.error) return false

            return true
        }

        override fun hashCode(): Int = error.hashCode()

        override fun toString(): String = "SyncInfoFailed(error=$error)"
    }

    /**
     * The sync info was fine but the main call returned a status with no body; the error is from
     * that call.
     */
    class CallFailed(val error: HttpError) : SyncStatus() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CallFailed) return false

            if (error != other.error) return false

            return true
        }

        override fun hashCode(): Int = error.hashCode()

        override fun toString(): String = "CallFailed(error=$error)"
    }

    /**
     * No branch applied, for example when there is no response and the sync info holds no failure
     * status.
     */
    object Idle : SyncStatus()
}
