/*
 * Turns a region lookup response into a sync result: when the response has a service URL and
 * r_2.l.c returns a non-null value for it, that value and the account's region code form a
 * RegionResult; otherwise the response's error becomes a NetworkError.
 */
package com.garmin.sync.websync

import com.garmin.explore.region.network.SyncInfo
import io.reactivex.functions.Function
import q0.r_2
import shared.core.account.AccountSession
import shared.core.account.region.Region
import shared.core.network.NetworkResponse
import sync.result.SyncResult

class SyncInfoMapper(private val accountSession: AccountSession) : Function<NetworkResponse<SyncInfo>, SyncResult> {
    override fun apply(t: NetworkResponse<SyncInfo>): SyncResult {
        val serviceUrl = t.content?.serviceUrl?.let { r_2.l.c(it) }

        return if (serviceUrl != null) {
            SyncResult.RegionResult(Region(accountSession.token.regionCode, serviceUrl))
        } else {
            SyncResult.NetworkError(t.error)
        }
    }
}
