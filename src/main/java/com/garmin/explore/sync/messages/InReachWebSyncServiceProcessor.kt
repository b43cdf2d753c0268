/*
 * Connects sync state machine steps to contact web sync and a local database adapter: each handler
 * takes a SyncEvent2 action and returns a Single of the SyncEvent3 that answers it. Database steps
 * run as coroutines through rxSingle and turn Exceptions into ErrorEvent. Web steps build a
 * WebSyncService from the action's sync URL. They split large digests, item-state lists and data
 * lists into chunks sized by WebSyncStringResolver and run the chunks in order with Single.concat.
 * Their events are folded into one with reduce, with a default event when there are no chunks.
 * Downloaded contact data is written to the database within the same chunk, before that chunk's
 * event is emitted.
 */
package com.garmin.explore.sync.messages

import account.service.SyncUrlAndToken
import com.garmin.explore.sync.RocksteadySyncV2ErrorMessage
import app.sync.model.WebSyncStringResolver
import app.sync.model.SyncChanges
import app.sync.model.SyncItemStates
import app.sync.model.SyncUpdates
import app.sync.model.SyncEventLogger
import com.garmin.explore.sync.library.web.SyncLine
import app.sync.model.SyncLineComparator
import app.sync.model.contactToChangeSet
import app.sync.model.fromContactTuples
import app.sync.model.isEmptyChange
import app.sync.model.mergePartialState
import app.sync.model.partComponent
import app.sync.model.toContactChanges
import app.sync.model.toContactFlagMap
import app.sync.model.toContactTuples
import app.sync.model.toEmptyState
import app.sync.model.toInternalContactChangeSet
import app.sync.model.toSyncComponent
import app.sync.model.toSyncUpdates
import app.sync3.SyncEvent2
import app.sync3.SyncActions
import app.sync3.SyncEvent3
import app.sync3.WebValidationWarning
import com.garmin.sync.SyncComponent
import app.talbetra.WebSyncService
import httpclient.HttpClientResponse
import httpclient.HttpError
import io.reactivex.Single
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.rx2.rxSingle
import app.factory.ErrorToFailureMapper
import app.factory.ThrowableFailureMapper
import timber.log.Timber

/**
 * Runs the web sync steps for CONTACT and INTERNAL_CONTACTS, turning each step's outcome into a
 * SyncEvent3.
 */
class InReachWebSyncServiceProcessor(
    private val exploreSyncServiceFactory: WebSyncService.WebSyncServiceFactory,
    private val exploreSyncServiceSerializationProvider: WebSyncService.SerializationFormatProvider,
    private val syncLogger: SyncEventLogger,
    private val rocksteadyChunkedResources: WebSyncStringResolver,
    private val inReachWebDatabaseSyncAdapter: InReachWebDatabaseSyncAdapter
) : SyncActions, CoroutineScope {

    /**
     * Parent Job for this scope; coroutineContext below combines it with Dispatchers.IO, and that
     * context is what the CoroutineScope interface exposes to builders called on this object.
     */
    private var coroutineScope: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + coroutineScope

    /**
     * Both status checks return constants, so callers always see this processor as syncing and
     * logged in.
     */
    override fun isSyncing(): Boolean = true

    override fun isLoggedIn(): Boolean = true

    /**
     * getChangedComponents reports both components, whereas getSyncComponents reports CONTACT
     * alone.
     */
    private val syncComponents = listOf(SyncComponent.CONTACT, SyncComponent.INTERNAL_CONTACTS)

    private val contactComponents = listOf(SyncComponent.CONTACT)

    override fun getSyncComponents(): List<SyncComponent> {
        return contactComponents
    }

    override fun getChangedComponents(): List<SyncComponent> {
        return syncComponents
    }

    /**
     * Any failure in reading the ids is returned as SyncEvent3.ErrorEvent, not as an error signal.
     */
    override fun observeState(): Single<SyncEvent3> =
        rxSingle<SyncEvent3> {
            // The adapter's ids are wrapped unchanged; any Throwable from the call fails the
            // rxSingle and is then converted by the onErrorReturn below.
            SyncEvent3.DbPrepareForWebSyncResponse(inReachWebDatabaseSyncAdapter.getInReachSyncTransactionIds())
        }.onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }

    override fun handlePrepareTransactions(
        action: SyncEvent2.DbProcessTalbeTra
    ): Single<SyncEvent3> =
        rxSingle<SyncEvent3> {
            try {
                // The database digest is built first from the action's digest, transaction id and
                // hash, and that result is handed to processDigest; the order is fixed because the
                // second call consumes the first call's output.
                val processedChanges = inReachWebDatabaseSyncAdapter.processDigest(
                    inReachWebDatabaseSyncAdapter.preProcessDigestFetchFromDatabase(action.digest, action.transactionId, action.transactionHash)
                )
                // Only the uuids of deleted entries are forwarded; the digest response and bump
                // parts pass through as returned.
                SyncEvent3.DbProcessTalbeTraComplete(
                    processedChanges.syncDigestResponse,
                    processedChanges.bumpParts,
                    processedChanges.deletes.map { it.uuid }
                )
            } catch (e: Exception) {
                // Only Exceptions are caught here; any other Throwable fails the returned Single,
                // because this handler has no onErrorReturn.
                SyncEvent3.ErrorEvent(e)
            }
        }

    /**
     * The empty contact digest is returned only for Throwables that are not Exceptions; Exceptions
     * become SyncEvent3.ErrorEvent.
     */
    override fun handleDigestComplete(action: SyncEvent2.DbRequestAppDigest): Single<SyncEvent3> =
        tryRxSingleOrDefault<SyncEvent3>(SyncEvent3.DbRequestAppDigestComplete(SyncUpdates.ContactUpdates(emptyList(), emptyList()))) {
            try {
                // The app digest is prepared for the action's component and transaction range,
                // then turned into a sync digest over that same range.
                val appChanges = inReachWebDatabaseSyncAdapter.createAppDigestPrepareDatabase(action.component, action.transactionRange)
                SyncEvent3.DbRequestAppDigestComplete(inReachWebDatabaseSyncAdapter.createSyncDigest(appChanges, action.transactionRange))
            } catch (e: Exception) {
                SyncEvent3.ErrorEvent(e)
            }
        }

    override fun handleGetChanges(action: SyncEvent2.WebRequestTalbeTra): Single<SyncEvent3> {
        // A service is built per call from the action's sync URL and the current serialization
        // format.
        val exploreSyncService = exploreSyncServiceFactory.create(
            action.syncUrlAndToken.syncUrl.toString(),
            exploreSyncServiceSerializationProvider.get()
        )
        // The component picks both endpoint and cursor: CONTACT queries the contact endpoint with
        // transactionId, INTERNAL_CONTACTS queries the hash endpoint with transactionHash. Any
        // other component throws from this when before a Single exists, so the trailing
        // onErrorReturn does not catch it and the exception reaches the caller.
        return when (action.webGetChangesComponent) {
            SyncComponent.CONTACT -> exploreSyncService.getContactSync().getDigest(action.transactionId)
                .compose<SyncEvent3> { upstream ->
                    upstream.map<SyncEvent3> { response ->
                        val data = response.successBody
                        if (data != null) {
                            val digest = data.toSyncUpdates(action.webGetChangesComponent)
                            // The digest is logged only when a success body is present; a response
                            // without one becomes WebHttpError carrying the response status.
                            syncLogger.logRequestDigest(digest)
                            SyncEvent3.WebRequestTalbeTraComplete(digest)
                        } else {
                            SyncEvent3.WebHttpError(response.status)
                        }
                    }.onErrorReturn(ErrorToFailureMapper)
                }
            SyncComponent.INTERNAL_CONTACTS -> exploreSyncService.getHashSync().getDigest(action.transactionHash)
                .compose<SyncEvent3> { upstream ->
                    upstream.map<SyncEvent3> { response ->
                        val data = response.successBody
                        if (data != null) {
                            val digest = data.toSyncUpdates(action.webGetChangesComponent)
                            syncLogger.logRequestDigest(digest)
                            // The INTERNAL_CONTACTS digest is taken to be
                            // SyncUpdates.InternalContactUpdates. A failed cast inside map is
                            // handled by ErrorToFailureMapper. The hash is passed on with the
                            // changes for the next step.
                            digest as SyncUpdates.InternalContactUpdates
                            SyncEvent3.WebRequestTalbeTraComplete(digest, digest.transactionHash)
                        } else {
                            SyncEvent3.WebHttpError(response.status)
                        }
                    }.onErrorReturn(ErrorToFailureMapper)
                }
            else -> throw IllegalStateException("This sync component ${action.webGetChangesComponent} can't be processed here. ")
        }.onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    override fun handleReset(action: SyncEvent2.WebSendAppDigest): Single<SyncEvent3> {
        val requestedDigest = action.digest
        // chunkSize is the resolver's default value; chunked requires it to be positive and throws
        // IllegalArgumentException otherwise.
        val chunkSize = rocksteadyChunkedResources.getDefaultStringId()
        val listOfChunkedWebCalls = when (val digest = action.digest) {
            is SyncUpdates.ContactUpdates -> {
                val (changed, deleted) = Pair(digest.updates, digest.deletes)
                val deletedChunks = deleted.chunked(chunkSize)
                val changedChunks = changed.chunked(chunkSize)
                // Chunks are paired by index, the longer list sets the count and the shorter side
                // is padded with empty lists. Example: 5 updates and 2 deletes with chunkSize 2
                // give update chunks of 2, 2 and 1 and one delete chunk of 2, so three requests:
                // (2 updates, 2 deletes), (2, 0), (1, 0). With both lists empty no chunk is built
                // and the toSingle default answers.
                if (changedChunks.size >= deletedChunks.size) {
                    changedChunks.mapIndexed { index, changedChunk ->
                        val (changedPart, deletedPart) = Pair(changedChunk, deletedChunks.getOrNull(index) ?: emptyList())
                        // Each chunk gets its own service instance created from the same URL.
                        sendWhatDoesServerWantsChunk(
                            SyncUpdates.ContactUpdates(changedPart, deletedPart),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get()),
                            action.syncUrlAndToken.token
                        )
                    }
                } else {
                    deletedChunks.mapIndexed { index, deletedChunk ->
                        val (changedPart, deletedPart) = Pair(changedChunks.getOrNull(index) ?: emptyList(), deletedChunk)
                        sendWhatDoesServerWantsChunk(
                            SyncUpdates.ContactUpdates(changedPart, deletedPart),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get()),
                            action.syncUrlAndToken.token
                        )
                    }
                }
            }
            is SyncUpdates.InternalContactUpdates -> digest.updates.toList().chunked(chunkSize) {
                // The update map is split into entry-list chunks, and each is rebuilt into a map
                // with the original transactionHash, so every chunk carries the same hash.
                sendWhatDoesServerWantsChunk(
                    SyncUpdates.InternalContactUpdates(it.toMap(), digest.transactionHash),
                    exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get()),
                    action.syncUrlAndToken.token
                )
            }
            // Every other kind is answered locally by sendWhatDoesServerWantsChunk, without a
            // request.
            else -> listOf(
                sendWhatDoesServerWantsChunk(
                    digest,
                    exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get()),
                    action.syncUrlAndToken.token
                )
            )
        }
        // Chunk Singles run one after another. Consecutive WebSendAppDigestResponse states are
        // merged with mergePartialState; once a non-response event appears it is kept, because a
        // non-response accumulator stays and a non-response result replaces a response
        // accumulator. Example: [response A, HttpError, response B] yields HttpError. With no
        // chunks, reduce completes empty and toSingle supplies the requested digest's empty state.
        return Single.concat(listOfChunkedWebCalls)
            .reduce { acc, result ->
                val accWants = acc as? SyncEvent3.WebSendAppDigestResponse
                val resultWants = result as? SyncEvent3.WebSendAppDigestResponse
                if (accWants != null && resultWants != null) {
                    SyncEvent3.WebSendAppDigestResponse(accWants.syncDigestResponse.mergePartialState(resultWants.syncDigestResponse))
                } else {
                    if (accWants == null) acc else result
                }
            }
            .toSingle(SyncEvent3.WebSendAppDigestResponse(requestedDigest.toEmptyState()))
            .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    override fun handleWriteChanges(action: SyncEvent2.RequestWebDataAndWriteToDb): Single<SyncEvent3> {
        val requestedDigest = action.syncDigestResponse
        // Here the chunk size is resolved from the digest response itself, not from the default
        // value used in handleReset.
        val chunkSize = rocksteadyChunkedResources.getDigestResponseStringId(action.syncDigestResponse)
        // Only contact and internal contact chunks can be sent. For the other types,
        // sendIWantTheseChunk throws IllegalStateException while this list is built.
        val listOfChunkedWebCalls = when (requestedDigest) {
            is SyncItemStates.ContactItemStates -> requestedDigest.items.chunked(chunkSize) {
                // Each chunk downloads its parts, and contact results are saved with
                // appMaxTransactionId before that chunk's Single emits.
                sendIWantTheseChunk(SyncItemStates.ContactItemStates(it), action.appMaxTransactionId, action.syncUrlAndToken)
            }
            is SyncItemStates.InternalContactItemStates -> requestedDigest.items.chunked(chunkSize) {
                sendIWantTheseChunk(SyncItemStates.InternalContactItemStates(it), action.appMaxTransactionId, action.syncUrlAndToken)
            }
            else -> listOf(sendIWantTheseChunk(requestedDigest, action.appMaxTransactionId, action.syncUrlAndToken))
        }
        // Chunks run in sequence and each chunk's failures already arrive as events, so later
        // chunks still run after one fails; the fold keeps the first event that is not
        // DbWriteChangesComplete. Example: [Complete, HttpError, ErrorEvent] yields HttpError.
        // With no items, the default is DbWriteChangesComplete for the response's component.
        return Single.concat(listOfChunkedWebCalls)
            .reduce { acc, result ->
                if (acc is SyncEvent3.DbWriteChangesComplete && result !is SyncEvent3.DbWriteChangesComplete) result else acc
            }
            .toSingle(SyncEvent3.DbWriteChangesComplete(action.syncDigestResponse.partComponent))
            .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    /**
     * The empty contact list is returned only for Throwables that are not Exceptions; Exceptions
     * become SyncEvent3.ErrorEvent.
     */
    override fun handleRequestDigest(action: SyncEvent2.DbProcessTalbeTraResponse): Single<SyncEvent3> =
        tryRxSingleOrDefault<SyncEvent3>(SyncEvent3.DbProcessDigestResponseFetchItemsComplete(SyncChanges.ContactChanges(emptyList()))) {
            try {
                // The adapter loads the local items named by the server's digest response.
                SyncEvent3.DbProcessDigestResponseFetchItemsComplete(inReachWebDatabaseSyncAdapter.getDatabaseItemsForSyncDigestResponse(action.syncDigestResponse))
            } catch (e: Exception) {
                SyncEvent3.ErrorEvent(e)
            }
        }

    override fun handleHttpError(action: SyncEvent2.WebSendAppData): Single<SyncEvent3> {
        val requestedData = action.dataList
        // Chunk size is resolved from the data list being uploaded.
        val chunkSize = rocksteadyChunkedResources.getSyncDataListStringId(action.dataList)
        val listOfChunkedWebCalls = when (val dataList = action.dataList) {
            is SyncChanges.ContactChanges -> dataList.changes.chunked(chunkSize) {
                sendServerWantsTheseChunk(
                    SyncChanges.ContactChanges(it),
                    exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                )
            }
            is SyncChanges.InternalContactChanges -> dataList.changes.chunked(chunkSize) {
                sendServerWantsTheseChunk(
                    SyncChanges.InternalContactChanges(it),
                    exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                )
            }
            // Only contact data can be uploaded.
            else -> throw IllegalStateException("Cannot provide this type of data ${dataList.javaClass}")
        }
        // Warnings accumulate across successful chunks and the component comes from the latest
        // result; once a non-success event appears it is kept. Example: [Success(w1),
        // Success(none), Success(w2)] yields one Success with [w1, w2]; [Success(w1), HttpError,
        // Success(w2)] yields the HttpError. An empty list yields a success for the list's
        // component.
        return Single.concat(listOfChunkedWebCalls)
            .reduce { acc, result ->
                if (acc is SyncEvent3.WebSendDataResponseSuccess) {
                    if (result is SyncEvent3.WebSendDataResponseSuccess) {
                        SyncEvent3.WebSendDataResponseSuccess(result.component, acc.validationWarnings + result.validationWarnings)
                    } else {
                        result
                    }
                } else {
                    acc
                }
            }
            .toSingle(SyncEvent3.WebSendDataResponseSuccess(requestedData.toSyncComponent()))
            .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    /**
     * The log-sync request does no work and is answered with EmptyEvent.
     */
    override suspend fun requestWebSync(request: SyncEvent2.WebRequestLogSyncEvents): SyncEvent3 =
        SyncEvent3.EmptyEvent

    /**
     * SyncFinished is also returned for a Throwable that is not an Exception. An Exception from
     * finishSync becomes SyncEvent3.ErrorEvent.
     */
    override fun handleStop(action: SyncEvent2.DbFinishSync): Single<SyncEvent3> =
        tryRxSingleOrDefault<SyncEvent3>(SyncEvent3.IdleEvent) {
            try {
                // App and web transaction ids and the hash are stored in one adapter call;
                // IdleEvent follows only if that call returns normally.
                inReachWebDatabaseSyncAdapter.writeTransactionIdsToDb(action.appTransactionId, action.webTransactionId, action.transactionHash)
                SyncEvent3.IdleEvent
            } catch (e: Exception) {
                SyncEvent3.ErrorEvent(e)
            }
        }

    private fun sendIWantTheseChunk(
        chunkedDigest: SyncItemStates,
        appMaxTransactionId: Int,
        syncUrlAndToken: SyncUrlAndToken
    ): Single<SyncEvent3> {
        // The endpoint is chosen by item type: contact states go to the contact endpoint as a flag
        // map, internal contact states to the hash endpoint as a change set. Any other type throws
        // synchronously, before a Single is returned.
        val serviceResponseSingle = when (chunkedDigest) {
            is SyncItemStates.ContactItemStates -> exploreSyncServiceFactory
                .create(syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                .getContactSync().downloadParts(chunkedDigest.toContactFlagMap())
            is SyncItemStates.InternalContactItemStates -> exploreSyncServiceFactory
                .create(syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                .getHashSync().downloadParts(chunkedDigest.toInternalContactChangeSet())
            else -> throw IllegalStateException(
                "This syncComponent: ${chunkedDigest.partComponent} can't be processed here."
            )
        }
        // Logging happens when the Single is assembled, before any request is subscribed.
        syncLogger.logDigestResponse(chunkedDigest)
        return serviceResponseSingle
            .compose<SyncEvent3> { upstream ->
                upstream.map<SyncEvent3> { response ->
                    val data = response.successBody
                    if (data != null) {
                        // The body is converted by fromContactTuples whichever endpoint answered.
                        SyncEvent3.WebRequestWebDataResponse(data.fromContactTuples())
                    } else {
                        SyncEvent3.WebHttpError(response.status)
                    }
                }.onErrorReturn(ErrorToFailureMapper)
            }
            .flatMap { webDataResult ->
                if (webDataResult is SyncEvent3.WebRequestWebDataResponse && webDataResult.syncDataList is SyncChanges.ContactChanges) {
                    // Only a successful download whose data is ContactChanges is written to the
                    // database; HTTP errors, mapped failures and other data pass through
                    // unchanged, so handleWriteChanges sees them as non-complete events.
                    saveChangesInDatabase(webDataResult.syncDataList, appMaxTransactionId, chunkedDigest.partComponent)
                } else {
                    Single.just(webDataResult)
                }
            }
            .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    /**
     * An empty digest, and every type other than Contact, is answered locally with the digest's
     * own empty state (toEmptyState), without a request.
     */
    private fun sendWhatDoesServerWantsChunk(
        digest: SyncUpdates,
        exploreSyncService: WebSyncService,
        token: String
    ): Single<SyncEvent3> =
        (if (digest.isEmptyChange()) {
            // An empty chunk is answered locally even for ContactUpdates, so no request is sent
            // for it.
            Single.just<SyncEvent3>(SyncEvent3.WebSendAppDigestResponse(digest.toEmptyState()))
        } else if (digest is SyncUpdates.ContactUpdates) {
            // Contact updates are converted to a change set and sent; a success body becomes the
            // response state through toContactChanges.
            exploreSyncService.getContactSync().sendDigest(digest.contactToChangeSet())
                .compose<SyncEvent3> { upstream ->
                    upstream.map<SyncEvent3> { response ->
                        val data = response.successBody
                        if (data != null) {
                            SyncEvent3.WebSendAppDigestResponse(data.toContactChanges())
                        } else {
                            SyncEvent3.WebHttpError(response.status)
                        }
                    }.onErrorReturn(ErrorToFailureMapper)
                }
        } else {
            Single.just<SyncEvent3>(SyncEvent3.WebSendAppDigestResponse(digest.toEmptyState()))
        }).onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }

    /**
     * Returns a warning only for a parsed error whose body is a RocksteadySyncV2ErrorMessage.
     * Entities without a failure code are dropped, and duplicate codes collapse into one.
     */
    private fun toWebValidationWarning(httpClientResponse: HttpClientResponse<Unit>): WebValidationWarning? {
        // Any status other than HttpError.ErrorParsed gives a null body here, which leads to a
        // null result.
        val errorBody = (httpClientResponse.status as? HttpError.ErrorParsed)?.parsedErrorMessage
        return if (errorBody is RocksteadySyncV2ErrorMessage) {
            WebValidationWarning(
                errorBody.message,
                errorBody.entities.mapNotNull { it.failureCode }.toSet()
            )
        } else {
            null
        }
    }

    private fun sendServerWantsTheseChunk(dataList: SyncChanges, exploreSyncService: WebSyncService): Single<SyncEvent3> {
        // Logging runs at assembly time; for any type other than ContactChanges the when below
        // throws before a Single is returned, so the trailing onErrorReturn does not see it.
        syncLogger.logServerWants(dataList)
        return when (dataList) {
            is SyncChanges.ContactChanges -> exploreSyncService.getContactSync().uploadParts(dataList.toContactTuples())
            else -> throw IllegalStateException("Cannot provide this type of data ${dataList.javaClass}")
        }
            .compose<SyncEvent3> { upstream ->
                upstream.map<SyncEvent3> { response ->
                    if (response.successBody != null) {
                        // A successful upload carries no warnings.
                        SyncEvent3.WebSendDataResponseSuccess(SyncComponent.CONTACT, emptyList())
                    } else {
                        // A failed upload whose error parses into a validation warning still
                        // counts as a success carrying that warning, so handleHttpError keeps
                        // folding later chunks; other failures become WebHttpError.
                        val warning = toWebValidationWarning(response)
                        if (warning != null) {
                            SyncEvent3.WebSendDataResponseSuccess(SyncComponent.CONTACT, listOf(warning))
                        } else {
                            SyncEvent3.WebHttpError(response.status)
                        }
                    }
                }.onErrorReturn(ThrowableFailureMapper)
            }
            .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    private fun CoroutineScope.saveChangesInDatabase(
        syncDataList: SyncChanges,
        transactionId: Int,
        syncComponent: SyncComponent
    ): Single<SyncEvent3> =
        tryRxSingleOrDefault<SyncEvent3>(SyncEvent3.DbWriteChangesComplete(SyncComponent.CONTACT)) {
            try {
                // The cast relies on the caller passing only SyncChanges.ContactChanges.
                inReachWebDatabaseSyncAdapter.saveSyncDataToDatabase(syncDataList as SyncChanges.ContactChanges, transactionId, syncComponent)
                // Completion reports the component passed by the caller, whereas the fallback
                // default always names CONTACT.
                SyncEvent3.DbWriteChangesComplete(syncComponent)
            } catch (e: Exception) {
                SyncEvent3.ErrorEvent(e)
            }
        }

    /**
     * Any Throwable escaping the block is logged and replaced by defaultValue, so the returned
     * Single does not fail because of the block. The callers catch Exception themselves and return
     * SyncEvent3.ErrorEvent, so the default is reached only by other Throwables.
     */
    private fun <T : Any> CoroutineScope.tryRxSingleOrDefault(
        defaultValue: T,
        block: suspend CoroutineScope.() -> T
    ): Single<T> =
        rxSingle {
            try {
                // The block's return value becomes the value of the Single.
                block()
            } catch (e: Throwable) {
                // The Throwable is logged first and then replaced, so it is recorded but never
                // reaches subscribers.
                Timber.e(e, "Executing Contact SyncV2 operation in InReachWebSyncProcessor has failed.)")
                defaultValue
            }
        }
}
