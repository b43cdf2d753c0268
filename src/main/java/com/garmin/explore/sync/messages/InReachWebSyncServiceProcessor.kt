package com.garmin.explore.sync.messages

import account.service.SyncUrlAndToken
import com.garmin.explore.sync.RocksteadySyncV2ErrorMessage
import com.garmin.explore.sync.library.web.ChunkedSyncDigest
import app.sync.model.WebSyncStringResolver
import com.garmin.explore.sync.library.web.SyncDataList
import com.garmin.explore.sync.library.web.SyncDigest
import app.sync.model.SyncEventLogger
import com.garmin.explore.sync.library.web.SyncLine
import app.sync.model.SyncLineComparator
import com.garmin.explore.sync.library.web.asServerWants
import com.garmin.explore.sync.library.web.byteSize
import com.garmin.explore.sync.library.web.isEmpty
import app.library.sync.mergeWith
import com.garmin.explore.sync.library.web.syncComponent
import com.garmin.explore.sync.library.web.toContactDigestRequest
import com.garmin.explore.sync.library.web.toContactIWantRequest
import com.garmin.explore.sync.library.web.toContactUploadRequest
import com.garmin.explore.sync.library.web.toInternalContactIWantRequest
import com.garmin.explore.sync.library.web.toServerWants
import com.garmin.explore.sync.library.web.toSyncDataList
import com.garmin.explore.sync.library.web.toSyncDigest
import app.sync3.SyncEvent2
import app.sync3.SyncActions
import app.sync3.SyncEvent3
import app.sync3.WebValidationWarning
import com.garmin.sync.SyncComponent
import app.talbetra.WebSyncService
import httpclient.HttpClientResponse
import httpclient.HttpError
import io.reactivex.rxjava3.core.Single
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.rx3.rxSingle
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

    private var coroutineScope: Job = Job()

    /**
     * rxSingle blocks started from this scope run on the IO dispatcher and share the one Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + coroutineScope

    /**
     * Fixed answer: this processor always reports that it is syncing.
     */
    override fun isSyncing(): Boolean = true

    /**
     * Fixed answer: this processor always reports that it is logged in.
     */
    override fun isLoggedIn(): Boolean = true

    private val syncComponents = listOf(SyncComponent.CONTACT, SyncComponent.INTERNAL_CONTACTS)

    private val contactComponents = listOf(SyncComponent.CONTACT)

    /**
     * Only CONTACT is reported here, while getChangedComponents reports both CONTACT and
     * INTERNAL_CONTACTS.
     */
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
            SyncEvent3.DbPrepareForWebSyncResponse(inReachWebDatabaseSyncAdapter.getAppTransactionIds())
        }.onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }

    override fun handlePrepareTransactions(
        action: SyncEvent2.DbProcessTalbeTra
    ): Single<SyncEvent3> =
        rxSingle<SyncEvent3> {
            try {
                val processedChanges = inReachWebDatabaseSyncAdapter.processServerChanges(
                    inReachWebDatabaseSyncAdapter.getServerChanges(action.digest, action.transactionId, action.token)
                )
                // Processed entities are reported by uuid only.
                SyncEvent3.DbProcessTalbeTraComplete(
                    processedChanges.requestDigest,
                    processedChanges.changes,
                    processedChanges.entities.map { it.uuid }
                )
            } catch (e: Exception) {
                SyncEvent3.ErrorEvent(e)
            }
        }

    /**
     * The empty contact digest is returned only for Throwables that are not Exceptions; Exceptions
     * become SyncEvent3.ErrorEvent.
     */
    override fun handleDigestComplete(action: SyncEvent2.DbRequestAppDigest): Single<SyncEvent3> =
        tryRxSingleOrDefault<SyncEvent3>(SyncEvent3.DbRequestAppDigestComplete(SyncDigest.Contact(emptyList(), emptyList()))) {
            try {
                val appChanges = inReachWebDatabaseSyncAdapter.getAppChanges(action.syncComponent, action.transactionRange)
                SyncEvent3.DbRequestAppDigestComplete(inReachWebDatabaseSyncAdapter.buildAppDigest(appChanges, action.transactionRange))
            } catch (e: Exception) {
                SyncEvent3.ErrorEvent(e)
            }
        }

    override fun handleGetChanges(action: SyncEvent2.WebRequestTalbeTra): Single<SyncEvent3> {
        // A new service is created on each call from the action's URL.
        val exploreSyncService = exploreSyncServiceFactory.create(
            action.syncUrlAndToken.url.toString(),
            exploreSyncServiceSerializationProvider.get()
        )
        // Only CONTACT and INTERNAL_CONTACTS are served; any other component throws
        // IllegalStateException.
        return when (action.webGetChangesComponent) {
            // CONTACT changes are requested by transaction id, INTERNAL_CONTACTS changes by token.
            SyncComponent.CONTACT -> exploreSyncService.contacts.getChanges(action.transactionId)
                .compose<SyncEvent3> { upstream ->
                    upstream.map<SyncEvent3> { response ->
                        val data = response.data
                        if (data != null) {
                            val digest = data.toSyncDigest(action.webGetChangesComponent)
                            syncLogger.logServerDigest(digest)
                            SyncEvent3.WebRequestTalbeTraComplete(digest)
                        } else {
                            SyncEvent3.WebHttpError(response.error)
                        }
                    }.onErrorReturn(ErrorToFailureMapper)
                }
            SyncComponent.INTERNAL_CONTACTS -> exploreSyncService.internalContacts.getChanges(action.token)
                .compose<SyncEvent3> { upstream ->
                    upstream.map<SyncEvent3> { response ->
                        val data = response.data
                        if (data != null) {
                            val digest = data.toSyncDigest(action.webGetChangesComponent)
                            syncLogger.logServerDigest(digest)
                            // The INTERNAL_CONTACTS digest is taken to be
                            // SyncDigest.InternalContact. A failed cast inside map is handled by
                            // ErrorToFailureMapper. The token is passed on with the changes for
                            // the next step.
                            digest as SyncDigest.InternalContact
                            SyncEvent3.WebRequestTalbeTraComplete(digest, digest.token)
                        } else {
                            SyncEvent3.WebHttpError(response.error)
                        }
                    }.onErrorReturn(ErrorToFailureMapper)
                }
            else -> throw IllegalStateException("This sync component ${action.webGetChangesComponent} can't be processed here. ")
        }.onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    override fun handleReset(action: SyncEvent2.WebSendAppDigest): Single<SyncEvent3> {
        val requestedDigest = action.digest
        // Kotlin's chunked throws IllegalArgumentException for a size below 1, before any request
        // is built.
        val chunkSize = rocksteadyChunkedResources.digestChunkSize()
        val listOfChunkedWebCalls = when (val digest = action.digest) {
            is SyncDigest.Waypoint -> {
                val (changed, deleted) = Pair(digest.changed, digest.deleted)
                val deletedChunks = deleted.chunked(chunkSize)
                val changedChunks = changed.chunked(chunkSize)
                // Changed and deleted ids are chunked separately and paired by index. The longer
                // list sets the number of requests, and the shorter one is padded with empty
                // chunks. With chunkSize 100, 250 changed and 120 deleted give three requests:
                // (100, 100), (100, 20) and (50, 0).
                if (changedChunks.size >= deletedChunks.size) {
                    changedChunks.mapIndexed { index, changedChunk ->
                        val (changedPart, deletedPart) = Pair(changedChunk, deletedChunks.getOrNull(index) ?: emptyList())
                        sendWhatDoesServerWantsChunk(
                            SyncDigest.Waypoint(changedPart, deletedPart),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get()),
                            action.syncUrlAndToken.token
                        )
                    }
                } else {
                    // Same index pairing, led by the deleted chunks because they outnumber the
                    // changed ones.
                    deletedChunks.mapIndexed { index, deletedChunk ->
                        val (changedPart, deletedPart) = Pair(changedChunks.getOrNull(index) ?: emptyList(), deletedChunk)
                        sendWhatDoesServerWantsChunk(
                            SyncDigest.Waypoint(changedPart, deletedPart),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get()),
                            action.syncUrlAndToken.token
                        )
                    }
                }
            }
            is SyncDigest.Activity -> {
                val (changed, deleted) = Pair(digest.changed, digest.deleted)
                val deletedChunks = deleted.chunked(chunkSize)
                val changedChunks = changed.chunked(chunkSize)
                // Same index pairing as the Waypoint branch.
                if (changedChunks.size >= deletedChunks.size) {
                    changedChunks.mapIndexed { index, changedChunk ->
                        val (changedPart, deletedPart) = Pair(changedChunk, deletedChunks.getOrNull(index) ?: emptyList())
                        sendWhatDoesServerWantsChunk(
                            SyncDigest.Activity(changedPart, deletedPart),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get()),
                            action.syncUrlAndToken.token
                        )
                    }
                } else {
                    deletedChunks.mapIndexed { index, deletedChunk ->
                        val (changedPart, deletedPart) = Pair(changedChunks.getOrNull(index) ?: emptyList(), deletedChunk)
                        sendWhatDoesServerWantsChunk(
                            SyncDigest.Activity(changedPart, deletedPart),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get()),
                            action.syncUrlAndToken.token
                        )
                    }
                }
            }
            is SyncDigest.Course -> {
                val (changed, deleted) = Pair(digest.changed, digest.deleted)
                val deletedChunks = deleted.chunked(chunkSize)
                val changedChunks = changed.chunked(chunkSize)
                // Same index pairing as the Waypoint branch.
                if (changedChunks.size >= deletedChunks.size) {
                    changedChunks.mapIndexed { index, changedChunk ->
                        val (changedPart, deletedPart) = Pair(changedChunk, deletedChunks.getOrNull(index) ?: emptyList())
                        sendWhatDoesServerWantsChunk(
                            SyncDigest.Course(changedPart, deletedPart),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get()),
                            action.syncUrlAndToken.token
                        )
                    }
                } else {
                    deletedChunks.mapIndexed { index, deletedChunk ->
                        val (changedPart, deletedPart) = Pair(changedChunks.getOrNull(index) ?: emptyList(), deletedChunk)
                        sendWhatDoesServerWantsChunk(
                            SyncDigest.Course(changedPart, deletedPart),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get()),
                            action.syncUrlAndToken.token
                        )
                    }
                }
            }
            is SyncDigest.Track -> {
                val (changed, deleted) = Pair(digest.changed, digest.deleted)
                val deletedChunks = deleted.chunked(chunkSize)
                val changedChunks = changed.chunked(chunkSize)
                // Same index pairing as the Waypoint branch; every chunk keeps the digest's
                // category.
                if (changedChunks.size >= deletedChunks.size) {
                    changedChunks.mapIndexed { index, changedChunk ->
                        val (changedPart, deletedPart) = Pair(changedChunk, deletedChunks.getOrNull(index) ?: emptyList())
                        sendWhatDoesServerWantsChunk(
                            SyncDigest.Track(changedPart, deletedPart, digest.category),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get()),
                            action.syncUrlAndToken.token
                        )
                    }
                } else {
                    deletedChunks.mapIndexed { index, deletedChunk ->
                        val (changedPart, deletedPart) = Pair(changedChunks.getOrNull(index) ?: emptyList(), deletedChunk)
                        sendWhatDoesServerWantsChunk(
                            SyncDigest.Track(changedPart, deletedPart, digest.category),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get()),
                            action.syncUrlAndToken.token
                        )
                    }
                }
            }
            is SyncDigest.Contact -> {
                val (changed, deleted) = Pair(digest.changed, digest.deleted)
                val deletedChunks = deleted.chunked(chunkSize)
                val changedChunks = changed.chunked(chunkSize)
                // Same index pairing as the Waypoint branch.
                if (changedChunks.size >= deletedChunks.size) {
                    changedChunks.mapIndexed { index, changedChunk ->
                        val (changedPart, deletedPart) = Pair(changedChunk, deletedChunks.getOrNull(index) ?: emptyList())
                        sendWhatDoesServerWantsChunk(
                            SyncDigest.Contact(changedPart, deletedPart),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get()),
                            action.syncUrlAndToken.token
                        )
                    }
                } else {
                    deletedChunks.mapIndexed { index, deletedChunk ->
                        val (changedPart, deletedPart) = Pair(changedChunks.getOrNull(index) ?: emptyList(), deletedChunk)
                        sendWhatDoesServerWantsChunk(
                            SyncDigest.Contact(changedPart, deletedPart),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get()),
                            action.syncUrlAndToken.token
                        )
                    }
                }
            }
            is SyncDigest.InternalContact -> digest.items.toList().chunked(chunkSize) {
                sendWhatDoesServerWantsChunk(
                    SyncDigest.InternalContact(it.toMap(), digest.token),
                    exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get()),
                    action.syncUrlAndToken.token
                )
            }
        }
        // Single.concat subscribes to the chunk requests one at a time in chunk order, and
        // consecutive ServerWants answers are merged into one.
        return Single.concat(listOfChunkedWebCalls)
            .reduce { acc, result ->
                val accWants = acc as? SyncEvent3.WebSendAppDigestResponse
                val resultWants = result as? SyncEvent3.WebSendAppDigestResponse
                if (accWants != null && resultWants != null) {
                    SyncEvent3.WebSendAppDigestResponse(accWants.changes.mergeWith(resultWants.changes))
                } else {
                    accWants as SyncEvent3
                }
            }
            .defaultIfEmpty(SyncEvent3.WebSendAppDigestResponse(requestedDigest.asServerWants()))
            .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    override fun handleWriteChanges(action: SyncEvent2.RequestWebDataAndWriteToDb): Single<SyncEvent3> {
        val requestedDigest = action.chunkedDigest
        val chunkSize = rocksteadyChunkedResources.iWantChunkSize(action.chunkedDigest)
        // Only Contact and InternalContact chunks can be sent. For the other types,
        // sendIWantTheseChunk throws IllegalStateException while this list is built.
        val listOfChunkedWebCalls = when (requestedDigest) {
            is ChunkedSyncDigest.Waypoint -> requestedDigest.ids.chunked(chunkSize) {
                sendIWantTheseChunk(ChunkedSyncDigest.Waypoint(it), action.appMaxTransactionId, action.syncUrlAndToken)
            }
            is ChunkedSyncDigest.Activity -> requestedDigest.ids.chunked(chunkSize) {
                sendIWantTheseChunk(ChunkedSyncDigest.Activity(it), action.appMaxTransactionId, action.syncUrlAndToken)
            }
            is ChunkedSyncDigest.Course -> requestedDigest.ids.chunked(chunkSize) {
                sendIWantTheseChunk(ChunkedSyncDigest.Course(it), action.appMaxTransactionId, action.syncUrlAndToken)
            }
            is ChunkedSyncDigest.Track -> requestedDigest.ids.chunked(chunkSize) {
                sendIWantTheseChunk(
                    ChunkedSyncDigest.Track(it, requestedDigest.category),
                    action.appMaxTransactionId,
                    action.syncUrlAndToken
                )
            }
            is ChunkedSyncDigest.Contact -> requestedDigest.ids.chunked(chunkSize) {
                sendIWantTheseChunk(ChunkedSyncDigest.Contact(it), action.appMaxTransactionId, action.syncUrlAndToken)
            }
            is ChunkedSyncDigest.InternalContact -> requestedDigest.ids.chunked(chunkSize) {
                sendIWantTheseChunk(ChunkedSyncDigest.InternalContact(it), action.appMaxTransactionId, action.syncUrlAndToken)
            }
        }
        // The first result that is not DataSaved becomes the final result. Later chunks still run,
        // but their results are ignored. DataSaved, HttpFailure, DataSaved ends as HttpFailure.
        // With no ids, the result is DataSaved for the digest's component.
        return Single.concat(listOfChunkedWebCalls)
            .reduce { acc, result ->
                if (acc is SyncEvent3.DbWriteChangesComplete && result !is SyncEvent3.DbWriteChangesComplete) result else acc
            }
            .defaultIfEmpty(SyncEvent3.DbWriteChangesComplete(action.chunkedDigest.syncComponent()))
            .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    /**
     * The empty contact list is returned only for Throwables that are not Exceptions; Exceptions
     * become SyncEvent3.ErrorEvent.
     */
    override fun handleRequestDigest(action: SyncEvent2.DbProcessTalbeTraResponse): Single<SyncEvent3> =
        tryRxSingleOrDefault<SyncEvent3>(SyncEvent3.DbProcessDigestResponseFetchItemsComplete(SyncDataList.Contact(emptyList()))) {
            try {
                SyncEvent3.DbProcessDigestResponseFetchItemsComplete(inReachWebDatabaseSyncAdapter.getRequestedData(action.chunkedDigest))
            } catch (e: Exception) {
                SyncEvent3.ErrorEvent(e)
            }
        }

    override fun handleHttpError(action: SyncEvent2.WebSendAppData): Single<SyncEvent3> {
        val requestedData = action.dataList
        val chunkSize = rocksteadyChunkedResources.dataChunkSize(action.dataList)
        val maxChunkBytes = rocksteadyChunkedResources.maxChunkBytes()
        val listOfChunkedWebCalls = when (val dataList = action.dataList) {
            is SyncDataList.Waypoint -> dataList.items.chunked(chunkSize) {
                sendServerWantsTheseChunk(
                    SyncDataList.Waypoint(it),
                    exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get())
                )
            }
            is SyncDataList.Activity -> dataList.items.chunked(chunkSize) {
                sendServerWantsTheseChunk(
                    SyncDataList.Activity(it),
                    exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get())
                )
            }
            is SyncDataList.Course -> dataList.items.chunked(chunkSize) {
                sendServerWantsTheseChunk(
                    SyncDataList.Course(it),
                    exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get())
                )
            }
            is SyncDataList.Track -> {
                // Chunks are limited both by line count and by their total byte size
                val chunks = ArrayList<List<SyncLine>>()
                var currentChunk = ArrayList<SyncLine>()
                var currentChunkBytes = 0
                for (line in dataList.items.sortedWith(SyncLineComparator())) {
                    // A line joins the current chunk only if the chunk stays within both
                    // maxChunkBytes and chunkSize lines. The first line of a chunk is always
                    // taken, so a line larger than maxChunkBytes is sent alone. With maxChunkBytes
                    // 1000 and chunkSize 3, sorted lines of 400, 400, 300, 1200 and 100 bytes form
                    // [400, 400], [300], [1200], [100].
                    if (currentChunk.isNotEmpty() &&
                        (line.byteSize() + currentChunkBytes > maxChunkBytes || currentChunk.size + 1 > chunkSize)
                    ) {
                        chunks.add(currentChunk)
                        currentChunk = ArrayList()
                        currentChunkBytes = 0
                    }
                    currentChunk.add(line)
                    currentChunkBytes += line.byteSize()
                }
                // Adds the last partial chunk. With no lines, no chunk and no request is produced.
                if (currentChunk.isNotEmpty()) {
                    chunks.add(currentChunk)
                }
                chunks.map { chunk ->
                    sendServerWantsTheseChunk(
                        SyncDataList.Track(chunk, dataList.category),
                        exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get())
                    )
                }
            }
            is SyncDataList.Contact -> dataList.items.chunked(chunkSize) {
                sendServerWantsTheseChunk(
                    SyncDataList.Contact(it),
                    exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get())
                )
            }
            is SyncDataList.InternalContact -> dataList.items.chunked(chunkSize) {
                sendServerWantsTheseChunk(
                    SyncDataList.InternalContact(it),
                    exploreSyncServiceFactory.create(action.syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get())
                )
            }
        }
        // Warnings from each DataSent chunk are concatenated in chunk order, and the component of
        // the latest chunk is kept. Once a result is not DataSent, it stays the result. DataSent
        // [w1] then DataSent [w2] gives DataSent [w1, w2]. With no items, the result is an empty
        // DataSent for the list's component.
        return Single.concat(listOfChunkedWebCalls)
            .reduce { acc, result ->
                if (acc is SyncEvent3.WebSendDataResponseSuccess) {
                    if (result is SyncEvent3.WebSendDataResponseSuccess) {
                        SyncEvent3.WebSendDataResponseSuccess(result.component, acc.warnings + result.warnings)
                    } else {
                        result
                    }
                } else {
                    acc
                }
            }
            .defaultIfEmpty(SyncEvent3.WebSendDataResponseSuccess(requestedData.syncComponent()))
            .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    /**
     * Nothing is processed after an upload; this step always reports NothingToDo.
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
                inReachWebDatabaseSyncAdapter.finishSync(action.appTransactionId, action.serverTransactionId, action.token)
                SyncEvent3.IdleEvent
            } catch (e: Exception) {
                SyncEvent3.ErrorEvent(e)
            }
        }

    private fun sendIWantTheseChunk(
        chunkedDigest: ChunkedSyncDigest,
        appMaxTransactionId: Int,
        syncUrlAndToken: SyncUrlAndToken
    ): Single<SyncEvent3> {
        val serviceResponseSingle = when (chunkedDigest) {
            is ChunkedSyncDigest.Contact -> exploreSyncServiceFactory
                .create(syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get())
                .contacts.iWantThese(chunkedDigest.toContactIWantRequest())
            is ChunkedSyncDigest.InternalContact -> exploreSyncServiceFactory
                .create(syncUrlAndToken.url.toString(), exploreSyncServiceSerializationProvider.get())
                .internalContacts.iWantThese(chunkedDigest.toInternalContactIWantRequest())
            else -> throw IllegalStateException(
                "This syncComponent: ${chunkedDigest.syncComponent()} can't be processed here."
            )
        }
        // Logged when the Single is built, not when the request runs. All chunk Singles are built
        // before concat subscribes, so every chunk is logged before the first request is sent.
        syncLogger.logIWantThese(chunkedDigest)
        return serviceResponseSingle
            .compose<SyncEvent3> { upstream ->
                upstream.map<SyncEvent3> { response ->
                    val data = response.data
                    if (data != null) {
                        SyncEvent3.WebRequestWebDataResponse(data.toSyncDataList())
                    } else {
                        SyncEvent3.WebHttpError(response.error)
                    }
                }.onErrorReturn(ErrorToFailureMapper)
            }
            .flatMap { webDataResult ->
                if (webDataResult is SyncEvent3.WebRequestWebDataResponse && webDataResult.dataList is SyncDataList.Contact) {
                    saveChangesInDatabase(webDataResult.dataList, appMaxTransactionId, chunkedDigest.syncComponent())
                } else {
                    Single.just(webDataResult)
                }
            }
            .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    /**
     * An empty digest, and every type other than Contact, is answered locally with the digest's
     * own asServerWants, without a request.
     */
    private fun sendWhatDoesServerWantsChunk(
        digest: SyncDigest,
        exploreSyncService: WebSyncService,
        token: String
    ): Single<SyncEvent3> =
        (if (digest.isEmpty()) {
            Single.just<SyncEvent3>(SyncEvent3.WebSendAppDigestResponse(digest.asServerWants()))
        } else if (digest is SyncDigest.Contact) {
            exploreSyncService.contacts.whatDoesServerWant(digest.toContactDigestRequest())
                .compose<SyncEvent3> { upstream ->
                    upstream.map<SyncEvent3> { response ->
                        val data = response.data
                        if (data != null) {
                            SyncEvent3.WebSendAppDigestResponse(data.toServerWants())
                        } else {
                            SyncEvent3.WebHttpError(response.error)
                        }
                    }.onErrorReturn(ErrorToFailureMapper)
                }
        } else {
            Single.just<SyncEvent3>(SyncEvent3.WebSendAppDigestResponse(digest.asServerWants()))
        }).onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }

    /**
     * Returns a warning only for a ServerError whose body is a RocksteadySyncV2ErrorMessage.
     * Entities without a failure code are dropped, and duplicate codes collapse into one.
     */
    private fun toWebValidationWarning(httpClientResponse: HttpClientResponse<Unit>): WebValidationWarning? {
        val errorBody = (httpClientResponse.error as? HttpError.ServerError)?.body
        return if (errorBody is RocksteadySyncV2ErrorMessage) {
            WebValidationWarning(
                errorBody.message,
                errorBody.entities.mapNotNull { it.failureCode }.toSet()
            )
        } else {
            null
        }
    }

    private fun sendServerWantsTheseChunk(dataList: SyncDataList, exploreSyncService: WebSyncService): Single<SyncEvent3> {
        // Logged when the Single is built, so every chunk is logged before the first upload runs.
        syncLogger.logServerWantsThese(dataList)
        // Only contact data can be uploaded; any other list throws IllegalStateException while the
        // chunk is built.
        return when (dataList) {
            is SyncDataList.Contact -> exploreSyncService.contacts.serverWantsThese(dataList.toContactUploadRequest())
            else -> throw IllegalStateException("Cannot provide this type of data ${dataList.javaClass}")
        }
            .compose<SyncEvent3> { upstream ->
                upstream.map<SyncEvent3> { response ->
                    if (response.error == HttpError.NoContent) {
                        // A NoContent response is the success case for an upload and carries no
                        // warnings.
                        SyncEvent3.WebSendDataResponseSuccess(SyncComponent.CONTACT, emptyList())
                    } else {
                        // A validation error body from the server still counts as sent, with its
                        // warning kept, so the combined result stays DataSent. Any other error
                        // becomes HttpFailure.
                        val warning = toWebValidationWarning(response)
                        if (warning != null) {
                            SyncEvent3.WebSendDataResponseSuccess(SyncComponent.CONTACT, listOf(warning))
                        } else {
                            SyncEvent3.WebHttpError(response.error)
                        }
                    }
                }.onErrorReturn(ThrowableFailureMapper)
            }
            .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    /**
     * If the block throws a Throwable that is not an Exception, this reports DataSaved for
     * CONTACT, whatever syncComponent is.
     */
    private fun CoroutineScope.saveChangesInDatabase(
        syncDataList: SyncDataList,
        transactionId: Int,
        syncComponent: SyncComponent
    ): Single<SyncEvent3> =
        tryRxSingleOrDefault<SyncEvent3>(SyncEvent3.DbWriteChangesComplete(SyncComponent.CONTACT)) {
            try {
                // The cast relies on the caller passing only SyncDataList.Contact.
                inReachWebDatabaseSyncAdapter.saveContacts(syncDataList as SyncDataList.Contact, transactionId, syncComponent)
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
                block()
            } catch (e: Throwable) {
                Timber.e(e, "Executing Contact SyncV2 operation in InReachWebSyncProcessor has failed.)")
                defaultValue
            }
        }
}
