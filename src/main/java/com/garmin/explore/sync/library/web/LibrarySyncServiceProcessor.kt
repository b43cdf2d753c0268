/*
 * Drives the app side of a chunked library sync with a web sync service. Each handler takes one
 * SyncEvent2 step, runs it against the local CollectionDatabaseSyncAdapter or against a
 * WebSyncService created for that request, and answers with a single SyncEvent3. Large digests and
 * change lists are split into chunks, and the chunk requests run one after another through
 * Single.concat. A companion reducer then folds the chunk results into one event that keeps the
 * first failure. Before anything is sent, collection updates and collection-list changes are
 * filtered to drop excluded ids, and progress is published to syncStatusRelay per category.
 */
package com.garmin.explore.sync.library.web

import com.garmin.sync.library.web.CollectionDatabaseSyncAdapter
import app.library.sync.SyncDirection
import app.library.sync.SyncStatusHolder
import com.garmin.explore.sync.RocksteadySyncV2ErrorMessage
import com.garmin.explore.sync.library.SyncLockService
import com.garmin.explore.sync.library.device.SyncCategory
import com.garmin.sync.SyncComponent
import com.garmin.sync.SyncLineType
import app.sync.model.SyncChanges
import app.sync.model.SyncEventLogger
import app.sync.model.SyncLineComparator
import app.sync.model.SyncUpdates
import app.sync.model.SyncItemStates
import app.sync.model.WebSyncStringResolver
import app.sync.model.WebSyncTermination
import app.sync.model.WebSyncTerminationReporter
import app.sync.model.isEmptyChange
import app.sync.model.isExcludedCollectionId
import app.sync.model.isExcludedItemId
import app.sync.model.selectLineGroup
import app.sync.model.mergePartialState
import app.sync.model.partComponent
import app.sync.model.tileCount
import app.sync.model.collectionToChangeSet
import app.sync.model.toCollectionFlagMap
import app.sync.model.collectionListToChangeSet
import app.sync.model.toCollectionListFlagMap
import app.sync.model.toCollectionListTuples
import app.sync.model.toCollectionTuples
import app.sync.model.toEmptyState
import app.sync.model.lineToChangeSet
import app.sync.model.toLineFlagMap
import app.sync.model.toLineTuples
import app.sync.model.toSyncComponent
import app.sync.model.toSyncEvent
import app.sync.model.lineComponent
import app.sync.model.toWaypointChangeSet
import app.sync.model.toWaypointFlagMap
import app.sync.model.toWaypointTuples
import account.ExploreAccountService2 as ExploreAccountService
import app.factory.ErrorToFailureMapper
import app.factory.ThrowableFailureMapper
import okhttp3.HttpUrl
import app.sync3.SyncActions
import app.sync3.SyncEvent2
import app.sync3.SyncEvent3
import app.sync3.WebValidationWarning
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import sync.model.CollectionState
import httpclient.HttpClientResponse
import httpclient.HttpError
import httpclient.createService
import io.reactivex.Single
import app.talbetra.TalbeTraModel
import app.talbetra.WebIdWithParts
import app.talbetra.WebIdWithPartsList
import app.talbetra.WebSyncService
import app.pairing3.UnitRepository
import device.unit.UnitId
import java.util.UUID
import sync.model.SyncRecord

/**
 * Processes library sync requests against the Explore web sync service.
 */
class LibrarySyncServiceProcessor(
    private val exploreSyncServiceFactory: WebSyncService.WebSyncServiceFactory,
    private val exploreSyncServiceSerializationProvider: WebSyncService.SerializationFormatProvider,
    private val exploreAccountServiceFactory: ExploreAccountService.ServiceFactory,
    private val collectionDatabaseSyncAdapter: CollectionDatabaseSyncAdapter,
    private val collectionDatabaseDelegate: UnitRepository,
    internal val syncLogger: SyncEventLogger,
    private val rocksteadyChunkedResources: WebSyncStringResolver,
    private val webSyncTerminationManager: WebSyncTerminationReporter,
    private val syncLockService: SyncLockService,
    private val syncStatusRelay: SyncStatusHolder
) : SyncActions {

    /**
     * The seven components this processor handles. handleGetChanges has a branch for each of them
     * and throws for any other, and getChangedComponents returns this same list.
     */
    private val supportedComponents: List<SyncComponent> = listOf(
        SyncComponent.WAYPOINT,
        SyncComponent.ROUTE,
        SyncComponent.TRACK,
        SyncComponent.COURSE,
        SyncComponent.ACTIVITY,
        SyncComponent.COLLECTION,
        SyncComponent.COLLECTION_LIST
    )

    /**
     * Kotlin runs property initializers in declaration order, so this call works only because
     * supportedComponents is declared above it. If it were moved above that property,
     * getChangedComponents would return null here. The list is captured once, at construction.
     */
    private val syncComponents: List<SyncComponent> = getChangedComponents()

    /**
     * Turns the digest response into the local sync data list through the adapter and wraps it in
     * DbProcessDigestResponseFetchItemsComplete. No onErrorReturn is attached, so an adapter
     * failure reaches the subscriber as an error rather than as an ErrorEvent.
     */
    override fun handleRequestDigest(action: SyncEvent2.DbProcessTalbeTraResponse): Single<SyncEvent3> {
        return collectionDatabaseSyncAdapter.getSyncDataListSingle(action.syncDigestResponse)
                .map { SyncEvent3.DbProcessDigestResponseFetchItemsComplete(it) as SyncEvent3 }
    }

    /**
     * Runs three adapter steps in order: compute the sync change for the digest and transaction
     * id, process it synchronously inside map, then apply processDigestUpdateDb.
     * DbProcessTalbeTraComplete is emitted only after that Completable finishes, and it carries
     * the digest response, the bump parts and the uuids of the deletes. A failure anywhere in the
     * chain becomes an ErrorEvent.
     */
    override fun handlePrepareTransactions(action: SyncEvent2.DbProcessTalbeTra): Single<SyncEvent3> {
        return collectionDatabaseSyncAdapter.computeSyncChangeSingle(action.digest, action.transactionId)
                .map { collectionDatabaseSyncAdapter.processSyncChange(it) }
                .flatMap { processDigestComplete ->
                    collectionDatabaseSyncAdapter.processDigestUpdateDb(processDigestComplete)
                            .toSingleDefault<SyncEvent3>(
                                    SyncEvent3.DbProcessTalbeTraComplete(
                                            processDigestComplete.syncDigestResponse,
                                            processDigestComplete.bumpParts,
                                            processDigestComplete.deletes.map { it.uuid }
                                    )
                            )
                }
                .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    override fun handleWriteChanges(action: SyncEvent2.RequestWebDataAndWriteToDb): Single<SyncEvent3> {
        val digest = action.syncDigestResponse
        // The chunk size is resolved for this particular digest response. Kotlin's chunked
        // requires a positive size and otherwise throws IllegalArgumentException while the request
        // list is being built, before any onErrorReturn is in place.
        val chunkSize = rocksteadyChunkedResources.getDigestResponseStringId(action.syncDigestResponse)

        // Each branch rebuilds a digest of the same kind around one slice of items, and the line
        // branch also keeps lineType. Every request therefore asks for at most chunkSize items;
        // for example, 250 items with chunkSize 100 give three requests of 100, 100 and 50.
        val listOfChunkedWebCalls: List<Single<SyncEvent3>> = when (digest) {
            is SyncItemStates.WaypointItemStates -> {
                digest.items.chunked(chunkSize) { chunk ->
                    sendDigestRequest(SyncItemStates.WaypointItemStates(chunk), action.syncUrlAndToken.syncUrl)
                        .flatMap(ResultMapper(this, action))
                }
            }
            is SyncItemStates.CollectionItemStates -> {
                digest.items.chunked(chunkSize) { chunk ->
                    sendDigestRequest(SyncItemStates.CollectionItemStates(chunk), action.syncUrlAndToken.syncUrl)
                        .flatMap(ResultMapper(this, action))
                }
            }
            is SyncItemStates.CollectionListItemStates -> {
                digest.items.chunked(chunkSize) { chunk ->
                    sendDigestRequest(SyncItemStates.CollectionListItemStates(chunk), action.syncUrlAndToken.syncUrl)
                        .flatMap(ResultMapper(this, action))
                }
            }
            is SyncItemStates.LineItemStates -> {
                digest.items.chunked(chunkSize) { chunk ->
                    sendDigestRequest(SyncItemStates.LineItemStates(chunk, digest.lineType), action.syncUrlAndToken.syncUrl)
                        .flatMap(ResultMapper(this, action))
                }
            }
            is SyncItemStates.ContactItemStates -> {
                digest.items.chunked(chunkSize) { chunk ->
                    sendDigestRequest(SyncItemStates.ContactItemStates(chunk), action.syncUrlAndToken.syncUrl)
                        .flatMap(ResultMapper(this, action))
                }
            }
            is SyncItemStates.InternalContactItemStates -> {
                digest.items.chunked(chunkSize) { chunk ->
                    sendDigestRequest(SyncItemStates.InternalContactItemStates(chunk), action.syncUrlAndToken.syncUrl)
                        .flatMap(ResultMapper(this, action))
                }
            }
        }

        // Single.concat subscribes to the chunk requests one at a time, each after the previous
        // one finishes. keepFirstFailure keeps the first event that is not DbWriteChangesComplete,
        // so Complete, Error(a), Error(b) folds to Error(a); if every chunk completes, the first
        // chunk's event is returned. When there are no items, reduce is empty and toSingle
        // supplies a completion event for the digest's partComponent.
        return Single.concat(listOfChunkedWebCalls)
                .reduce { acc, result -> keepFirstFailure(acc, result) }
                .toSingle(SyncEvent3.DbWriteChangesComplete(action.syncDigestResponse.partComponent))
                .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    override fun handleGetChanges(action: SyncEvent2.WebRequestTalbeTra): Single<SyncEvent3> {
        // A fresh service is created from the request's sync url and the current serialization
        // format each time this handler runs.
        val synchronousExploreSyncAdapter = exploreSyncServiceFactory
                .create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get())

        // The transaction id is what getDigest receives as its token.
        val token = action.transactionId

        // Waypoint, collection and collection list each publish a Both-direction status for their
        // category before requesting the digest. The four line components go through
        // chunkedWebChangeSource and publish nothing here. Each branch maps the response with its
        // own mapper and turns errors into failures through ErrorToFailureMapper.
        val result: Single<SyncEvent3> = when (action.webGetChangesComponent) {
            SyncComponent.WAYPOINT -> {
                syncStatusRelay.publish(
                        SyncDirection.Both,
                        SyncCategory.Waypoint
                )
                synchronousExploreSyncAdapter
                        .getMetaSync()
                        .getDigest(token)
                        .compose { upstream -> upstream.map(CollectionUpdateMapper(action, this)).onErrorReturn(ErrorToFailureMapper) }
            }
            SyncComponent.COLLECTION -> {
                syncStatusRelay.publish(
                        SyncDirection.Both,
                        SyncCategory.Collection
                )
                synchronousExploreSyncAdapter
                        .getPartSync()
                        .getDigest(token)
                        .compose { upstream ->
                            upstream.map(ItemUploadMapper(this, action))
                                    .onErrorReturn(ErrorToFailureMapper)
                        }
            }
            SyncComponent.COLLECTION_LIST -> {
                syncStatusRelay.publish(
                        SyncDirection.Both,
                        SyncCategory.CollectionList
                )
                synchronousExploreSyncAdapter
                        .getCollectionList()
                        .getDigest(token)
                        .compose { upstream ->
                            upstream.map(ProgressSyncMapper(this))
                                    .onErrorReturn(ErrorToFailureMapper)
                        }
            }
            SyncComponent.ROUTE -> {
                synchronousExploreSyncAdapter.chunkedWebChangeSource(token, action, SyncLineType.ROUTE)
            }
            SyncComponent.TRACK -> {
                synchronousExploreSyncAdapter.chunkedWebChangeSource(token, action, SyncLineType.TRACK)
            }
            SyncComponent.ACTIVITY -> {
                synchronousExploreSyncAdapter.chunkedWebChangeSource(token, action, SyncLineType.ACTIVITY)
            }
            SyncComponent.COURSE -> {
                synchronousExploreSyncAdapter.chunkedWebChangeSource(token, action, SyncLineType.COURSE)
            }
            else -> {
                // This is thrown synchronously while the result is being chosen, so the
                // onErrorReturn below never sees it and the caller gets the exception itself.
                throw IllegalStateException("This sync component ${action.webGetChangesComponent} can't be processed here. ")
            }
        }
        // Covers only errors emitted by the chosen Single, including any raised by the inner
        // mappers.
        return result.onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    /**
     * The digest request shared by the line components; selectLineGroup picks the service group
     * for the line type. Inside this extension a plain this means the WebSyncService, so the
     * processor has to be passed as this@LibrarySyncServiceProcessor.
     */
    private fun WebSyncService.chunkedWebChangeSource(
            token: Long,
            action: SyncEvent2.WebRequestTalbeTra,
            syncLineType: SyncLineType): Single<SyncEvent3> {
        return selectLineGroup(syncLineType)
                .getDigest(token)
                .compose { upstream ->
                    upstream.map(CollectionUploadMapper(action, this@LibrarySyncServiceProcessor))
                            .onErrorReturn(ErrorToFailureMapper)
                }
    }

    /**
     * Uploads the app digest in chunks, pairing the i-th chunk of updates with the i-th chunk of
     * deletes. The longer chunk list sets the number of requests, and the shorter side is padded
     * with empty lists. For example, chunkSize 2 with five updates and one delete gives chunks of
     * 2, 2, 1 and 1, sent as (u0 u1, d0), (u2 u3, none) and (u4, none).
     */
    override fun handleReset(action: SyncEvent2.WebSendAppDigest): Single<SyncEvent3> {
        // webSyncUpdates and digest are the same object; webSyncUpdates is used only for the
        // empty-state fallback at the end.
        val webSyncUpdates = action.digest
        val digest = action.digest

        // Every kind here shares the default chunk size, whereas handleWriteChanges resolves a
        // size per digest.
        val chunkSize = rocksteadyChunkedResources.getDefaultStringId()
        val listOfChunkedWebCalls: List<Single<SyncEvent3>> = when (digest) {
            is SyncUpdates.WaypointUpdates -> {
                val (resources, waypoints) = digest.updates to digest.deletes
                val chunkedWaypoints = waypoints
                        .chunked(chunkSize)
                val chunkedResources = resources
                        .chunked(chunkSize)
                // When both sides have the same number of chunks, the updates side drives the
                // loop. Either branch yields the same pairs; iterating the longer list just
                // ensures no chunk is dropped.
                if (chunkedResources.size >= chunkedWaypoints.size) {
                    chunkedResources.mapIndexed { index, syncResources ->
                        val syncWaypoints = chunkedWaypoints.getOrNull(index) ?: emptyList()
                        // Each chunk's request gets its own newly created WebSyncService.
                        sendAppDigest(
                                SyncUpdates.WaypointUpdates(syncResources, syncWaypoints),
                                exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get()),
                                action.syncUrlAndToken.token
                        )
                    }
                } else {
                    chunkedWaypoints.mapIndexed { index, syncWaypoints ->
                        val syncResources = chunkedResources.getOrNull(index) ?: emptyList()
                        sendAppDigest(
                                SyncUpdates.WaypointUpdates(syncResources, syncWaypoints),
                                exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get()),
                                action.syncUrlAndToken.token
                        )
                    }
                }
            }
            is SyncUpdates.CollectionUpdates -> {
                val (items, collectionIds) = digest.updates to digest.deletes
                val chunkedCollectionIds = collectionIds
                        .chunked(chunkSize)
                val chunkedItems = items
                        .chunked(chunkSize)

                if (chunkedItems.size >= chunkedCollectionIds.size) {
                    chunkedItems.mapIndexed { index, collectionItems ->
                        val collectionIdsChunk = chunkedCollectionIds.getOrNull(index) ?: emptyList()
                        sendAppDigest(
                                SyncUpdates.CollectionUpdates(collectionItems, collectionIdsChunk),
                                exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get()),
                                action.syncUrlAndToken.token
                        )
                    }
                } else {
                    chunkedCollectionIds.mapIndexed { index, collectionIdsChunk ->
                        val collectionItems = chunkedItems.getOrNull(index) ?: emptyList()
                        sendAppDigest(
                                SyncUpdates.CollectionUpdates(collectionItems, collectionIdsChunk),
                                exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get()),
                                action.syncUrlAndToken.token
                        )
                    }
                }
            }
            is SyncUpdates.CollectionListUpdates -> {
                val (collectionLists, collections) = digest.updates to digest.deletes
                val chunkedCollections = collections
                        .chunked(chunkSize)
                val chunkedCollectionLists = collectionLists
                        .chunked(chunkSize)
                if (chunkedCollectionLists.size >= chunkedCollections.size) {
                    chunkedCollectionLists.mapIndexed { index, syncCollectionLists ->
                        val syncCollections = chunkedCollections.getOrNull(index) ?: emptyList()
                        sendAppDigest(
                                SyncUpdates.CollectionListUpdates(syncCollectionLists, syncCollections),
                                exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get()),
                                action.syncUrlAndToken.token
                        )
                    }
                } else {
                    chunkedCollections.mapIndexed { index, syncCollections ->
                        val syncCollectionLists = chunkedCollectionLists.getOrNull(index) ?: emptyList()
                        sendAppDigest(
                                SyncUpdates.CollectionListUpdates(syncCollectionLists, syncCollections),
                                exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get()),
                                action.syncUrlAndToken.token
                        )
                    }
                }
            }
            is SyncUpdates.LineUpdates -> {
                val (resources, lines) = digest.updates to digest.deletes
                val chunkedLines = lines
                        .chunked(chunkSize)
                val chunkedResource = resources
                        .chunked(chunkSize)

                if (chunkedResource.size >= chunkedLines.size) {
                    chunkedResource.mapIndexed { index, resourceChunk ->
                        val linesChunk = chunkedLines.getOrNull(index) ?: emptyList()
                        sendAppDigest(
                                SyncUpdates.LineUpdates(resourceChunk, linesChunk, digest.lineType),
                                exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get()),
                                action.syncUrlAndToken.token
                        )
                    }
                } else {
                    chunkedLines.mapIndexed { index, linesChunk ->
                        val resourceChunk = chunkedResource.getOrNull(index) ?: emptyList()
                        sendAppDigest(
                                SyncUpdates.LineUpdates(resourceChunk, linesChunk, digest.lineType),
                                exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get()),
                                action.syncUrlAndToken.token
                        )
                    }
                }
            }
            is SyncUpdates.ContactUpdates -> {
                // In this branch updates are bound to contacts and deletes to resources, the
                // reverse of the other branches' naming; the pairing rule is unchanged.
                val (contacts, resources) = digest.updates to digest.deletes
                val chunkedResources = resources
                        .chunked(chunkSize)

                val chunkedContacts = contacts
                        .chunked(chunkSize)

                if (chunkedContacts.size >= chunkedResources.size) {
                    chunkedContacts.mapIndexed { index, libraryContacts ->
                        val resourcesChunk = chunkedResources.getOrNull(index) ?: emptyList()
                        sendAppDigest(
                                SyncUpdates.ContactUpdates(libraryContacts, resourcesChunk),
                                exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get()),
                                action.syncUrlAndToken.token
                        )
                    }
                } else {
                    chunkedResources.mapIndexed { index, resourcesChunk ->
                        val libraryContacts = chunkedContacts.getOrNull(index) ?: emptyList()
                        sendAppDigest(
                                SyncUpdates.ContactUpdates(libraryContacts, resourcesChunk),
                                exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get()),
                                action.syncUrlAndToken.token
                        )
                    }
                }
            }
            is SyncUpdates.InternalContactUpdates -> {
                // Internal contact updates form a map. It is split into chunks of entries, each
                // chunk is turned back into a map, and the same transactionHash is repeated in
                // every request.
                digest.updates.toList()
                        .chunked(chunkSize) { chunk ->
                            sendAppDigest(
                                    SyncUpdates.InternalContactUpdates(chunk.toMap(), digest.transactionHash),
                                    exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get()),
                                    action.syncUrlAndToken.token
                            )
                        }
            }
        }

        // The chunks run in sequence. mergeDigestResults folds successive WebSendAppDigestResponse
        // values with mergePartialState and keeps the first failure. When there are no chunks at
        // all, because both lists were empty, the result is the digest's empty state.
        return Single.concat(listOfChunkedWebCalls)
                .reduce { acc, result -> mergeDigestResults(acc, result) }
                .toSingle(SyncEvent3.WebSendAppDigestResponse(webSyncUpdates.toEmptyState()))
                .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    /**
     * The adapter first prepares the digest input for the component and transaction range.
     * observeOn then moves the computeAppDigest call inside map onto the computation scheduler.
     */
    override fun handleDigestComplete(action: SyncEvent2.DbRequestAppDigest): Single<SyncEvent3> {
        return collectionDatabaseSyncAdapter.computeAppDigestPrepareDbSingle(action.component, action.transactionRange)
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map<SyncEvent3> { info ->
                    SyncEvent3.DbRequestAppDigestComplete(collectionDatabaseSyncAdapter.computeAppDigest(info, action.transactionRange))
                }
                .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    /**
     * Uploads the change list the action carries, in chunks, through sendDataRequest. chunkCount
     * caps the number of items per request, and for lines tileCount also caps the summed tile
     * counts of one request.
     */
    override fun handleHttpError(action: SyncEvent2.WebSendAppData): Single<SyncEvent3> {
        val changes = action.dataList

        // chunkCount is resolved for this data list, while tileCount is read without any argument.
        val chunkCount = rocksteadyChunkedResources.getSyncDataListStringId(action.dataList)
        val tileCount = rocksteadyChunkedResources.getFormatStringId()

        val listOfChunkedWebCalls: List<Single<SyncEvent3>> = when (changes) {
            is SyncChanges.WaypointChanges -> {
                changes.changes.chunked(chunkCount) { chunk ->
                    sendDataRequest(
                            SyncChanges.WaypointChanges(chunk),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                    )
                }
            }
            is SyncChanges.CollectionChanges -> {
                changes.changes.chunked(chunkCount) { chunk ->
                    sendDataRequest(
                            SyncChanges.CollectionChanges(chunk),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                    )
                }
            }
            is SyncChanges.CollectionListChanges -> {
                changes.changes.chunked(chunkCount) { chunk ->
                    sendDataRequest(
                            SyncChanges.CollectionListChanges(chunk),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                    )
                }
            }
            is SyncChanges.LineChanges -> {
                // A new chunk starts once adding the line would exceed the tile or the line limit
                val upstreamChanges = ArrayList<List<SyncLine>>()
                var sameChunk = ArrayList<SyncLine>()
                var tilesInPipe = 0
                // Lines are sorted by SyncLineComparator before packing, so requests follow that
                // order rather than the input order. With tileCount 10, chunkCount 3 and sorted
                // tile counts 4, 5, 3, 12, 1: 4 and 5 fit together, adding 3 would make 12, so a
                // new chunk starts. The result is [4,5], [3], [12], [1].
                for (syncLine in changes.changes.sortedWith(SyncLineComparator<SyncLine>())) {
                    // The isNotEmpty guard means the first line of a chunk is always accepted,
                    // whatever its size. A single oversized line therefore gets a chunk of its own
                    // instead of producing an empty one.
                    if (sameChunk.isNotEmpty() &&
                            (syncLine.tileCount() + tilesInPipe > tileCount || sameChunk.size + 1 > chunkCount)) {
                        upstreamChanges.add(sameChunk)
                        sameChunk = ArrayList()
                        // The tile tally restarts with the new chunk, and the current line's tiles
                        // are added just below.
                        tilesInPipe = 0
                    }
                    sameChunk.add(syncLine)
                    tilesInPipe += syncLine.tileCount()
                }
                // Flushes the last, partly filled chunk. With no lines at all nothing is added and
                // no request is made.
                if (sameChunk.isNotEmpty()) {
                    upstreamChanges.add(sameChunk)
                }

                // Each packed group becomes one request that keeps the list's lineType and uses a
                // newly created service.
                upstreamChanges.map { lines ->
                    sendDataRequest(
                            SyncChanges.LineChanges(lines, changes.lineType),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                    )
                }
            }
            is SyncChanges.ContactChanges -> {
                changes.changes.chunked(chunkCount) { chunk ->
                    sendDataRequest(
                            SyncChanges.ContactChanges(chunk),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                    )
                }
            }
            is SyncChanges.InternalContactChanges -> {
                changes.changes.chunked(chunkCount) { chunk ->
                    sendDataRequest(
                            SyncChanges.InternalContactChanges(chunk),
                            exploreSyncServiceFactory.create(action.syncUrlAndToken.syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                    )
                }
            }
        }

        // mergeUploadResults concatenates validation warnings across successful chunks and keeps
        // the first non-success event. With no chunks, the default success for the list's
        // component is returned.
        return Single.concat(listOfChunkedWebCalls)
                .reduce { acc, result -> mergeUploadResults(acc, result) }
                .toSingle(SyncEvent3.WebSendDataResponseSuccess(changes.toSyncComponent()))
                .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    /**
     * Publishes None to the status relay at call time, before the returned Single is subscribed.
     * The chain then saves both transaction ids, reports termination with an empty description and
     * the action's validation warnings, runs collectionDatabaseDelegate.observeState and emits
     * IdleEvent. A failure at any step skips the remaining steps and yields an ErrorEvent.
     */
    override fun handleStop(action: SyncEvent2.DbFinishSync): Single<SyncEvent3> {
        syncStatusRelay.publish(SyncDirection.None)
        return collectionDatabaseSyncAdapter.saveTransactionIds(action.appTransactionId, action.webTransactionId)
                .andThen(
                        webSyncTerminationManager.terminate(
                                WebSyncTermination(action.customerId, WebSyncTermination.TerminationDescription.EmptyDescription, action.validationWarnings)
                        )
                )
                .andThen(collectionDatabaseDelegate.observeState())
                .toSingleDefault<SyncEvent3>(SyncEvent3.IdleEvent)
                .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    /**
     * Returns the result of syncLockService.acquireWebLock unchanged, and every call reaches the
     * lock service.
     */
    override fun isLoggedIn(): Boolean {
        return syncLockService.acquireWebLock()
    }

    /**
     * Wraps the adapter's stored transaction ids in DbPrepareForWebSyncResponse. Errors are not
     * converted here, so they reach the subscriber as errors.
     */
    override fun observeState(): Single<SyncEvent3> {
        return collectionDatabaseSyncAdapter.syncTransactionIdsSingle
                .map { transactionIds ->
                    SyncEvent3.DbPrepareForWebSyncResponse(transactionIds) as SyncEvent3
                }
    }

    /**
     * Returns the result of syncLockService.releaseWebLock unchanged.
     */
    override fun isSyncing(): Boolean {
        return syncLockService.releaseWebLock()
    }

    /**
     * Returns the supportedComponents list itself, not a copy.
     */
    override fun getChangedComponents(): List<SyncComponent> {
        return supportedComponents
    }

    /**
     * Returns the list captured at construction, which is the same list instance
     * getChangedComponents returns.
     */
    override fun getSyncComponents(): List<SyncComponent> {
        return syncComponents
    }

    /**
     * The whole body runs on Dispatchers.IO, where the adapter and account service calls are
     * awaited. When nothing is pending, it returns EmptyEvent without contacting the server.
     */
    override suspend fun requestWebSync(request: SyncEvent2.WebRequestLogSyncEvents): SyncEvent3 =
        withContext(Dispatchers.IO) {
            try {
                val synchronousExploreAccountService = exploreAccountServiceFactory.createService(
                        request.syncUrlAndToken.syncUrl)

                val pendingEvents = collectionDatabaseSyncAdapter.getCollectionDigestList().await()
                        .takeIf { it.isNotEmpty() }
                        ?: return@withContext SyncEvent3.EmptyEvent

                // If posting fails, control jumps to the catch before logging or removal, so the
                // pending rows stay for a later attempt.
                synchronousExploreAccountService.logSyncEvents(pendingEvents.map { it.toSyncEvent() }).await()

                // The events have been posted, so their local rows can be removed
                syncLogger.logEvents(pendingEvents)
                // Rows are removed by the uuids of the events just posted, so only events that
                // were sent are deleted.
                collectionDatabaseSyncAdapter.removeCollections(pendingEvents.map { it.uuid })
                SyncEvent3.EmptyEvent
            } catch (exception: Exception) {
                // Any Exception, whether from creating the service, from the adapter or from the
                // post, becomes an ErrorEvent instead of being thrown to the caller.
                SyncEvent3.ErrorEvent(exception)
            }
        }

    /**
     * Writes the change list to the database under the given transaction id and reports which
     * component finished.
     */
    fun syncDataListWithTransaction(
            syncDataList: SyncChanges,
            transactionId: Int
    ): Single<SyncEvent3> {
        val writeChanges = collectionDatabaseSyncAdapter.writeSyncDataToDb(syncDataList, transactionId)
        // Line changes report the component of their line type. Any kind not listed throws
        // IllegalStateException before a Single is returned.
        val completeEvent = when (syncDataList) {
            is SyncChanges.WaypointChanges -> SyncEvent3.DbWriteChangesComplete(SyncComponent.WAYPOINT)
            is SyncChanges.CollectionChanges -> SyncEvent3.DbWriteChangesComplete(SyncComponent.COLLECTION)
            is SyncChanges.CollectionListChanges -> SyncEvent3.DbWriteChangesComplete(SyncComponent.COLLECTION_LIST)
            is SyncChanges.LineChanges -> SyncEvent3.DbWriteChangesComplete(syncDataList.lineType.lineComponent)
            else -> throw IllegalStateException("Wrong data type.")
        }
        return writeChanges
                .toSingleDefault<SyncEvent3>(completeEvent)
                .onErrorReturn { SyncEvent3.ErrorEvent(it) }
    }

    /**
     * normalizeDigest runs first, so excluded collections are removed before the empty check and
     * before logging. A digest that ends up empty, for example because every collection update was
     * excluded, is answered locally with its empty state and no request is sent.
     */
    fun sendAppDigest(
            appDigest: SyncUpdates,
            exploreSyncService: WebSyncService,
            token: String
    ): Single<SyncEvent3> {
        val digest = appDigest.normalizeDigest()
        val result: Single<SyncEvent3> = if (digest.isEmptyChange()) {
            Single.just(SyncEvent3.WebSendAppDigestResponse(digest.toEmptyState()))
        } else {
            syncLogger.logSentDigest(digest)
            // Each sent kind publishes an Unknown-direction status for its category and sends its
            // change set to the matching service group. The reply passes through a transformer for
            // that kind, and the line transformer also receives the digest.
            when (digest) {
                is SyncUpdates.WaypointUpdates -> {
                    syncStatusRelay.publish(
                            SyncDirection.Unknown,
                            SyncCategory.Waypoint
                    )
                    exploreSyncService
                            .getMetaSync()
                            .sendDigest(digest.toWaypointChangeSet())
                            .compose(WaypointDigestTransformer())
                }
                is SyncUpdates.CollectionUpdates -> {
                    syncStatusRelay.publish(
                            SyncDirection.Unknown,
                            SyncCategory.Collection
                    )
                    exploreSyncService.getPartSync().sendDigest(digest.collectionToChangeSet()).compose(CollectionDigestTransformer())
                }
                is SyncUpdates.CollectionListUpdates -> {
                    syncStatusRelay.publish(
                            SyncDirection.Unknown,
                            SyncCategory.CollectionList
                    )
                    exploreSyncService.getCollectionList().sendDigest(digest.collectionListToChangeSet()).compose(CollectionListDigestTransformer())
                }
                is SyncUpdates.LineUpdates -> {
                    syncStatusRelay.publish(
                            SyncDirection.Unknown,
                            SyncCategory.Line
                    )
                    exploreSyncService.selectLineGroup(digest.lineType)
                            .sendDigest(digest.lineToChangeSet())
                            .compose(LineDigestTransformer(digest))
                }
                else -> {
                    Single.just(SyncEvent3.WebSendAppDigestResponse(digest.toEmptyState()))
                }
            }
        }
        // Errors from the request or from the transformer become an ErrorEvent.
        return result.onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    /**
     * Logs the digest response first, then builds a new service for syncUrl and downloads the
     * parts named by the digest's flag map from the group for that kind. Failures are first mapped
     * by ErrorToFailureMapper, and the outer onErrorReturn catches whatever still gets through.
     */
    fun sendDigestRequest(syncDigestResponse: SyncItemStates, syncUrl: HttpUrl): Single<SyncEvent3> {
        syncLogger.logDigestResponse(syncDigestResponse)

        val result: Single<SyncEvent3> = when (syncDigestResponse) {
            is SyncItemStates.WaypointItemStates -> {
                exploreSyncServiceFactory.create(syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                        .getMetaSync()
                        .downloadParts(syncDigestResponse.toWaypointFlagMap())
                        .map(WaypointPartsResultMapper()).onErrorReturn(ErrorToFailureMapper)
            }
            is SyncItemStates.CollectionItemStates -> {
                exploreSyncServiceFactory.create(syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                        .getPartSync()
                        .downloadParts(syncDigestResponse.toCollectionFlagMap())
                        .map(CollectionPartsResultMapper()).onErrorReturn(ErrorToFailureMapper)
            }
            is SyncItemStates.CollectionListItemStates -> {
                exploreSyncServiceFactory.create(syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                        .getCollectionList()
                        .downloadParts(syncDigestResponse.toCollectionListFlagMap())
                        .compose { upstream ->
                            upstream.map(WaypointSyncMapper(this))
                                    .onErrorReturn(ErrorToFailureMapper)
                        }
            }
            is SyncItemStates.LineItemStates -> {
                val exploreSyncService = exploreSyncServiceFactory
                        .create(syncUrl.toString(), exploreSyncServiceSerializationProvider.get())
                exploreSyncService.selectLineGroup(syncDigestResponse.lineType)
                        .downloadParts(syncDigestResponse.toLineFlagMap())
                        .map(LinePartsResultMapper(syncDigestResponse)).onErrorReturn(ErrorToFailureMapper)
            }
            else -> {
                // Only the four kinds above can be downloaded. Any other kind throws here
                // synchronously, outside both error handlers.
                throw IllegalStateException("Cannot ask for these types.")
            }
        }
        return result
                .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    /**
     * normalizeDataList strips excluded items from collection-list changes before the server-wants
     * log and the upload. Upload failures are mapped by ThrowableFailureMapper, unlike the
     * download side, which uses ErrorToFailureMapper.
     */
    fun sendDataRequest(
            dataList: SyncChanges,
            exploreSyncService: WebSyncService
    ): Single<SyncEvent3> {
        val changes = dataList.normalizeDataList()
        syncLogger.logServerWants(changes)
        val result: Single<SyncEvent3> = when (changes) {
            is SyncChanges.WaypointChanges -> {
                exploreSyncService.getMetaSync()
                        .uploadParts(changes.toWaypointTuples())
                        .compose { upstream ->
                            upstream.map(WaypointFetchMapper(this))
                                    .onErrorReturn(ThrowableFailureMapper)
                        }
            }
            is SyncChanges.CollectionChanges -> {
                exploreSyncService.getPartSync()
                        .uploadParts(changes.toCollectionTuples())
                        .compose { upstream ->
                            upstream.map(CollectionFetchMapper(this))
                                    .onErrorReturn(ThrowableFailureMapper)
                        }
            }
            is SyncChanges.CollectionListChanges -> {
                exploreSyncService.getCollectionList()
                        .uploadParts(changes.filterCollectionListEntries().toCollectionListTuples())
                        .compose { upstream ->
                            upstream.map(CollectionListFetchMapper(this))
                                    .onErrorReturn(ThrowableFailureMapper)
                        }
            }
            is SyncChanges.LineChanges -> {
                // Line uploads go to the group chosen by line type, and the whole reply stream is
                // passed through UpstreamTransformer together with the changes and this processor.
                exploreSyncService.selectLineGroup(changes.lineType)
                        // A line's unit id may be null (SyncLine takes it nullable).
                        .uploadParts(changes.toLineTuples() as WebIdWithPartsList<SyncRecord, UUID, UnitId>)
                        .compose(UpstreamTransformer(changes, this))
            }
            else -> {
                throw IllegalStateException("Cannot provide this type of data ${changes.javaClass}")
            }
        }

        return result
                .onErrorReturn { e -> SyncEvent3.ErrorEvent(e) }
    }

    /**
     * Builds a warning only when the status is HttpError.ErrorParsed and the parsed message is a
     * RocksteadySyncV2ErrorMessage; any other status or message gives null. Entities without a
     * failure code are dropped and repeats collapse, so codes A, null, A, B become the set {A, B}.
     */
    fun parseErrorMessage(httpClientResponse: HttpClientResponse<out Unit>): WebValidationWarning? {
        val httpError = httpClientResponse.status as? HttpError.ErrorParsed
        val parsedError = httpError?.parsedErrorMessage
        return if (parsedError is RocksteadySyncV2ErrorMessage) {
            val message = parsedError.message
            val entities = parsedError.entities
                    .mapNotNull { it.failureCode }
                    .toSet()
            WebValidationWarning(message, entities)
        } else {
            null
        }
    }

    /**
     * Keeps transactionHash and drops the changed entries whose uuid is an excluded collection id.
     * The result is a new model typed on the base DigestChange.
     */
    fun TalbeTraModel<out TalbeTraModel.DigestChange>.filterChangesResponse(): TalbeTraModel<TalbeTraModel.DigestChange> {
        return TalbeTraModel(changed.filterNot { isExcludedCollectionId(it.uuid) }, transactionHash)
    }

    /**
     * Ids and attributes are copied as they are; only each parts list is rebuilt.
     */
    fun WebIdWithPartsList<out CollectionState, out UnitId, out Unit>.filterCollectionListResponse(): WebIdWithPartsList<CollectionState, UnitId, Unit> {
        // Only entries that are CollectionState.CollectionSnapshot have excluded items removed.
        // Other entry kinds pass through as they are.
        return WebIdWithPartsList(changed.map { change ->
            WebIdWithParts(change.id, change.attribute, change.parts.map { entry ->
                if (entry is CollectionState.CollectionSnapshot) {
                    entry.copy(collections = entry.collections.filterNot { isExcludedItemId(it.uuid) })
                } else {
                    entry
                }
            })
        })
    }

    /**
     * Updates are checked by their id and deletes by the id value itself, so an excluded
     * collection appears in neither list of the sent digest.
     */
    fun SyncUpdates.CollectionUpdates.filterAppDigest(): SyncUpdates.CollectionUpdates {
        // Drop excluded collections from the digest
        return copy(
                updates = updates.filterNot { isExcludedCollectionId(it.id) },
                deletes = deletes.filterNot { isExcludedCollectionId(it) }
        )
    }

    /**
     * A list whose collections is null stays null. Otherwise it is replaced by a copy with the
     * excluded items removed.
     */
    fun SyncChanges.CollectionListChanges.filterCollectionListEntries(): SyncChanges.CollectionListChanges {
        // Drop excluded items from every collection of the lists
        return copy(changes = changes.map { collectionList ->
            val collection = collectionList.collections
            val filteredCollection = if (collection != null) {
                collection.copy(collections = collection.collections.filterNot { isExcludedItemId(it.uuid) })
            } else {
                null
            }
            collectionList.copy(collections = filteredCollection)
        })
    }

    /**
     * Only collection-list changes are altered; every other kind is returned as the same object.
     */
    fun SyncChanges.normalizeDataList(): SyncChanges {
        return when (this) {
            is SyncChanges.CollectionListChanges -> this.filterCollectionListEntries()
            else -> this
        }
    }

    /**
     * Only collection updates are filtered; every other kind is returned as the same object.
     */
    fun SyncUpdates.normalizeDigest(): SyncUpdates {
        return when (this) {
            is SyncUpdates.CollectionUpdates -> this.filterAppDigest()
            else -> this
        }
    }

    companion object {
        /**
         * Keeps the first event that is not DbWriteChangesComplete, because acc is replaced only
         * while it is still a completion and the result is not. For example, Complete then
         * Error(a) gives Error(a), and a later Error(b) leaves Error(a) in place.
         */
        private fun keepFirstFailure(
                acc: SyncEvent3,
                result: SyncEvent3
        ): SyncEvent3 {
            return if (acc is SyncEvent3.DbWriteChangesComplete && result !is SyncEvent3.DbWriteChangesComplete) result else acc
        }

        private fun mergeUploadResults(
                acc: SyncEvent3,
                result: SyncEvent3
        ): SyncEvent3 {
            // Once acc is a failure it never changes, so the first failing chunk wins.
            if (acc !is SyncEvent3.WebSendDataResponseSuccess) {
                return acc
            }
            return if (result is SyncEvent3.WebSendDataResponseSuccess) {
                // Takes the component from the later result and appends its warnings, so
                // Success([w1]) and Success([w2]) merge to a Success holding [w1, w2].
                SyncEvent3.WebSendDataResponseSuccess(result.component, acc.validationWarnings + result.validationWarnings)
            } else {
                result
            }
        }

        private fun mergeDigestResults(
                acc: SyncEvent3,
                result: SyncEvent3
        ): SyncEvent3 {
            // Two digest responses are merged through mergePartialState. Once acc is no longer a
            // digest response, every later result is ignored.
            val accDigest = acc as? SyncEvent3.WebSendAppDigestResponse
            val resultDigest = result as? SyncEvent3.WebSendAppDigestResponse
            return when {
                accDigest != null && resultDigest != null ->
                    SyncEvent3.WebSendAppDigestResponse(accDigest.syncDigestResponse.mergePartialState(resultDigest.syncDigestResponse))
                // A failed chunk replaces the merged response
                accDigest != null -> result
                else -> acc
            }
        }
    }
}
