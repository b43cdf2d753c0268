/*
 * Runs one web sync as a loop of steps: checkDbAccess sends each SyncEvent2 action through
 * actionResultSingle to get exactly one SyncEvent3 result, folds that result into a SyncState with
 * reduceState, and asks nextAction for the next action until it returns null. As nextAction chains
 * them, a run fetches an access token, then the sync URL, logs sync events, requests web changes,
 * digests each changed web component, then digests each app component, and finishes. Any failure
 * result becomes CancelSync, which reports a termination and stops. The token, sync URL, change
 * fetch and termination are handled here, and the other steps go to SyncActions. All state lives
 * in local variables of one checkDbAccess call.
 */
package com.garmin.explore.sync.websync

import account.service.SyncUrlAndToken
import app.sync.model.SyncEventLogger
import app.sync.model.WebSyncTermination
import app.sync.model.WebSyncTerminationReporter
import app.sync.model.toSyncComponent
import app.sync3.ErrorMapper
import app.sync3.SyncAccessChecker
import app.sync3.SyncEvent2
import app.sync3.SyncEvent2.*
import app.sync3.SyncActions
import app.sync3.SyncEvent3
import app.sync3.SyncEvent3.*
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

/**
 * The constructor only stores collaborators in read-only properties, so separate checkDbAccess
 * calls share no mutable fields of this class.
 */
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
    private fun actionResultSingle(action: SyncEvent2): Single<SyncEvent3> {
        // The when has no else, so it must cover every SyncEvent2 subtype, and a new action type
        // won't compile until it gets a branch here. A Command result is produced directly, with
        // no I/O.
        return when (action) {
            is SyncEvent2.Command -> Single.just(SyncEvent3.Command(action.command))
            // StartEvent carries no data, so it is matched by value. It fetches the token whose
            // customer id and token string later steps read from state.
            StartEvent -> dbRequestFreshAccessTokenSource()
            is WebRequestSyncUrl -> fetchSyncInfo(action)
            is WebRequestLogSyncEvents -> rxSingle { webSyncServiceProcessor.requestWebSync(action) }
            SyncEvent2.IdleEvent -> webSyncServiceProcessor.observeState()
            is WebRequestWebChanges -> fetchWebChanges(action)
            is WebRequestTalbeTra -> webSyncServiceProcessor.handleGetChanges(action)
            is DbProcessTalbeTra -> webSyncServiceProcessor.handlePrepareTransactions(action)
            is RequestWebDataAndWriteToDb -> webSyncServiceProcessor.handleWriteChanges(action)
            is DbRequestAppDigest -> webSyncServiceProcessor.handleDigestComplete(action)
            is WebSendAppDigest -> webSyncServiceProcessor.handleReset(action)
            is WebSendAppData -> webSyncServiceProcessor.handleHttpError(action)
            is DbProcessTalbeTraResponse -> webSyncServiceProcessor.handleRequestDigest(action)
            is DbFinishSync -> webSyncServiceProcessor.handleStop(action)
            is CancelSync -> cancelSync(action)
        }
    }

    /**
     * Builds the next state only by copying. Each branch changes just the fields its result
     * carries. Results it doesn't list, such as EmptyEvent or DbWriteChangesComplete, leave every
     * field but lastResult as it was.
     */
    private fun reduceState(lastResult: SyncEvent3, previousState: SyncState): SyncState {
        val state = when (lastResult) {
            is SyncEvent3.Command -> when (lastResult.command) {
                // The inner when lists only START, so as an expression it compiles only while
                // SyncCommand has that one value. A new command needs branches here and in
                // nextAction. Clearing the warnings keeps warnings held in the previous state out
                // of the new run.
                SyncCommand.START -> previousState.copy(
                        webValidationWarnings = emptyList(),
                        syncInProgress = true
                )
            }
            is WebSyncUrl -> previousState.copy(syncUrlAndToken = lastResult.syncUrlAndToken)
            is WebGetChangesResponse -> previousState.copy(
                    transactionIds = previousState.transactionIds.copy(webMax = lastResult.maxTransactionId),
                    components = lastResult.changedComponents
            )
            is WebRequestTalbeTraComplete -> previousState.copy(
                    transactionIds = previousState.transactionIds.copy(transactionHash = lastResult.webTransactionHash)
            )
            is WebSendDataResponseSuccess -> previousState.copy(
                    webValidationWarnings = previousState.webValidationWarnings + lastResult.validationWarnings
            )
            // Both a normal stop and a cancellation clear syncInProgress. nextAction then returns
            // null for both, so the loop ends.
            SyncEvent3.IdleEvent, StoppedEvent -> previousState.copy(
                    syncInProgress = false
            )
            is DbAccessToken -> previousState.copy(
                    token = lastResult.token.currentToken.token,
                    accountUuid = lastResult.token.customerId
            )
            is DbPrepareForWebSyncResponse -> previousState.copy(
                    transactionIds = lastResult.transactionIds
            )
            else -> previousState
        }
        // Every result is stored. checkDbAccess reads it to decide success.
        return state.copy(lastResult = lastResult)
    }

    /**
     * Returns null to end the loop. The `!!` reads depend on the order of results: syncUrlAndToken
     * is set by WebSyncUrl and accountUuid by DbAccessToken.
     */
    private fun nextAction(state: SyncState, lastResult: SyncEvent3?): SyncEvent2? {
        // Also has no else: every SyncEvent3 subtype, plus null for the nullable parameter, must
        // map either to an action or to null.
        return when (lastResult) {
            is SyncEvent3.Command -> when (lastResult.command) {
                SyncCommand.START -> {
                    // Logging here ties it to the START command, so it happens once per run and
                    // before the token request.
                    syncLogger.logStart()
                    StartEvent
                }
            }
            is DbAccessToken -> WebRequestSyncUrl(lastResult.token)
            is WebSyncUrl -> WebRequestLogSyncEvents(state.syncUrlAndToken!!)
            // EmptyEvent leaves the state unchanged in reduceState and only moves the run on to
            // the IdleEvent action.
            EmptyEvent -> SyncEvent2.IdleEvent
            is DbPrepareForWebSyncResponse -> WebRequestWebChanges(state.syncUrlAndToken!!, state.transactionIds.webMin)
            is WebGetChangesResponse -> nextDigestAction(state)
            is WebRequestTalbeTraComplete -> DbProcessTalbeTra(lastResult.digest, state.transactionIds.webMax)
            is DbProcessTalbeTraComplete -> RequestWebDataAndWriteToDb(
                    state.syncUrlAndToken!!,
                    lastResult.digestResponse,
                    state.transactionIds.webMax.toInt()
            )
            is DbWriteChangesComplete -> nextDigestAction(state, lastResult.syncComponent)
            is DbRequestAppDigestComplete -> WebSendAppDigest(state.syncUrlAndToken!!, lastResult.digest)
            is DbProcessDigestResponseFetchItemsComplete -> WebSendAppData(state.syncUrlAndToken!!, lastResult.dataList)
            is WebSendAppDigestResponse -> DbProcessTalbeTraResponse(lastResult.syncDigestResponse)
            is WebSendDataResponseSuccess -> nextDigestAction(state, lastAppDigestComponent = lastResult.component)
                    ?: DbFinishSync(
                            state.transactionIds.appMax,
                            state.transactionIds.webMax,
                            state.accountUuid!!,
                            state.webValidationWarnings,
                            state.transactionIds.transactionHash
                    )
            is ErrorEvent -> CancelSync(
                    WebSyncTermination(
                            state.accountUuid ?: UUID.randomUUID(),
                            WebSyncTermination.TerminationDescription.Exception(lastResult.e),
                            state.webValidationWarnings
                    )
            )
            is WebHttpError -> CancelSync(
                    WebSyncTermination(
                            state.accountUuid!!,
                            WebSyncTermination.TerminationDescription.WebHttpError(lastResult.httpClientError),
                            state.webValidationWarnings
                    )
            )
            is MissingSyncUrl -> CancelSync(
                    WebSyncTermination(
                            state.accountUuid!!,
                            WebSyncTermination.TerminationDescription.MissingSyncUrl(lastResult.error),
                            state.webValidationWarnings
                    )
            )
            is DbNotLoggedIn -> CancelSync(
                    WebSyncTermination(
                            state.accountUuid ?: lastResult.customerId,
                            WebSyncTermination.TerminationDescription.CompletedDescription,
                            emptyList()
                    )
            )
            // These results end the run. null appears only so the when stays exhaustive, since
            // checkDbAccess always passes a non-null result. checkDbAccess then compares
            // lastResult with IdleEvent.
            StoppedEvent, SyncEvent3.IdleEvent, is WebRequestWebDataResponse, null -> null
        }
    }

    // Component following the last app-digested one; the first component when none was digested yet.
    private fun previousComponent(lastAppDigestComponent: SyncComponent?): SyncComponent? {
        // Example with components [A, B, C]: last B keeps [C], so C is next. Last C keeps an empty
        // list, giving null. Null matches no element, so the whole list is kept and A comes first.
        return webSyncServiceProcessor.getSyncComponents()
                .takeLastWhile { it != lastAppDigestComponent }
                .firstOrNull()
    }

    /**
     * Web digests come first, then app digests. Once an app digest has run (lastAppDigestComponent
     * is non-null), the web phase is skipped. When the web phase runs out, previousComponent(null)
     * starts the app phase at the first component. A null result after the last app component
     * leads to DbFinishSync.
     */
    private fun nextDigestAction(
            state: SyncState,
            lastTalbeTraComponent: SyncComponent? = null,
            lastAppDigestComponent: SyncComponent? = null
    ): SyncEvent2? {
        // In the web phase, each WebRequestTalbeTra carries webMin and the current transactionHash
        // from state, together with the component.
        if (lastAppDigestComponent == null) {
            val nextComponent = nextComponent(state.components, lastTalbeTraComponent)
            if (nextComponent != null) {
                return WebRequestTalbeTra(
                        state.syncUrlAndToken!!,
                        nextComponent,
                        state.transactionIds.webMin,
                        state.transactionIds.transactionHash
                )
            }
        }
        // Reached both when the web phase has no component left and after each app digest
        // completes.
        val nextComponent = previousComponent(lastAppDigestComponent)
        if (nextComponent != null) {
            // Every app digest gets the same appRange from state. Only the component changes from
            // one step to the next.
            return DbRequestAppDigest(nextComponent, state.transactionIds.appRange)
        }
        return null
    }

    // First changed component after the last web-digested one that the web reported as changed.
    private fun nextComponent(
            components: Set<SyncComponent>,
            lastTalbeTraComponent: SyncComponent?
    ): SyncComponent? {
        // Example: changed order [A, B, C], web components {A, C}, last A. takeLastWhile keeps [B,
        // C], and the intersection keeps the receiver's order, giving {C}, so C is next. With last
        // null, the whole list is kept and A comes first.
        return webSyncServiceProcessor.getChangedComponents()
                .takeLastWhile { it != lastTalbeTraComponent }
                .intersect(components)
                .firstOrNull()
    }

    private fun fetchWebChanges(request: WebRequestWebChanges): Single<SyncEvent3> {
        // A service client is created for each request from the sync URL held in state. getChanges
        // starts from the transaction id that nextAction took from webMin.
        return exploreSyncServiceFactory.create(request.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                .getChangesFetcher()
                .getChanges(request.transactionId)
                .compose { upstream ->
                    upstream.map { response ->
                        response.successBody?.let { model ->
                            val changedComponents = model
                                    .changeTypes
                                    .map { it.toSyncComponent() }
                                    .toSet()
                                    .plus(SyncComponent.INTERNAL_CONTACTS)
                            // INTERNAL_CONTACTS is always added, so the set is never empty. That
                            // component is digested whenever getChangedComponents lists it. toSet
                            // drops change types that map to the same component.
                            syncLogger.logChanges(changedComponents)
                            // A missing success body becomes WebHttpError with the response
                            // status. Stream errors are turned into a result by ErrorMapper
                            // instead of failing the await.
                            WebGetChangesResponse(model.maxTransactionId, changedComponents)
                        } ?: WebHttpError(response.status)
                    }.onErrorReturn(ErrorMapper<Throwable, SyncEvent3>())
                }
    }

    private fun fetchSyncInfo(request: WebRequestSyncUrl): Single<SyncEvent3> {
        val token = request.accessToken
        // The regional service is chosen by the token's exploreAccountType and queried with its
        // customerId. Errors from this Single are not mapped here, so they reach the loop's catch
        // and become ErrorEvent.
        return exploreRegionServiceFactory.forAccount(request.accessToken.exploreAccountType)
                .fetchSyncResult(
                        request.accessToken.customerId
                )
                .map { resp ->
                    val syncUrl = resp.successBody?.syncUrl?.toHttpUrlOrNull()
                    // toHttpUrlOrNull returns null on an unparseable URL, so an absent URL and an
                    // invalid one both lead to MissingSyncUrl.
                    val syncUrlAndToken = syncUrl?.let { SyncUrlAndToken(token.currentToken.token, it) }
                    // The stored SyncUrlAndToken pairs the current token string with the parsed
                    // URL. Every later web request reads both from state through the !! reads in
                    // nextAction.
                    if (syncUrlAndToken != null) {
                        WebSyncUrl(syncUrlAndToken)
                    } else {
                        MissingSyncUrl(resp.status)
                    }
                }
    }

    /**
     * Returns empty when not logged in or cancelled. Otherwise it returns whether the run ended
     * with the IdleEvent that handleStop returns.
     */
    override suspend fun checkDbAccess(): MaybeValue<Boolean> = coroutineScope {
        try {
            // When not logged in, the loop never starts and the result is empty, while the finally
            // block still runs.
            if (!webSyncServiceProcessor.isLoggedIn()) {
                MaybeValue.empty<Boolean>()
            } else {
                // Each call starts from a fresh SyncState and the START command, so nothing
                // carries over between runs.
                var action: SyncEvent2? = SyncEvent2.Command(SyncCommand.START)
                var syncState = SyncState()
                while (action != null) {
                    // Any failure becomes a result instead of leaving the loop.
                    // CancellationException must be caught before Throwable so that cancellation
                    // ends the run as StoppedEvent, not as an error.
                    val result = try {
                        // Both subscription and result delivery run on the io scheduler. await
                        // suspends the coroutine until the Single emits its item or fails.
                        actionResultSingle(action)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .await()
                    } catch (e: CancellationException) {
                        StoppedEvent
                    } catch (e: Throwable) {
                        ErrorEvent(e)
                    }
                    // The state is reduced before nextAction reads it, so nextAction sees the
                    // fields set by the result just received.
                    syncState = reduceState(result, syncState)
                    action = nextAction(syncState, result)
                }
                // Example: a run whose last result is IdleEvent gives of(true). A run ended by
                // CancelSync has StoppedEvent as its last result and gives of(false). Cancellation
                // caught inside the loop also ends with StoppedEvent, so it gives false rather
                // than empty.
                MaybeValue.of(syncState.lastResult == SyncEvent3.IdleEvent)
            }
        } catch (e: CancellationException) {
            // Only a CancellationException raised outside the per-action try reaches this catch
            // and gives an empty result.
            MaybeValue.empty<Boolean>()
        } finally {
            // Runs on every exit path, including the not-logged-in return and the cancelled one.
            webSyncServiceProcessor.isSyncing()
        }
    }

    private fun cancelSync(request: CancelSync): Single<SyncEvent3> {
        // Reports the termination first. StoppedEvent is emitted only once terminate
        // completes, and that result ends the loop.
        return webSyncTerminationManager.terminate(request.error).toSingleDefault(StoppedEvent)
    }

    /**
     * Each step returns a result instead of throwing. The catch turns any Exception from the
     * retriever into ErrorEvent, which nextAction turns into CancelSync.
     */
    private fun dbRequestFreshAccessTokenSource(): Single<SyncEvent3> = rxSingle {
        try {
            // With no account there is no customer id yet, so a random UUID fills the
            // DbNotLoggedIn.
            val accessToken = exploreAccessTokenRetriever.getAccessTokenUiModelSuspending()
                    ?: return@rxSingle DbNotLoggedIn(UUID.randomUUID())

            val customerId = accessToken.customerId
            // A null fresh token still gives DbNotLoggedIn, but with the real customer id.
            // nextAction then uses that id for the termination when accountUuid is still unset.
            val freshAccessToken = exploreAccessTokenRetriever.getFreshAccessTokenIfInvalidSuspending()
                    ?: return@rxSingle DbNotLoggedIn(customerId)

            // reduceState takes this token's current token string as token and its customerId as
            // accountUuid. Later failure branches read that accountUuid.
            DbAccessToken(freshAccessToken)
        } catch (e: Exception) {
            ErrorEvent(e)
        }
    }

}
