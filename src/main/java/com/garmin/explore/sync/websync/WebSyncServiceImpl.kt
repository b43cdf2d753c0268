package com.garmin.explore.sync.websync

import account.service.SyncUrlAndToken
import app.sync.model.SyncEventLogger
import app.sync.model.WebSyncTermination
import app.sync.model.WebSyncTerminationReporter
import app.sync.model.toSyncComponentFromModel
import app.sync3.ErrorMapper
import app.sync3.SyncAccessChecker
import app.sync.action.SyncAction
import app.sync3.SyncAction.*
import app.sync3.SyncActions
import sync.result.SyncResult
import app.sync3.SyncResult.*
import app.sync3.SyncState
import app.talbetra.WebSyncService.SerializationFormatProvider
import app.talbetra.WebSyncService.WebSyncServiceFactory
import com.garmin.account.AccountManager
import com.garmin.sync.SyncComponent
import optional.MaybeValue
import explore.sync2.ExploreRegionService
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.util.UUID
import java.util.concurrent.CancellationException

class WebSyncServiceImpl(
        private val exploreSyncServiceFactory: WebSyncServiceFactory,
        private val exploreSyncServiceSerializationProvider: SerializationFormatProvider,
        private val exploreRegionServiceFactory: ExploreRegionService.ServiceFactory,
        private val webSyncTerminationManager: WebSyncTerminationReporter,
        private val exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
        private val syncLogger: SyncEventLogger,
        private val webSyncServiceProcessor: SyncActions
) : SyncAccessChecker {

    /**
     * Maps each action to one result. The loop in checkDbAccess runs these one at a time, so
     * no two requests ever overlap.
     */
    private fun actionResultSingle(action: SyncAction): Single<SyncResult> {
        return when (action) {
            is CommandEvent -> Single.just(Command(action.command))
            // Each run begins by getting an access token. The account uuid and the sync URL depend
            // on it.
            StartEvent -> dbRequestFreshAccessTokenSource()
            is WebSyncUrlRequest -> fetchSyncInfo(action)
            is WebLogSyncEventsRequest -> rxSingle { webSyncServiceProcessor.requestWebSync(action) }
            IdleEvent -> webSyncServiceProcessor.observeState()
            is WebChangesRequest -> fetchWebChanges(action)
            is TalbeTraRequest -> webSyncServiceProcessor.handleGetChanges(action)
            is DbDigestProcess -> webSyncServiceProcessor.handlePrepareTransactions(action)
            is WriteDbRequest -> webSyncServiceProcessor.handleWriteChanges(action)
            is AppDigestRequest -> webSyncServiceProcessor.handleDigestComplete(action)
            is WebSendDigest -> webSyncServiceProcessor.handleReset(action)
            is WebSendData -> webSyncServiceProcessor.handleRequestDigest(action)
            is DigestResponse -> webSyncServiceProcessor.handleHttpError(action)
            is FinishSyncRequest -> webSyncServiceProcessor.finishSync(action)
            is CancelSync -> cancelSync(action)
        }
    }

    /**
     * Folds one result into the state. The loop calls this before nextAction, so nextAction
     * already sees the values this result brought, such as the sync URL and token.
     */
    private fun reduceState(lastResult: SyncResult, previousState: SyncState): SyncState {
        val state = when (lastResult) {
            is Command -> when (lastResult.command) {
                // Clears warnings left over from an earlier run.
                SyncCommand.START -> previousState.copy(
                        webValidationWarnings = emptyList(),
                        syncInProgress = true
                )
            }
            is WebSyncUrlEvent -> previousState.copy(syncUrlAndToken = lastResult.syncUrlAndToken)
            is WebChangesEvent -> previousState.copy(
                    transactionIds = previousState.transactionIds.copy(webMax = lastResult.maxTransactionId),
                    components = lastResult.changedComponents
            )
            is TalbeTraCompleteEvent -> previousState.copy(
                    transactionIds = previousState.transactionIds.copy(transactionHash = lastResult.webTransactionHash)
            )
            is SendDataSuccessEvent -> previousState.copy(
                    webValidationWarnings = previousState.webValidationWarnings + lastResult.validationWarnings
            )
            // Both the success and the cancel result end the run.
            FinishSyncSuccess, FinishSyncCanceled -> previousState.copy(
                    syncInProgress = false
            )
            is DbAccessTokenEvent -> previousState.copy(
                    accessToken = lastResult.accessToken.currentToken.token,
                    accountUuid = lastResult.accessToken.customerId
            )
            is TransactionIdsEvent -> previousState.copy(
                    transactionIds = lastResult.transactionIds
            )
            else -> previousState
        }
        // Every result is stored. checkDbAccess reads it to decide success.
        return state.copy(lastResult = lastResult)
    }

    /**
     * Returns null to end the loop. The `!!` reads depend on the order of results: syncUrlAndToken
     * is set by WebSyncUrlEvent and accountUuid by DbAccessTokenEvent.
     */
    private fun nextAction(state: SyncState, lastResult: SyncResult?): SyncAction? {
        return when (lastResult) {
            is Command -> when (lastResult.command) {
                SyncCommand.START -> {
                    syncLogger.logStart()
                    StartEvent
                }
            }
            is DbAccessTokenEvent -> WebSyncUrlRequest(lastResult.accessToken)
            is WebSyncUrlEvent -> WebLogSyncEventsRequest(state.syncUrlAndToken!!)
            is WebSyncEventsLoggedEvent -> IdleEvent
            is TransactionIdsEvent -> WebChangesRequest(state.syncUrlAndToken!!, state.transactionIds.lastWebTransactionId)
            is WebChangesEvent -> nextDigestAction(state)
            is TalbeTraCompleteEvent -> DbDigestProcess(lastResult.digestResponse, state.transactionIds.webMax)
            is DbDigestProcessedEvent -> WriteDbRequest(
                    state.syncUrlAndToken!!,
                    lastResult.changes,
                    state.transactionIds.webMax.toInt()
            )
            is WriteChangesCompleteEvent -> nextDigestAction(state, lastResult.syncComponent)
            is AppDigestEvent -> WebSendDigest(state.syncUrlAndToken!!, lastResult.digest)
            is DigestResponseProcessedEvent -> WebSendData(lastResult.data)
            is TalbeTraSentEvent -> DigestResponse(state.syncUrlAndToken!!, lastResult.response)
            is SendDataSuccessEvent -> nextDigestAction(state, lastAppDigestComponent = lastResult.syncComponent)
                    ?: FinishSyncRequest(
                            state.transactionIds.webMax,
                            state.transactionIds.appMax,
                            state.accountUuid!!,
                            state.webValidationWarnings,
                            state.transactionIds.transactionHash
                    )
            is ErrorEvent -> CancelSync(
                    WebSyncTermination(
                            state.accountUuid!!,
                            WebSyncTermination.Reason.Failed(lastResult.error),
                            state.webValidationWarnings
                    )
            )
            is WebHttpErrorEvent -> CancelSync(
                    WebSyncTermination(
                            state.accountUuid!!,
                            WebSyncTermination.Reason.WebHttpError(lastResult.status),
                            state.webValidationWarnings
                    )
            )
            is MissingSyncUrlEvent -> CancelSync(
                    WebSyncTermination(
                            state.accountUuid!!,
                            WebSyncTermination.Reason.MissingSyncUrl(lastResult.status),
                            state.webValidationWarnings
                    )
            )
            is NotLoggedInEvent -> CancelSync(
                    WebSyncTermination(
                            state.accountUuid ?: lastResult.customerId,
                            WebSyncTermination.Reason.NotLoggedIn,
                            emptyList()
                    )
            )
            // Terminal results yield no further action, which stops the loop.
            FinishSyncCanceled, FinishSyncSuccess, is FinishSyncEvent, null -> null
        }
    }

    // Component following the last app-digested one; the first component when none was digested yet.
    private fun previousComponent(lastAppDigestComponent: SyncComponent?): SyncComponent? {
        // For components [A, B, C]: null gives A, B gives C, and C gives nothing. That null ends
        // the app digest phase.
        return webSyncServiceProcessor.getSyncComponents()
                .takeLastWhile { it != lastAppDigestComponent }
                .firstOrNull()
    }

    /**
     * Web digests come first, then app digests. Once an app digest has run (lastAppDigestComponent
     * is non-null), the web phase is skipped. When the web phase runs out, previousComponent(null)
     * starts the app phase at the first component. A null result after the last app component
     * leads to FinishSyncRequest.
     */
    private fun nextDigestAction(
            state: SyncState,
            lastTalbeTraComponent: SyncComponent? = null,
            lastAppDigestComponent: SyncComponent? = null
    ): SyncAction? {
        if (lastAppDigestComponent == null) {
            val nextComponent = nextComponent(state.components, lastTalbeTraComponent)
            if (nextComponent != null) {
                return TalbeTraRequest(
                        state.syncUrlAndToken!!,
                        nextComponent,
                        state.transactionIds.lastWebTransactionId,
                        state.transactionIds.transactionHash
                )
            }
        }
        val nextComponent = previousComponent(lastAppDigestComponent)
        if (nextComponent != null) {
            return AppDigestRequest(nextComponent, state.transactionIds.transactionRange)
        }
        return null
    }

    // First changed component after the last web-digested one that the web reported as changed.
    private fun nextComponent(
            components: Set<SyncComponent>,
            lastTalbeTraComponent: SyncComponent?
    ): SyncComponent? {
        // intersect keeps the receiver's order. For example, changed [A, B, C, D] after B, with
        // components {A, D}, gives D.
        return webSyncServiceProcessor.getChangedComponents()
                .takeLastWhile { it != lastTalbeTraComponent }
                .intersect(components)
                .firstOrNull()
    }

    private fun fetchWebChanges(request: WebChangesRequest): Single<SyncResult> {
        return exploreSyncServiceFactory.createWebSyncService(request.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                .changes()
                .fetchChanges(request.transactionId)
                .compose { upstream ->
                    upstream.map { response ->
                        response.successBody?.let { model ->
                            val changedComponents = model
                                    .changeTypes
                                    .map { it.toSyncComponentFromModel() }
                                    .toSet()
                                    .plus(SyncComponent.INTERNAL_CONTACTS)
                            // INTERNAL_CONTACTS is always included, even when the web reports no
                            // change for it.
                            syncLogger.logChanges(changedComponents)
                            // A missing success body becomes WebHttpErrorEvent with the response
                            // status. Stream errors are turned into a result by ErrorMapper
                            // instead of failing the await.
                            WebChangesEvent(model.maxTransactionId, changedComponents)
                        } ?: WebHttpErrorEvent(response.status)
                    }.onErrorReturn(ErrorMapper)
                }
    }

    private fun fetchSyncInfo(request: WebSyncUrlRequest): Single<SyncResult> {
        val token = request.accessToken
        return exploreRegionServiceFactory.createService(request.accessToken.serviceUrl)
                .fetchSyncInfo(
                        request.accessToken.customerId
                )
                .map { resp ->
                    val syncUrl = resp.successBody?.syncUrl?.toHttpUrlOrNull()
                    // toHttpUrlOrNull returns null on an unparseable URL, so an absent URL and an
                    // invalid one both lead to MissingSyncUrlEvent.
                    val syncUrlAndToken = syncUrl?.let { SyncUrlAndToken(token.currentToken.token, it) }
                    if (syncUrlAndToken != null) {
                        WebSyncUrlEvent(syncUrlAndToken)
                    } else {
                        MissingSyncUrlEvent(resp.status)
                    }
                }
    }

    /**
     * Returns empty when not logged in or cancelled. Otherwise it returns whether the run ended
     * with FinishSyncSuccess.
     */
    override suspend fun checkDbAccess(): MaybeValue<Boolean> = coroutineScope {
        try {
            if (!webSyncServiceProcessor.isLoggedIn()) {
                MaybeValue.empty<Boolean>()
            } else {
                var action: SyncAction? = CommandEvent(SyncCommand.START)
                var syncState = SyncState()
                while (action != null) {
                    // Any failure becomes a result instead of leaving the loop.
                    // CancellationException must be caught before Throwable so that cancellation
                    // ends the run as FinishSyncCanceled, not as an error.
                    val result = try {
                        actionResultSingle(action)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .await()
                    } catch (e: CancellationException) {
                        FinishSyncCanceled
                    } catch (e: Throwable) {
                        ErrorEvent(e)
                    }
                    // Reduce first, then choose the next action from the updated state.
                    syncState = reduceState(result, syncState)
                    action = nextAction(syncState, result)
                }
                MaybeValue.of(syncState.lastResult == FinishSyncSuccess)
            }
        } catch (e: CancellationException) {
            MaybeValue.empty<Boolean>()
        } finally {
            webSyncServiceProcessor.isSyncing()
        }
    }

    private fun cancelSync(request: CancelSync): Single<SyncResult> {
        // Reports the termination first. FinishSyncCanceled is emitted only once terminate
        // completes, and that result ends the loop.
        return webSyncTerminationManager.terminate(request.termination).toSingleDefault(FinishSyncCanceled)
    }

    private fun dbRequestFreshAccessTokenSource(): Single<SyncResult> = rxSingle {
        try {
            // With no account there is no customer id yet, so a random UUID fills the
            // NotLoggedInEvent.
            val accessToken = exploreAccessTokenRetriever.getAccessTokenUiModelSuspending()
                    ?: return@rxSingle NotLoggedInEvent(UUID.randomUUID())

            val customerId = accessToken.customerId
            // A null fresh token is treated as logged out for this known customer.
            val freshAccessToken = exploreAccessTokenRetriever.getFreshAccessTokenIfInvalidSuspending()
                    ?: return@rxSingle NotLoggedInEvent(customerId)

            DbAccessTokenEvent(freshAccessToken)
        } catch (e: Exception) {
            ErrorEvent(e)
        }
    }

}
