/*
 * Connects sync actions for the CONTACT and INTERNAL_CONTACTS components to the remote sync
 * service and the local database adapter. Each action method returns an RxJava Single of
 * SyncResult. Network calls use a service obtained per account id. Database work runs in
 * coroutines on Dispatchers.Default and is bridged to a Single with rxSingle. Large request or
 * upload sets are split into chunks, run one after another with Single.concat, and folded into one
 * result. The digest store is told when a digest arrives and when changes are requested or
 * uploaded. Network errors become results through ErrorToSyncResult or ErrorToUploadResult, and
 * some database errors are logged and replaced by defaults.
 */
package com.garmin.sync.messages

import com.garmin.account.model.SyncAccount
import com.garmin.explore.api.ExploreSyncService
import com.garmin.explore.sync.RocksteadySyncV2ErrorMessage
import com.garmin.network.ServiceError
import com.garmin.network.ServiceResult
import com.garmin.network.getService
import com.garmin.sync.SyncComponent
import com.garmin.sync.library.web.ChunkSizer
import com.garmin.sync.library.web.SyncDataList
import com.garmin.sync.library.web.SyncDigest
import com.garmin.sync.library.web.SyncDigestStore
import com.garmin.sync.library.web.SyncLine
import com.garmin.sync.library.web.SyncRequestList
import com.garmin.sync.library.web.byteSize
import com.garmin.sync.library.web.isInSync
import com.garmin.sync.library.web.syncComponent
import com.garmin.sync.library.web.toContactsRequest
import com.garmin.sync.library.web.toDbcDigestData
import com.garmin.sync.library.web.toDbcDigestSyncResponse
import com.garmin.sync.library.web.toDbcDigestSyncResult
import com.garmin.sync.library.web.toInternalContactsRequest
import com.garmin.sync.library.web.toSyncDataList
import com.garmin.sync.library.web.toSyncDigest
import com.garmin.sync.library.web.toSyncV2Contacts
import app.sync.action.SyncAction
import com.garmin.sync.processor.SyncMessageProcessor
import sync.result.SyncResult
import com.garmin.sync.processor.SyncWarning
import com.garmin.sync.util.ErrorToSyncResult
import com.garmin.sync.util.ErrorToUploadResult
import app.sync.model.SyncLineComparator
import io.reactivex.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.rx2.rxSingle
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

/**
 * The processor is its own CoroutineScope, so the rxSingle blocks it starts run in
 * coroutineContext, which is Dispatchers.Default plus job.
 */
class InReachWebSyncServiceProcessor(
    private val exploreSyncServiceProvider: ExploreSyncService.Provider,
    private val syncDigestStore: SyncDigestStore,
    private val chunkSizer: ChunkSizer,
    private val databaseAdapter: InReachWebDatabaseSyncAdapter
) : SyncMessageProcessor, CoroutineScope {

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling its siblings or the scope.
     */
    private var job: Job = SupervisorJob()

    /**
     * Only CONTACT is synced by default; INTERNAL_CONTACTS is supported but must be requested
     * explicitly.
     */
    override val defaultComponents: List<SyncComponent> = listOf(SyncComponent.CONTACT)

    override val supportedComponents: List<SyncComponent> =
        listOf(SyncComponent.CONTACT, SyncComponent.INTERNAL_CONTACTS)

    /**
     * Nothing is caught here, so an exception from the adapter surfaces as an error of the
     * returned Single.
     */
    override fun requestAppTransactionIdFromDatabase(): Single<SyncResult> = rxSingle {
        SyncResult.AppTransactionId(databaseAdapter.getDatasetHighTransactionToSync())
    }

    /**
     * This getter runs on every access, so it always combines Dispatchers.Default with the current
     * value of the mutable job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    override val isBackgroundSyncAllowed: Boolean = true
    override val isSequential: Boolean = true

    /**
     * CONTACT asks for the digest by transaction id, while INTERNAL_CONTACTS asks by digest hash.
     * A response body becomes a ServerDigest, a missing body becomes a Failure carrying the
     * response error, and thrown errors are mapped by ErrorToSyncResult. Any other component
     * throws IllegalStateException synchronously, before any Single is returned.
     */
    override fun requestServerDigest(action: SyncAction.RequestServerDigest): Single<SyncResult> {
        val exploreSyncService = exploreSyncServiceProvider.getService(action.account.id)
        val dataSourceId = action.account.dataSourceId
        return when (action.component) {
            SyncComponent.CONTACT -> exploreSyncService.contacts.getDigest(dataSourceId, action.transactionId)
                .compose { upstream ->
                    upstream.map<SyncResult> { response ->
                        val data = response.data
                        if (data != null) {
                            val digest = data.toSyncDigest(action.component)
                            // The store is updated inside map, so this happens only once the
                            // Single is subscribed and the response carries data.
                            syncDigestStore.onDigestReceived(digest)
                            SyncResult.ServerDigest(digest)
                        } else {
                            SyncResult.Failure(response.error)
                        }
                    }.onErrorReturn(ErrorToSyncResult)
                }
            SyncComponent.INTERNAL_CONTACTS -> exploreSyncService.internalContacts.getDigest(dataSourceId, action.digestHash)
                .compose { upstream ->
                    upstream.map<SyncResult> { response ->
                        val data = response.data
                        if (data != null) {
                            val digest = data.toSyncDigest(action.component)
                            syncDigestStore.onDigestReceived(digest)
                            // The cast relies on toSyncDigest returning SyncDigest.InternalContact
                            // for this component, and the digest's webHash is passed along with
                            // it.
                            SyncResult.ServerDigest(digest, (digest as SyncDigest.InternalContact).webHash)
                        } else {
                            SyncResult.Failure(response.error)
                        }
                    }.onErrorReturn(ErrorToSyncResult)
                }
            else -> throw IllegalStateException("This sync component ${action.component} can't be processed here. ")
        }
    }

    override fun processWhatChangesDoesServerHaveResponse(
        action: SyncAction.WhatChangesDoesServerHaveResponse
    ): Single<SyncResult> = rxSingle {
        // The cached digest is keyed by the digest, transaction id and data source. The result is
        // resolved into a data type, a record count and ids, each id taken from
        // trackAndNavPointListId. There is no catch here, so adapter exceptions fail the Single.
        val cachedDigest = databaseAdapter.getCachedDigest(
            action.digest,
            action.transactionId,
            action.dataSourceId
        )
        val changes = databaseAdapter.resolveCachedDigest(cachedDigest)
        SyncResult.WhatChangesDoesServerHave(
            changes.syncDigestDataType,
            changes.recordCount,
            changes.uuids.map { it.trackAndNavPointListId }
        )
    }

    /**
     * If the database read fails, the result is an empty Contact list instead of an error, so the
     * sync goes on with nothing to send.
     */
    override fun processWhatDoesServerWantsResponse(
        action: SyncAction.WhatDoesServerWantsResponse
    ): Single<SyncResult> =
        tryRxSingleOrDefault(SyncResult.ServerWantedData(SyncDataList.Contact(emptyList()))) {
            SyncResult.ServerWantedData(databaseAdapter.getChangesForServer(action.uuids))
        }

    /**
     * If the read fails, the result is a Contact digest with both lists empty, not an error.
     */
    override fun getAppChangesDigestFromDb(action: SyncAction.GetAppChangesDigestFromDb): Single<SyncResult> =
        tryRxSingleOrDefault(SyncResult.AppChangesDigest(SyncDigest.Contact(emptyList(), emptyList()))) {
            val changes = databaseAdapter.getAppChangesDigestFromDb(action.component, action.dataId)
            SyncResult.AppChangesDigest(databaseAdapter.createDigest(changes, action.dataId))
        }

    /**
     * The change set is split into chunks of at most maxRequestItemCount items, and each chunk
     * gets its own request. For example, 250 items with a limit of 100 give chunks of 100, 100 and
     * 50, while an empty list gives no chunks. The limit must be positive, because chunked rejects
     * zero or negative sizes. The chunks are built eagerly, and sendSyncDataRequest only accepts
     * Contact and InternalContact. Any other non-empty type therefore throws IllegalStateException
     * here.
     */
    override fun sendIWantTheseFromServerRequest(action: SyncAction.IWantTheseFromServerRequest): Single<SyncResult> {
        val changeSet = action.changeSet
        val maxChunkCount = chunkSizer.maxRequestItemCount(action.changeSet)
        val listOfChunks = when (changeSet) {
            is SyncRequestList.NavLine -> changeSet.list.chunked(maxChunkCount) { chunk ->
                sendSyncDataRequest(
                    SyncRequestList.NavLine(chunk),
                    action.transactionId,
                    action.account
                )
            }
            is SyncRequestList.Location -> changeSet.list.chunked(maxChunkCount) { chunk ->
                sendSyncDataRequest(
                    SyncRequestList.Location(chunk),
                    action.transactionId,
                    action.account
                )
            }
            is SyncRequestList.Point -> changeSet.list.chunked(maxChunkCount) { chunk ->
                sendSyncDataRequest(
                    SyncRequestList.Point(chunk),
                    action.transactionId,
                    action.account
                )
            }
            is SyncRequestList.Line -> changeSet.list.chunked(maxChunkCount) { chunk ->
                sendSyncDataRequest(
                    SyncRequestList.Line(
                        chunk,
                        changeSet.isFullSyncV2
                    ),
                    action.transactionId, action.account
                )
            }
            is SyncRequestList.Contact -> changeSet.list.chunked(maxChunkCount) { chunk ->
                sendSyncDataRequest(
                    SyncRequestList.Contact(chunk),
                    action.transactionId,
                    action.account
                )
            }
            is SyncRequestList.InternalContact -> changeSet.list.chunked(maxChunkCount) { chunk ->
                sendSyncDataRequest(
                    SyncRequestList.InternalContact(chunk),
                    action.transactionId,
                    action.account
                )
            }
        }
        // keep the first result that is more than a plain "component synced"
        return Single.concat(listOfChunks)
            .reduce { previous: SyncResult, next: SyncResult ->
                if (previous is SyncResult.ComponentSynced && next !is SyncResult.ComponentSynced) {
                    // Concat runs the chunks in order, and every chunk runs even after a failure,
                    // because errors were already turned into results. For example, [Synced,
                    // Failure, Synced] reduces to Failure, and [Synced, ServerData, Failure]
                    // reduces to ServerData. If every chunk is synced, the first ComponentSynced
                    // is kept. If there are no chunks at all, toSingle supplies ComponentSynced
                    // for the change set's component.
                    next
                } else {
                    previous
                }
            }
            .toSingle(SyncResult.ComponentSynced(action.changeSet.syncComponent()) as SyncResult)
    }

    override fun sendServerWantsTheseRequest(action: SyncAction.ServerWantsTheseRequest): Single<SyncResult> {

        val syncDataList: SyncDataList = action.syncDataList
        val data = action.syncDataList
        // The item limit applies to every branch, but the byte limit below is only used for Line
        // lists.
        val maxChunkCount = chunkSizer.maxChunkItemCount(action.syncDataList)
        val maxChunkSize = chunkSizer.maxChunkSizeBytes

        // Sending Singles are built eagerly, and sendContactChangesToService accepts only Contact
        // lists. Any other type with at least one chunk therefore throws IllegalStateException
        // from this method.
        val listOfChunks = when (data) {
            is SyncDataList.NavLine -> data.list.chunked(maxChunkCount) { chunk ->
                sendContactChangesToService(
                    SyncDataList.NavLine(chunk),
                    exploreSyncServiceProvider.getService(action.account.id),
                    action.account.dataSourceId
                )
            }
            is SyncDataList.Location -> data.list.chunked(maxChunkCount) { chunk ->
                sendContactChangesToService(
                    SyncDataList.Location(chunk),
                    exploreSyncServiceProvider.getService(action.account.id),
                    action.account.dataSourceId
                )
            }
            is SyncDataList.Point -> data.list.chunked(maxChunkCount) { chunk ->
                sendContactChangesToService(
                    SyncDataList.Point(chunk),
                    exploreSyncServiceProvider.getService(action.account.id),
                    action.account.dataSourceId
                )
            }
            is SyncDataList.Line -> {
                // split the sorted lines into chunks limited by item count and byte size
                val chunks = ArrayList<List<SyncLine>>()
                // A line closes the current chunk when adding it would exceed maxChunkSize bytes
                // or maxChunkCount items. This happens only if the chunk is non-empty, so a single
                // oversized line still gets a chunk of its own. For example, with 1000 bytes and
                // 10 items as limits, sizes 400, 500 and 300 give the chunks [400, 500] and [300].
                var currentChunk = ArrayList<SyncLine>()
                var currentChunkSize = 0
                for (line in data.list.sortedWith(SyncLineComparator())) {
                    if (currentChunk.isNotEmpty() &&
                        (line.byteSize() + currentChunkSize > maxChunkSize || currentChunk.size + 1 > maxChunkCount)
                    ) {
                        chunks.add(currentChunk)
                        currentChunk = ArrayList()
                        currentChunkSize = 0
                    }
                    currentChunk.add(line)
                    currentChunkSize += line.byteSize()
                }
                // This flushes the last partial chunk; an empty input list produces no chunks.
                if (currentChunk.isNotEmpty()) {
                    chunks.add(currentChunk)
                }
                chunks.map {
                    sendContactChangesToService(
                        SyncDataList.Line(
                            it,
                            data.isFullSyncV2
                        ),
                        exploreSyncServiceProvider.getService(action.account.id),
                        action.account.dataSourceId
                    )
                }
            }
            is SyncDataList.Contact -> data.list.chunked(maxChunkCount) { chunk ->
                sendContactChangesToService(
                    SyncDataList.Contact(chunk),
                    exploreSyncServiceProvider.getService(action.account.id),
                    action.account.dataSourceId
                )
            }
            is SyncDataList.InternalContact -> data.list.chunked(maxChunkCount) { chunk ->
                sendContactChangesToService(
                    SyncDataList.InternalContact(chunk),
                    exploreSyncServiceProvider.getService(action.account.id),
                    action.account.dataSourceId
                )
            }
        }

        // merge the warnings of all uploaded chunks
        return Single.concat(listOfChunks)
            .reduce { previous: SyncResult, next: SyncResult ->
                if (previous is SyncResult.Uploaded) {
                    // While results are Uploaded, their validations are concatenated and the later
                    // chunk's component is used. The first non-Uploaded result replaces the
                    // accumulator and is kept from then on. For example, [Uploaded(w1),
                    // Uploaded(w2), Failure, Uploaded(w3)] gives Failure, and an empty chunk list
                    // gives Uploaded for the list's component.
                    if (next is SyncResult.Uploaded) {
                        SyncResult.Uploaded(next.component, previous.validations + next.validations)
                    } else {
                        next
                    }
                } else {
                    previous
                }
            }
            .toSingle(SyncResult.Uploaded(syncDataList.syncComponent()))
    }

    /**
     * A request is built for contacts or internal contacts and reported to the digest store. The
     * response becomes ServerData or a Failure. Contact data is then written to the database and
     * reported as ComponentSynced; any other result, including internal-contact data, is passed on
     * unchanged.
     */
    fun sendSyncDataRequest(
        syncData: SyncRequestList,
        transactionId: Int,
        account: SyncAccount
    ): Single<SyncResult> {
        val serviceResponseSingle = when (syncData) {
            is SyncRequestList.Contact -> {
                exploreSyncServiceProvider.getService(account.id).contacts
                    .getContacts(account.dataSourceId, syncData.toContactsRequest())
            }
            is SyncRequestList.InternalContact -> {
                exploreSyncServiceProvider.getService(account.id).internalContacts
                    .getInternalContacts(account.dataSourceId, syncData.toInternalContactsRequest())
            }
            else -> throw IllegalStateException("This syncComponent: ${syncData.syncComponent()} can't be processed here.")
        }
        // This runs while the Single is being assembled, before subscription, so the store sees
        // the request even if the call later fails.
        syncDigestStore.onRequestingChanges(syncData)

        return serviceResponseSingle.compose { upstream ->
            upstream.map<SyncResult> { response ->
                val data = response.data
                if (data != null) {
                    SyncResult.ServerData(data.toSyncDataList())
                } else {
                    SyncResult.Failure(response.error)
                }
            }.onErrorReturn(ErrorToSyncResult)
        }
            .flatMap { webDataResult ->
                if (webDataResult is SyncResult.ServerData && webDataResult.components is SyncDataList.Contact) {
                    // The database write turns a successful contact download into ComponentSynced,
                    // or into a mapped failure result if the write throws.
                    saveChangesInDatabase(
                        webDataResult.components,
                        transactionId,
                        syncData.syncComponent()
                    )
                } else {
                    Single.just(webDataResult)
                }
            }
    }

    /**
     * The transaction is marked finished with both the app and high transaction ids. If that
     * fails, the error is logged and Finished is still returned, so the sync always ends normally.
     */
    override fun finishSync(action: SyncAction.FinishSync): Single<SyncResult> =
        tryRxSingleOrDefault(SyncResult.Finished) {
            databaseAdapter.updateTransactionToFinished(
                action.appTransactionId,
                action.highTransactionId,
                action.dataSourceId
            )
            SyncResult.Finished
        }

    /**
     * A digest that is already in sync, or any digest that is not a Contact digest, is converted
     * locally without a network call. Only an out-of-sync Contact digest is compared with the
     * server.
     */
    override fun processDigestComparison(action: SyncAction.CompareDigest): Single<SyncResult> {
        val digestAction: Single<SyncResult> =
            if (action.digest.isInSync()) {
                Single.just(SyncResult.WhatDoesServerWant(action.digest.toDbcDigestSyncResponse()) as SyncResult)
            } else {
                val exploreSyncService = exploreSyncServiceProvider.getService(action.account.id)
                val dataSourceId = action.account.dataSourceId
                if (action.digest is SyncDigest.Contact) {
                    exploreSyncService.contacts.compareDigest(
                        dataSourceId,
                        (action.digest as SyncDigest.Contact).toDbcDigestData()
                    )
                        .compose { upstream ->
                            upstream.map<SyncResult> { response ->
                                val data = response.data
                                if (data != null) {
                                    SyncResult.WhatDoesServerWant(data.toDbcDigestSyncResult())
                                } else {
                                    SyncResult.Failure(response.error)
                                }
                            }.onErrorReturn(ErrorToSyncResult)
                        }
                } else {
                    Single.just(SyncResult.WhatDoesServerWant(action.digest.toDbcDigestSyncResponse()))
                }
            }
        return digestAction
    }

    /**
     * Acknowledgement does no work and always reports Acknowledged.
     */
    override suspend fun acknowledgeAction(action: SyncAction.Acknowledge): SyncResult = SyncResult.Acknowledged

    /**
     * The cast relies on the caller passing only Contact lists. On success, ComponentSynced is
     * returned, which the request reduce treats as a plain success.
     */
    private fun CoroutineScope.saveChangesInDatabase(
        syncDataList: SyncDataList,
        transactionId: Int,
        syncComponent: SyncComponent
    ): Single<SyncResult> {
        // A database failure is logged and mapped to a result by ErrorToSyncResult.
        return rxSingle<SyncResult> {
            databaseAdapter.addContactSyncBlob(
                syncDataList as SyncDataList.Contact,
                transactionId,
                syncComponent
            )
            SyncResult.ComponentSynced(syncComponent)
        }.doOnError { e ->
            Timber.e(e, "Executing Contact SyncV2 operation in InReachWebSyncProcessor has failed.)")
        }.onErrorReturn(ErrorToSyncResult)
    }

    /**
     * Any Throwable from block is logged and replaced by defaultValue, so the returned Single
     * never errors because of block itself.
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

    /**
     * A warning is produced only for a server error whose body is the sync V2 error message type.
     * Its validations are the non-null validation codes collected into a set, so [A, null, A, B]
     * becomes {A, B}. Every other error yields null.
     */
    private fun parseSyncError(result: ServiceResult<Unit>) =
        (result.error as? ServiceError.Server)?.body?.let {
            if (it is RocksteadySyncV2ErrorMessage) {
                SyncWarning(
                    rootMessage = it.message, validations =
                    it.validations
                        .mapNotNull { validation -> validation.validationCode }
                        .toSet()
                )
            } else null
        }

    /**
     * The upload is reported to the digest store as soon as the Single is built. Only Contact
     * lists are accepted; anything else throws right away.
     */
    private fun sendContactChangesToService(
        syncDataList: SyncDataList,
        exploreSyncService: ExploreSyncService,
        dataSourceId: String
    ): Single<SyncResult> {
        syncDigestStore.onUploadingChanges(syncDataList)
        if (syncDataList is SyncDataList.Contact) {
            return exploreSyncService.contacts.uploadContacts(dataSourceId, syncDataList.toSyncV2Contacts())
                .compose { upstream ->
                    upstream.map<SyncResult> { response ->
                        if (response.error == ServiceError.None) {
                            SyncResult.Uploaded(
                                SyncComponent.CONTACT,
                                emptyList()
                            )
                        } else {
                            val warning = parseSyncError(response)
                            if (warning != null) {
                                SyncResult.Uploaded(
                                    SyncComponent.CONTACT,
                                    listOfNotNull(warning)
                                )
                            } else {
                                SyncResult.Failure(response.error)
                            }
                        }
                    }.onErrorReturn(ErrorToUploadResult)
                }
        } else throw IllegalStateException(
            "Cannot provide this type of data " + syncDataList.javaClass.toString()
        )
    }

}
