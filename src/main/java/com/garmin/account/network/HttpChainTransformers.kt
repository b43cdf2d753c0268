/*
 * Builds RxJava transformers that chain HTTP calls in stages. The first stage turns an optional
 * access token into an AccessTokenSyncInfoResponse; it fetches sync info only for a currently
 * logged-in token, using a region service chosen by account type. The next stage calls the account
 * service at the sync URL, but only when syncUrlAndToken is present; otherwise the input is
 * wrapped unchanged in ResponseWithAccessInfo. The last stage summarizes each response. The two
 * factories are the only state, and a new account service is created for each item that has a sync
 * URL.
 */
package com.garmin.account.network

import account.ExploreAccountService2 as ExploreAccountService
import account.service.HttpChainSummary as ChainResult
import account.service.ErrorMapper
import account.service.ResponseMapper
import account.service.HttpResponseWithAccessInfo as ResponseWithAccessInfo
import account.service.summarize
import app.account.AccessTokenUiModel
import app.account.toLoggedInStatus
import com.garmin.account.LoggedInStatus
import com.garmin.explore.region.network.SyncInfo
import explore.sync2.ExploreRegionService
import httpclient.HttpClientResponse
import httpclient.createService
import java.util.UUID
import optional.MaybeValue
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single

/**
 * The region factory serves the sync-info stage, and the account factory builds a service for each
 * sync URL.
 */
class HttpChainTransformers(
        private val exploreRegionServiceFactory: ExploreRegionService.ServiceFactory,
        private val exploreAccountServiceFactory: ExploreAccountService.ServiceFactory
) {

    /**
     * switchMapSingle drops a pending sync fetch when a newer token arrives, so only the latest
     * token's result is emitted.
     */
    val observableSyncInfoTransformer: ObservableTransformer<MaybeValue<AccessTokenUiModel>, AccessTokenSyncInfoResponse> =
            ObservableTransformer(::resolveSyncInfoObservable)

    private fun resolveSyncInfoObservable(upstream: Observable<MaybeValue<AccessTokenUiModel>>) =
            upstream.switchMapSingle(::resolveOptionalSyncInfo)

    /**
     * This and resolveOptionalSyncInfoSingle only forward to resolveSyncInfo, so the Observable
     * and Single transformers share the same logic.
     */
    private fun resolveOptionalSyncInfo(
            it: MaybeValue<AccessTokenUiModel>
    ) = resolveSyncInfo(it)

    val singleSyncInfoTransformer: SingleTransformer<MaybeValue<AccessTokenUiModel>, AccessTokenSyncInfoResponse> =
            SingleTransformer(::resolveSyncInfoSingle)

    /**
     * A Single carries one token, so flatMap is enough here and there is nothing to cancel.
     */
    private fun resolveSyncInfoSingle(upstream: Single<MaybeValue<AccessTokenUiModel>>) =
            upstream.flatMap(::resolveOptionalSyncInfoSingle)

    private fun resolveOptionalSyncInfoSingle(
            it: MaybeValue<AccessTokenUiModel>
    ) = resolveSyncInfo(it)

    // Only a currently logged-in account fetches its sync result; otherwise the token is passed on alone.
    private fun resolveSyncInfo(
            accessTokenOptional: MaybeValue<AccessTokenUiModel>
    ): Single<AccessTokenSyncInfoResponse> {
        // An empty MaybeValue reaches the final fallback with a null token. A failed fetch is
        // mapped to a token-only response, so this Single does not emit an error from the fetch
        // itself.
        return accessTokenOptional.orNull()

                ?.takeIf { it.toLoggedInStatus() == LoggedInStatus.LoggedInCurrent }

                ?.let { accessToken ->
                    exploreRegionServiceFactory
                            .forAccount(accessToken.exploreAccountType)
                            .fetchSyncResult(accessToken.customerId)

                            .map { newSyncInfo(accessToken, it) }
                            .onErrorReturn { errorSyncInfo(accessToken, it) }
                }

                ?: Single.just(AccessTokenSyncInfoResponse(accessTokenOptional.orNull()))
    }

    /**
     * The whole HttpClientResponse is kept as syncInfo, so later stages judge its outcome.
     */
    private fun newSyncInfo(accessToken: AccessTokenUiModel,
                            it: HttpClientResponse<SyncInfo>) = AccessTokenSyncInfoResponse(
            accessToken = accessToken, syncInfo = it)

    /**
     * The throwable is dropped, and the result carries only the token, just as it would for a
     * token that is not current.
     */
    private fun errorSyncInfo(accessToken: AccessTokenUiModel,
                              it: Throwable) = AccessTokenSyncInfoResponse(
            accessToken = accessToken)

    private fun <T> fetchAccountInfoSingle(
            happySwitchMap: (ExploreAccountService, String) -> Single<HttpClientResponse<T>>,
            accessTokenSyncInfoResponse: AccessTokenSyncInfoResponse
    ): SingleSource<ResponseWithAccessInfo<T>> {

        // Whether this is null decides the branch: make a request, or pass the input on.
        val syncInfo = accessTokenSyncInfoResponse.syncUrlAndToken

        return if (syncInfo != null) {

            // A fresh service is built for this item's sync URL on every call.
            val syncHealthService: ExploreAccountService = exploreAccountServiceFactory.createService(syncInfo
                    .syncUrl)

            // The input response is handed to both mappers, so success and failure both become a
            // ResponseWithAccessInfo tied to it; onErrorReturn turns an error into a value, so no
            // error is emitted past this point.
            happySwitchMap(syncHealthService, syncInfo.token).map(
                    ResponseMapper<T, ResponseWithAccessInfo<T>>(accessTokenSyncInfoResponse))
                    .onErrorReturn(ErrorMapper<T, ResponseWithAccessInfo<T>>(accessTokenSyncInfoResponse))
        } else {
            // No sync URL and token means no request is made, and the result holds only the input.
            Single.just(ResponseWithAccessInfo(accessTokenSyncInfoResponse))
        }
    }

    /**
     * Transformer that makes a exploreAccountService request; Convert from the
     * parameter type to combined value.
     * Only runs exploreAccountService request if finds valid [syncUrlAndToken]. Otherwise
     * converts parameter type to combined value.
     */
    fun <T> splitAndFetchAccountInfoSingle(
            happySwitchMap: (ExploreAccountService, String) -> Single<HttpClientResponse<T>>
    ): SingleTransformer<AccessTokenSyncInfoResponse, ResponseWithAccessInfo<T>> =
            SingleTransformer { upstream -> upstream.flatMap { fetchAccountInfoSingle(happySwitchMap, it) } }

    /**
     * Requires a non-null syncUrlAndToken, or the !! throws. mergeSyncInfoBranches calls this only
     * from the filtered branch and through switchMap, so a newer item with sync info cancels the
     * previous item's request.
     */
    private fun <T> fetchAccountInfoObservable(
            happySwitchMap: (ExploreAccountService, String) -> Observable<HttpClientResponse<T>>,
            accessTokenSyncInfoResponse: AccessTokenSyncInfoResponse
    ): Observable<ResponseWithAccessInfo<T>> {

        val syncInfo = accessTokenSyncInfoResponse.syncUrlAndToken!!

        val syncHealthService: ExploreAccountService = exploreAccountServiceFactory.createService(syncInfo.syncUrl)

        // Every response the inner Observable emits is paired with the same input.
        return happySwitchMap(syncHealthService, syncInfo.token).map {
                combineSyncInfo(accessTokenSyncInfoResponse, it) }
    }

    /**
     * Merges the responses with sync info, which fetch account info, and those without, which
     * pass on unchanged.
     */
    private fun <T> mergeSyncInfoBranches(
            happySwitchMap: (ExploreAccountService, String) -> Observable<HttpClientResponse<T>>,
            upstreamSplit: Observable<AccessTokenSyncInfoResponse>
    ): Observable<ResponseWithAccessInfo<T>> = Observable.merge(listOf(
            upstreamSplit.filter { hasAccountInfo(it) }
                    .switchMap { fetchAccountInfoObservable(happySwitchMap, it) },
            // Convert from AccessTokenSyncInfoResponse to ResponseWithAccessInfo
            upstreamSplit.filter { lacksAccountInfo(it) }.map { withoutAccountInfo<T>(it) }))

    /**
     * This and lacksAccountInfo are exact complements, so each item from the shared upstream goes
     * down exactly one branch of the merge.
     */
    private fun hasAccountInfo(it: AccessTokenSyncInfoResponse) = it.syncUrlAndToken != null

    private fun lacksAccountInfo(it: AccessTokenSyncInfoResponse) = it.syncUrlAndToken == null

    /**
     * The type parameter only gives this branch the same element type as the fetching branch, so
     * the two can be merged.
     */
    private fun <T> withoutAccountInfo(it: AccessTokenSyncInfoResponse): ResponseWithAccessInfo<T> =
            ResponseWithAccessInfo(it)

    /**
     * Combines the input with a fetched response, so downstream code sees the token, the sync data
     * and the response together.
     */
    private fun <T> combineSyncInfo(
            syncInfo: AccessTokenSyncInfoResponse,
            it: HttpClientResponse<T>
    ) = ResponseWithAccessInfo(syncInfo, it)

    /**
     * Transformer that makes a exploreAccountService request; Convert from the
     * parameter type to combined value.
     * Only runs exploreAccountService request if finds valid [syncUrlAndToken]. Otherwise
     * converts parameter type to combined value.
     */
    fun <T> splitAndFetchAccountInfo(
            happySwitchMap: (ExploreAccountService, String) -> Observable<HttpClientResponse<T>>
    ): ObservableTransformer<AccessTokenSyncInfoResponse, ResponseWithAccessInfo<T>> =
            ObservableTransformer { upstream -> upstream.publish { upstreamSplit -> mergeSyncInfoBranches(happySwitchMap, upstreamSplit) } }

    /**
     * Summarizes each response, applying [mapper] to its success body and customer id when both
     * are present.
     */
    fun <T, V> summarizeResponse(
            mapper: (T, UUID) -> V
    ): ObservableTransformer<ResponseWithAccessInfo<T>, ChainResult<V?>> =
            ObservableTransformer { observable ->
                observable.map { response ->
                    response.summarize { mapper(it.response?.successBody ?: return@summarize null,
                            it.accessInfo.accessToken?.customerId ?: return@summarize null) }
                }
            }
}
