/*
 * Turns the outcome of an access-token check plus an optional HTTP call into a SyncStatus. It also
 * pulls the sync URL and current token out of sync info, and condenses a response into an
 * HttpChainSummary.
 */
package account.service

import account.service.SyncStatus.CallFailed
import account.service.SyncStatus.Expired
import account.service.SyncStatus.NotLoggedIn
import account.service.SyncStatus.Success
import account.service.SyncStatus.SyncInfoFailed
import app.account.toLoggedInStatus
import com.garmin.account.LoggedInStatus
import com.garmin.account.network.AccessTokenSyncInfoResponse
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import httpclient.HttpClientResponse

/**
 * Branches are tried in order and the first match wins. A successful body gives Success even with
 * no token, and a missing token gives NotLoggedIn before expiry or any failure is checked. With no
 * response and sync info that has a body, or no status, nothing matches and the result is Idle.
 */
fun <T> toSyncStatus(accessInfo: AccessTokenSyncInfoResponse, response: HttpClientResponse<out T?>?): SyncStatus = when {
    response?.successBody != null -> Success
    accessInfo.accessToken == null -> NotLoggedIn
    accessInfo.accessToken.toLoggedInStatus() == LoggedInStatus.LoggedInExpired -> Expired(accessInfo.accessToken)
    accessInfo.syncInfo?.successBody == null && accessInfo.syncInfo?.status != null -> { SyncInfoFailed(accessInfo.syncInfo.status) }
    response?.successBody == null && response?.status != null -> CallFailed(response.status)
    else -> SyncStatus.Idle
}

/**
 * Null when sync info has no URL, the URL does not parse, or there is no access token.
 */
fun syncUrlAndToken(response: AccessTokenSyncInfoResponse): SyncUrlAndToken? = response
        .syncInfo?.successBody?.syncUrl?.toHttpUrlOrNull()
        ?.let {
            // The token returned is the current token string of the access token, paired with the
            // URL that parsed.
            if (response.accessToken != null) SyncUrlAndToken(response.accessToken.currentToken.token, it) else null
        }

fun AccessTokenSyncInfoResponse.toSyncUrlAndToken(): SyncUrlAndToken? = syncUrlAndToken(this)

/**
 * Computes the status from the same access info and response, takes the date from the response
 * headers (null when there is no response or no date), and adds whatever the getter extracts.
 */
fun <T, V> HttpResponseWithAccessInfo<out T>.summarize(getter: (HttpResponseWithAccessInfo<out T>) -> V): HttpChainSummary<V> {
    val syncStatus = toSyncStatus(accessInfo, response)
    return HttpChainSummary(syncStatus, response?.headers?.date, getter(this))
}
