package com.garmin.explore.region.network

import explore.sync2.ExploreRegionService
import explore.sync2.SyncApi
import httpclient.HttpClientResponse
import httpclient.ResponseConverter
import java.util.UUID
import rs.q_2
import rs.x_2

class ExploreRegionServiceImpl(
    private val retrofitExploreRegionService: SyncApi,
    private val responseConverter: ResponseConverter
) : ExploreRegionService {

    /**
     * Only the sync-result calls go through responseConverter. The other fetches return the
     * SyncApi results directly.
     */
    override fun fetchSyncResult(accountId: UUID): x_2<HttpClientResponse<SyncInfo>> =
        retrofitExploreRegionService.fetchSyncResult(guid = accountId).e(responseConverter.singleTransformer())

    /**
     * This is the suspending form of fetchSyncResult, converted with toResponse instead of the
     * transformer.
     */
    override suspend fun fetchSyncResultSuspend(accountId: UUID): HttpClientResponse<SyncInfo> =
        responseConverter.toResponse(retrofitExploreRegionService.fetchSyncResultSuspend(guid = accountId))

    override fun fetchSyncInfo(accountId: UUID): x_2<SyncInfo> = retrofitExploreRegionService.fetchSyncInfo(accountId)

    override fun fetchSyncInfoMaybe(accountId: UUID): q_2<SyncInfo> = retrofitExploreRegionService.fetchSyncInfoMaybe(accountId)

    override fun fetchConsentInfo(clientId: String, accountId: UUID): x_2<ConsentInfo> = retrofitExploreRegionService.fetchConsentInfo(clientId, accountId)
}
