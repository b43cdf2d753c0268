/*
 * Implements ExploreRegionService by forwarding each call to a SyncApi and passing the account
 * UUID through. Only the two sync-result calls pass their result through the ResponseConverter, as
 * an Rx transformer or as a suspend conversion, to produce an HttpClientResponse. The sync-info
 * and consent calls return SyncApi's results unchanged.
 */
package com.garmin.explore.region.network

import explore.sync2.ExploreRegionService
import explore.sync2.SyncApi
import httpclient.HttpClientResponse
import httpclient.ResponseConverter
import java.util.UUID
import io.reactivex.Observable
import io.reactivex.Single

class ExploreRegionServiceImpl(
    private val retrofitExploreRegionService: SyncApi,
    private val responseConverter: ResponseConverter
) : ExploreRegionService {

    override fun fetchSyncResult(accountId: UUID): Single<HttpClientResponse<SyncInfo>> =
        retrofitExploreRegionService.fetchSyncResult(guid = accountId).compose(responseConverter.singleTransformer())

    override suspend fun fetchSyncResultSuspend(accountId: UUID): HttpClientResponse<SyncInfo> =
        responseConverter.toResponse(retrofitExploreRegionService.fetchSyncResultSuspend(guid = accountId))

    /**
     * Unlike fetchSyncResult, no ResponseConverter step is applied here; the Single from SyncApi
     * is returned as is.
     */
    override fun fetchSyncInfo(accountId: UUID): Single<SyncInfo> = retrofitExploreRegionService.fetchSyncInfo(accountId)

    override fun fetchSyncInfoMaybe(accountId: UUID): Observable<SyncInfo> = retrofitExploreRegionService.fetchSyncInfoMaybe(accountId)

    override fun fetchConsentInfo(clientId: String, accountId: UUID): Single<ConsentInfo> = retrofitExploreRegionService.fetchConsentInfo(clientId, accountId)
}
