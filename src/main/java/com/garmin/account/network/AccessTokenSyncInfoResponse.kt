/*
 * Pairs an optional access token UI model with an optional sync-info HTTP response. It exposes
 * syncUrlAndToken, which toSyncUrlAndToken computes on the first read and which is then cached.
 */
package com.garmin.account.network

import account.service.SyncUrlAndToken
import account.service.toSyncUrlAndToken
import app.account.AccessTokenUiModel
import com.garmin.explore.region.network.SyncInfo
import httpclient.HttpClientResponse

class AccessTokenSyncInfoResponse(
    val accessToken: AccessTokenUiModel? = null,
    val syncInfo: HttpClientResponse<SyncInfo>? = null
) {
    val syncUrlAndToken: SyncUrlAndToken? by lazy {
        toSyncUrlAndToken()
    }

    /**
     * Equality and the hash code use only the two constructor values. The lazy syncUrlAndToken is
     * ignored, so these calls never trigger its computation.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccessTokenSyncInfoResponse) return false

        if (accessToken != other.accessToken) return false
        if (syncInfo != other.syncInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = accessToken?.hashCode() ?: 0
        result = 31 * result + (syncInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString() =
        "AccessTokenSyncInfoResponse(accessToken=$accessToken, syncInfo=$syncInfo)"
}
