/*
 * Runs one web sync as a loop of steps: each WebSyncAction is turned into an Rx Single that yields
 * a SyncResult, reduceState folds that result into a WebSyncState, and toSyncAction picks the next
 * action from the result and the new state. The usual path is start command, access token, region
 * lookup, region preparation, progress load, change fetch, then per-component download and
 * finalize steps, then FinishSync. The order of components comes from syncStateProvider's sync and
 * update orders. All sync state lives in local variables of startSyncSuspended, so the loop must
 * reduce a result before it chooses the next action. Any failure leads to a Terminate action,
 * whose result ends the loop.
 */
package com.garmin.sync.websync

import com.garmin.account.token.RefreshTokenManager
import com.garmin.explore.sync.WebChangesModel
import com.garmin.sync.SyncComponent
import com.garmin.sync.library.web.fromWebComponent
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle
import shared.core.explore.region.service.factory.ExploreRegionServiceFactory
import shared.core.explore.sync.ExploreSyncService
import shared.core.network.NetworkResponse
import shared.core.network.Services
import shared.core.sync.host.model.DefaultTerminationEvent
import shared.core.sync.host.model.HostSyncCacheStore
import shared.core.sync.host.model.SyncTerminationManager
import shared.core.sync.web.ErrorResultMapper
import sync.result.SyncResult
import shared.core.sync.web.SyncStateProvider
import shared.core.sync.web.WebSyncAction
import app.talbetra.WebSyncService
import shared.core.sync.web.WebSyncState
import shared.result.model.Result
import java.util.concurrent.CancellationException

/**
 * Holds no mutable fields, so separate calls to startSyncSuspended share no state except through
 * the injected collaborators.
 */
internal class WebSyncServiceImpl(
    private val exploreSyncServiceFactory: ExploreSyncService.Factory,
    private val exploreRegionServiceFactory: ExploreRegionServiceFactory,
    private val webSyncTerminationManager: SyncTerminationManager,
    private val refreshTokenManager: RefreshTokenManager,
    private val hostSyncCacheStore: HostSyncCacheStore,
    private val syncStateProvider: SyncStateProvider
) : WebSyncService {

    /**
     * Returns an empty result when sync is disabled; otherwise ok(true) only if the last result
     * was SyncComplete, and ok(false) after a cancel or a terminated run.
     */
    override suspend fun startSyncSuspended(): Result<Boolean> = coroutineScope {
        if (!syncStateProvider.syncEnabled) {
            return@coroutineScope Result.empty()
        }

        // The loop runs until toSyncAction returns null, which happens only for
        // FinishSyncCanceled, SyncComplete or Skipped results.
        var nextAction: WebSyncAction? = WebSyncAction.SyncStart(SyncCommand.START)
        var state = WebSyncState()
        while (nextAction != null) {
            val result = try {
                actionResultSingle(nextAction)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .await()
            } catch (e: CancellationException) {
                SyncResult.FinishSyncCanceled
            } catch (t: Throwable) {
                // Any other error becomes Fail, which toSyncAction turns into a Terminate action.
                SyncResult.Fail(t)
            }

            // reduceState must come first: toSyncAction reads fields such as region, progress and
            // componentResults that this same result may have just set.
            state = reduceState(result, state)
            nextAction = state.toSyncAction(result)
        }

        // Runs after the loop on both success and termination, but not when sync was disabled.
        syncStateProvider.completeSync()
        Result.ok(state.syncResult == SyncResult.SyncComplete)
    }

    /**
     * Start, token, region, change fetch and terminate steps are handled in this class; every
     * other action is delegated to syncStateProvider. PrepareRegion runs inside the rxSingle
     * coroutine builder so it can take part in the same Single-based loop.
     */
    private fun actionResultSingle(action: WebSyncAction): Single<SyncResult> {
        return when (action) {
            is WebSyncAction.SyncStart -> Single.just<SyncResult>(SyncResult.Command(action.command))
            WebSyncAction.AccessTokenFetch -> dbRequestFreshAccessTokenSource()
            is WebSyncAction.FetchRegion -> fetchRegion(action)
            is WebSyncAction.PrepareRegion -> rxSingle { syncStateProvider.prepareRegion(action) }
            WebSyncAction.LoadProgress -> syncStateProvider.loadProgress()
            is WebSyncAction.FetchChanges -> fetchChanges(action)
            is WebSyncAction.DownloadComponent -> syncStateProvider.downloadComponent(action)
            is WebSyncAction.ProcessRemoteInfo -> syncStateProvider.processRemoteInfo(action)
            is WebSyncAction.DownloadBatch -> syncStateProvider.downloadBatch(action)
            is WebSyncAction.FinalizeComponent -> syncStateProvider.finalizeComponent(action)
            is WebSyncAction.ApplyInfo -> syncStateProvider.applyInfo(action)
            is WebSyncAction.ProcessBatch -> syncStateProvider.processBatch(action)
            is WebSyncAction.Upload -> syncStateProvider.upload(action)
            is WebSyncAction.FinishSync -> syncStateProvider.finishSync(action)
            is WebSyncAction.Terminate -> terminate(action)
        }
    }

    /**
     * Every branch is followed by copy(syncResult = result), so the state always records the
     * latest result, which is what startSyncSuspended checks at the end. Results that carry no
     * data leave the other fields unchanged.
     */
    private fun reduceState(result: SyncResult, state: WebSyncState): WebSyncState {
        return when (result) {
            is SyncResult.Command -> when (result.command) {
                // Marks the state as syncing and clears component results at the start of a run.
                SyncCommand.START -> state.copy(syncing = true, componentResults = emptyList())
            }
            is SyncResult.RegionResult -> state.copy(region = result.region)
            is SyncResult.RegionPrepared -> state
            is SyncResult.ChangesFetched -> state.copy(
                progress = state.progress.copy(recycleToken = result.recycleToken),
                changedComponents = result.components
            )
            is SyncResult.BatchReady -> state
            is SyncResult.RemoteInfoReceived -> state.copy(
                progress = state.progress.copy(version = result.version)
            )
            is SyncResult.NextComponent,
            is SyncResult.Skipped,
            is SyncResult.BatchReceived -> state
            is SyncResult.ComponentSynced -> state.copy(
                componentResults = state.componentResults + result.componentResult
            )
            is SyncResult.InfoReady,
            is SyncResult.UploadReady -> state
            SyncResult.SyncComplete -> state.copy(syncing = false)
            SyncResult.FinishSyncCanceled -> state.copy(syncing = false)
            is SyncResult.NetworkError,
            is SyncResult.Fail,
            SyncResult.AuthTokenFailed -> state
            is SyncResult.AuthTokenSuccess -> state.copy(
                regionCode = result.token.token.regionCode,
                accessToken = result.token.accessToken
            )
            is SyncResult.ProgressLoaded -> state.copy(progress = result.progress)
        }.copy(syncResult = result)
    }

    /**
     * Uses region!! and regionCode!! on the state, which requires an earlier RegionResult or
     * AuthTokenSuccess to have been reduced before those branches are reached.
     */
    private fun WebSyncState.toSyncAction(
        webActionResult: SyncResult?
    ): WebSyncAction? {
        return when (webActionResult) {
            is SyncResult.Command -> {
                when (webActionResult.command) {
                    // Kick off a start action
                    SyncCommand.START -> {
                        // initSync runs while the next action is being chosen, before the access
                        // token is requested.
                        syncStateProvider.initSync()
                        WebSyncAction.AccessTokenFetch
                    }
                }
            }

            // if we have successfully fetched the token
            is SyncResult.AuthTokenSuccess -> {
                // The token is passed on because fetchRegion uses its base URL and access token,
                // and SyncInfoMapper uses it for the region code.
                WebSyncAction.FetchRegion(webActionResult.token)
            }

            is SyncResult.RegionResult -> WebSyncAction.PrepareRegion(region!!)

            is SyncResult.RegionPrepared -> WebSyncAction.LoadProgress

            is SyncResult.ProgressLoaded -> WebSyncAction.FetchChanges(region!!, progress.lastSyncTime)

            is SyncResult.ChangesFetched -> buildSyncAction()

            is SyncResult.RemoteInfoReceived -> WebSyncAction.ProcessRemoteInfo(
                webActionResult.info,
                progress.itemCount
            )

            is SyncResult.BatchReady -> WebSyncAction.DownloadBatch(
                region!!,
                webActionResult.batch,
                progress.itemCount.toInt()
            )

            is SyncResult.NextComponent -> buildSyncAction(component = webActionResult.component)

            is SyncResult.InfoReady -> WebSyncAction.ApplyInfo(region!!, webActionResult.info)

            is SyncResult.BatchReceived -> WebSyncAction.ProcessBatch(webActionResult.batch)

            is SyncResult.UploadReady -> WebSyncAction.Upload(region!!, webActionResult.upload)

            // once no component is left, the sync is finished
            is SyncResult.ComponentSynced -> buildSyncAction(nextComponent = webActionResult.component)
                ?: WebSyncAction.FinishSync(
                    progress.itemCount,
                    progress.byteCount,
                    regionCode!!,
                    componentResults,
                    progress.version
                )

            is SyncResult.Fail -> WebSyncAction.Terminate(
                DefaultTerminationEvent(
                    regionCode.orEmpty(),
                    DefaultTerminationEvent.Reason.Error(webActionResult.t),
                    componentResults
                )
            )

            is SyncResult.NetworkError -> WebSyncAction.Terminate(
                DefaultTerminationEvent(
                    regionCode!!,
                    DefaultTerminationEvent.Reason.NetworkError(webActionResult.error),
                    componentResults
                )
            )

            // No component can have synced before the token step, so the termination event gets an
            // empty result list.
            SyncResult.AuthTokenFailed -> WebSyncAction.Terminate(
                DefaultTerminationEvent(
                    regionCode.orEmpty(),
                    DefaultTerminationEvent.Reason.NoAccessToken,
                    emptyList()
                )
            )

            // Returning null ends the loop in startSyncSuspended.
            SyncResult.FinishSyncCanceled,
            SyncResult.SyncComplete,
            is SyncResult.Skipped,
            null -> null
        }
    }

    /**
     * In the download phase (nextComponent null), this picks the next changed component after
     * component in the sync order. For example, with order [A, B, C] and changed {A, C}, a null
     * component gives A and component A gives C. When none is left, or after ComponentSynced, it
     * finalizes the component that follows nextComponent in the update order. With update order
     * [A, B, C], nextComponent B gives C, and C gives null, which leads to FinishSync.
     */
    private fun WebSyncState.buildSyncAction(
        component: SyncComponent? = null,
        nextComponent: SyncComponent? = null
    ): WebSyncAction? {
        if (nextComponent == null) {
            val componentToDownload = findNextChangedComponent(changedComponents, component)
            if (componentToDownload != null) {
                return WebSyncAction.DownloadComponent(
                    region!!,
                    componentToDownload,
                    progress.lastSyncTime,
                    progress.version
                )
            }
        }
        return findNextComponent(nextComponent)?.let {
            WebSyncAction.FinalizeComponent(it, progress.recycleToken)
        }
    }

    // First changed component that comes after the given one in the sync order
    private fun findNextChangedComponent(
        changedComponents: Set<SyncComponent>,
        component: SyncComponent?
    ): SyncComponent? {
        // takeLastWhile keeps everything after the given component, or the whole list when it is
        // null or absent; intersect keeps the sync order of the receiver.
        return syncStateProvider.componentSyncOrder
            .takeLastWhile { it != component }
            .intersect(changedComponents)
            .firstOrNull()
    }

    // Component that comes after the given one in the update order
    private fun findNextComponent(component: SyncComponent?): SyncComponent? {
        // A null component yields the first entry of the update order; the last entry yields null.
        return syncStateProvider.componentUpdateOrder
            .takeLastWhile { it != component }
            .firstOrNull()
    }

    /**
     * A null token maps to AuthTokenFailed and a thrown exception maps to Fail; both end in
     * Terminate.
     */
    private fun dbRequestFreshAccessTokenSource(): Single<SyncResult> = rxSingle {
        try {
            val token = refreshTokenManager.requestFreshAccessToken()
            if (token != null) {
                SyncResult.AuthTokenSuccess(token)
            } else {
                SyncResult.AuthTokenFailed
            }
        } catch (e: Exception) {
            SyncResult.Fail(e)
        }
    }

    /**
     * Requests changes since the stored last sync time from the service at the region URL. A
     * missing body becomes NetworkError, and an Rx error is mapped by ErrorResultMapper.
     */
    private fun fetchChanges(action: WebSyncAction.FetchChanges): Single<SyncResult> {
        val region = action.region
        return Services.create(exploreSyncServiceFactory, region.url)
            .fetchChanges()
            .requestChanges(region.regionCode, action.lastSyncTime)
            .compose(SingleTransformer<NetworkResponse<WebChangesModel>, SyncResult> { changes ->
                changes.map<SyncResult> { response ->
                    val changeModel = response.content
                    // Because the components are collected into a set, duplicate web components
                    // collapse into one. INTERNAL_CONTACTS is always added, so the changed set is
                    // never empty.
                    if (changeModel != null) {
                        // internal contacts are always part of the changed components
                        val components = changeModel.components
                            .map { fromWebComponent(it) }
                            .toSet() + SyncComponent.INTERNAL_CONTACTS
                        // The component set is saved before ChangesFetched is emitted, so storage
                        // already holds it when downloads begin.
                        hostSyncCacheStore.saveSyncFilesToPersistentStorage(components)
                        SyncResult.ChangesFetched(changeModel.recycleToken, components)
                    } else {
                        SyncResult.NetworkError(response.error)
                    }
                }.onErrorReturn(ErrorResultMapper)
            })
    }

    /**
     * When the termination completes, FinishSyncCanceled is emitted, so the loop stops and the
     * sync reports false.
     */
    private fun terminate(action: WebSyncAction.Terminate): Single<SyncResult> {
        return webSyncTerminationManager.terminate(action.event)
            .toSingleDefault<SyncResult>(SyncResult.FinishSyncCanceled)
    }

    /**
     * The token serves both as the source of the service base URL and as the account session
     * SyncInfoMapper reads the region code from.
     */
    private fun fetchRegion(action: WebSyncAction.FetchRegion): Single<SyncResult> {
        val token = action.token
        return exploreRegionServiceFactory.create(action.token.baseUrl)
            .requestRegion(action.token.accessToken)
            .map(SyncInfoMapper(token))
    }
}
