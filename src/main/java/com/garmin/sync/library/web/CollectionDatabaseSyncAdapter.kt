/*
 * Reads and writes the local library database for the web sync of waypoints, collections,
 * collection lists and four line types. syncTransactionIdsSingle reads the stored transaction ids
 * and reserves the next CURRENT value. computeAppDigestPrepareDbSingle loads local rows for a
 * transaction range, and computeAppDigest turns them into a SyncUpdates digest. An incoming digest
 * goes through computeSyncChangeSingle, processSyncChange and processDigestUpdateDb, which pick
 * the parts to request, the parts whose transaction id is bumped and the deletes to store.
 * getSyncDataListSingle builds the parts to send, and writeSyncDataToDb merges received parts. The
 * transaction ids stored under the WEB, APP_FOR_WEB and CURRENT keys are the state kept between
 * passes.
 */
package com.garmin.sync.library.web

import com.garmin.explore.library.datastore.DeleteObjectType
import com.garmin.explore.library.datastore.LineType
import com.garmin.sync.SyncComponent
import com.garmin.sync.SyncLineType
import com.garmin.sync.TransactionKey
import com.garmin.sync.websync.DatabaseHelper
import com.garmin.explore.sync.websync.SyncDataComparision
import com.garmin.explore.sync.websync.SyncDigestComparison

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

import java.util.Date
import java.util.UUID

import app.library.entity.CollectionEditor
import app.library.entity.ActiveCollectionEntity
import app.library.entity.CollectionDao
import com.garmin.explore.library.database.CollectionDatabase
import app.library.entity.CollectionEntity
import app.library.entity.LibraryDao
import app.library.entity.CollectionListEntity
import app.library.entity.TagEntity
import app.library.entity.SyncEventDao
import app.library.entity.SyncEventEntity
import app.library.entity.CollectionWithTags
import app.library.entity.DeleteDao
import app.library.entity.DeleteEntity
import app.library.entity.LineDao
import app.library.entity.LineEntity
import app.library.entity.PartHistory
import app.library.entity.MarkUpdatedDao
import app.library.entity.TransactionValueStore
import app.library.entity.UnitIdDate
import app.library.entity.WaypointEntity
import app.library.entity.isLine
import app.library.entity.isPoint
import app.library.entity.toObjectReference
import app.library.entity.singleInTransaction
import app.library.entity.completableInTransaction
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import device.unit.UnitId
import app.core.sync.engine.digest.BumpPart
import com.garmin.explore.devicedefs.smart.CollectionChange
import app.sync.model.SyncCollectionPartsInfo
import app.sync.model.SyncCollectionListPartsInfo
import app.sync.model.SyncPartVersion
import app.sync.model.SyncLinePartsInfo
import app.sync.model.SyncChanges
import app.sync.model.SyncUpdates
import app.sync.model.SyncItemStates
import app.sync.model.SyncTransactionIds
import app.sync.model.SyncWaypointPartsInfo
import app.sync.model.LineDataPair
import app.sync.model.toStatsData
import app.sync.model.toPointsData
import app.sync.model.withName
import app.sync.model.withRemovedFromCollection
import app.core.sync.engine.digest.digestBaseDate
import app.core.sync.engine.digest.itemReference
import app.core.sync.engine.digest.toSyncActivePart
import app.core.sync.engine.digest.toSyncAssetTrackingPart
import app.core.sync.engine.digest.toSyncDataPart
import app.core.sync.engine.digest.toSyncDisplayPart
import app.core.sync.engine.digest.toSyncItemsPart
import app.core.sync.engine.digest.toSyncListItemsPart
import app.core.sync.engine.digest.toSyncMetadataPart
import app.core.sync.engine.digest.toSyncNotePart
import app.core.sync.engine.digest.toSyncSportPart
import app.core.sync.engine.digest.toSyncSummaryPart
import app.core.sync.engine.digest.withSyncedData
import app.core.sync.engine.digest.withSyncedNote
import app.core.sync.engine.digest.toDbCoordinateSystem
import logging.Logger2
import app.sync3.ItemUpdate
import app.sync3.SyncLocalChanges
import com.garmin.sync.parts.SyncCollectionPart
import sync.model.Annotation2
import sync.model.CollectionState
import sync.model.SyncRecord

import linedata.LineDataStore
import com.garmin.explore.sync.library.web.Display2Update
import com.garmin.explore.sync.library.web.LanviMexUpdate
import com.garmin.explore.sync.library.web.LineSyncUpdate
import com.garmin.explore.sync.library.web.PointsUpdate
import com.garmin.explore.sync.library.web.SportUpdate
import com.garmin.explore.sync.library.web.StatsUpdate
import com.garmin.explore.sync.library.web.SummaryUpdate
import com.garmin.explore.sync.library.web.SyncCollection
import com.garmin.explore.sync.library.web.SyncCollectionList
import com.garmin.explore.sync.library.web.SyncLine
import com.garmin.explore.sync.library.web.SyncWaypoint
import com.garmin.explore.sync.library.web.WaypointUpdate

/**
 * Local database synchronization adapter responsible for interacting with the local database
 * during the web synchronization process.
 *
 * @property[collectionDatabase] database in which reads and writes are run
 * @property[collectionDao] access to collections, waypoints, lines and collection objects
 * @property[collectionObjectDao] access to deleted objects
 * @property[pointDao] bumps transaction ids of waypoint and collection parts
 * @property[transactionDao] called to get and store transaction ids
 * @property[collectionListDao] access to active collections and collection list entries
 * @property[lineDao] access to lines of a line type
 * @property[digestProvider] stores the details of lines
 * @property[collectionSyncDao] access to the sync events waiting to be posted
 * @property[syncApi] used to update the time stamp of a collection
 * @property[logger] logger
 **/
class CollectionDatabaseSyncAdapter(
    private val collectionDatabase: CollectionDatabase,
    private val collectionDao: LibraryDao,
    private val collectionObjectDao: DeleteDao,
    private val pointDao: MarkUpdatedDao,
    private val transactionDao: TransactionValueStore,
    private val collectionListDao: CollectionDao,
    private val lineDao: LineDao,
    private val digestProvider: LineDataStore,
    private val collectionSyncDao: SyncEventDao,
    private val syncApi: CollectionEditor,
    private val logger: Logger2
) {
    /** Prefix of the log messages of this adapter */
    private val logPrefix = "[WEB]"

    /**
     * Within one database transaction, reads the WEB, APP_FOR_WEB and CURRENT values and stores
     * CURRENT + 1, blocking on the write so it finishes inside the same transaction block. Because
     * also returns the map read before the write, the emitted ids use the old CURRENT. Example:
     * WEB absent, APP_FOR_WEB 10 and CURRENT 41 give webMin 0, appMin 10 and appMax 41, and 42 is
     * stored. Missing keys count as 0, so the first increment stores 1.
     */
    val syncTransactionIdsSingle: Single<SyncTransactionIds> = collectionDatabase.singleInTransaction {
        transactionDao.getValues(TransactionKey.WEB, TransactionKey.APP_FOR_WEB, TransactionKey.CURRENT)
            .also { transactionDao.putValues(mapOf(TransactionKey.CURRENT to (it[TransactionKey.CURRENT] ?: 0) + 1)).blockingAwait() }
    }.map {
        SyncTransactionIds(
            webMin = it[TransactionKey.WEB] ?: 0,
            appMin = it[TransactionKey.APP_FOR_WEB] ?: 0,
            appMax = it[TransactionKey.CURRENT] ?: 0
        )
    }

    /**
     * Returns every stored sync event; no filter by uuid or transaction id is applied here.
     */
    fun getCollectionDigestList(): Single<List<SyncEventEntity>> = collectionSyncDao.getAllSyncEvents()

    /**
     * Deletes the stored sync events with the given uuids directly through the dao, outside any
     * collectionDatabase transaction.
     */
    fun removeCollections(uuids: List<UUID>) {
        collectionSyncDao.deleteByUuids(uuids)
    }

    /**
     * Stores received collection objects that point at waypoints. It keeps only those whose
     * taggedItem is found through getCollectionsByUuids and whose collection is found through
     * getCollectionsForUuids. Objects that fail either lookup are only logged, and one that fails
     * both appears in both debug messages. An empty input still makes both lookups and an
     * updateTags call with an empty list.
     */
    private fun reconcileWaypoints(waypoints: List<TagEntity>) {
        // Null rows are dropped from both lookup results; the first result may itself be null and
        // then counts as empty, while the second is used without orEmpty.
        val existingWaypointUuids = collectionDao.getCollectionsByUuids(waypoints.map { it.taggedItem }).orEmpty().mapNotNull { it?.uuid }
        val existingCollectionUuids =
            collectionDao.getCollectionsForUuids(waypoints.map { it.collection }).mapNotNull { it?.uuid }

        // Only objects whose waypoint and collection both exist are stored
        collectionDao.updateTags(waypoints.filter { it.taggedItem in existingWaypointUuids && it.collection in existingCollectionUuids })

        // These logs only report; this class does not retry or store the skipped objects anywhere
        // else.
        logger.logDebug(
            "{}: Missing collections: {}",
            logPrefix,
            waypoints.filter { it.collection !in existingCollectionUuids })
        logger.logDebug(
            "{}: Missing waypoints: {}",
            logPrefix,
            waypoints.filter { it.taggedItem !in existingWaypointUuids })
    }

    /**
     * Works like reconcileWaypoints for objects that point at lines: taggedItem uuids are checked
     * with getLinesByUuids, collections with getCollectionsForUuids, and only objects that pass
     * both checks reach updateTags.
     */
    private fun reconcileLines(lines: List<TagEntity>) {
        val existingLineUuids = collectionDao.getLinesByUuids(lines.map { it.taggedItem }).orEmpty().mapNotNull { it?.uuid }
        val existingCollectionUuids =
            collectionDao.getCollectionsForUuids(lines.map { it.collection }).mapNotNull { it?.uuid }

        // Only objects whose line and collection both exist are stored
        collectionDao.updateTags(lines.filter { it.taggedItem in existingLineUuids && it.collection in existingCollectionUuids })

        logger.logDebug(
            "{}: Missing collections: {}",
            logPrefix,
            lines.filter { it.collection !in existingCollectionUuids })
        logger.logDebug("{}: Missing lines: {}", logPrefix, lines.filter { it.taggedItem !in existingLineUuids })
    }

    /**
     * Loads the local changes of one sync component, with all reads for that component made inside
     * one database transaction. Waypoint, collection and collection list read their own tables,
     * and the four line components share computeAppDigestPrepareDbSingleForLineType. Any other
     * component throws IllegalStateException as soon as this method is called, before any Single
     * exists, rather than as an error signal of the returned Single.
     */
    fun computeAppDigestPrepareDbSingle(
        component: SyncComponent,
        transactionRange: LongRange
    ): Single<SyncLocalChanges> = when (component) {
        SyncComponent.WAYPOINT -> collectionDatabase.singleInTransaction<SyncLocalChanges> {
            // Unlike the other range queries, this one takes two bounds and receives endInclusive
            // + 1 as the second; for the range 10..20 it gets 10 and 21.
            val updates = collectionDao.getCollectionsInRange(
                transactionRange.start,
                transactionRange.endInclusive + 1L
            ).orEmpty().filterNotNull()
            // All point deletes are loaded regardless of their transaction id;
            // computeAppWaypointDigest later keeps only those inside the range.
            val deletes = collectionObjectDao.getAllDeletes(DeleteObjectType.POINT).orEmpty().filterNotNull()
            SyncLocalChanges.LocalDeletesAndPoints(deletes, updates)
        }
        SyncComponent.ROUTE -> computeAppDigestPrepareDbSingleForLineType(SyncLineType.ROUTE, transactionRange)
        SyncComponent.TRACK -> computeAppDigestPrepareDbSingleForLineType(SyncLineType.TRACK, transactionRange)
        SyncComponent.ACTIVITY -> computeAppDigestPrepareDbSingleForLineType(SyncLineType.ACTIVITY, transactionRange)
        SyncComponent.COURSE -> computeAppDigestPrepareDbSingleForLineType(SyncLineType.COURSE, transactionRange)
        // Loads all collection deletes, the collection records changed in the range and the uuids
        // returned by getObjectUuidsInRange. computeAppCollectionDigest treats those uuids as
        // collections whose objects part changed.
        SyncComponent.COLLECTION -> collectionDatabase.singleInTransaction<SyncLocalChanges> {
            SyncLocalChanges.LocalDeletesMetadataAndIds(
                collectionObjectDao.getAllDeletes(DeleteObjectType.COLLECTION).orEmpty().filterNotNull(),
                collectionDao.getCollectionRecordsInRange(transactionRange).orEmpty().filterNotNull(),
                collectionDao.getObjectUuidsInRange(transactionRange)
            )
        }
        // Reads the units' transaction history snapshot and history for the range; collection
        // lists have no deletes, so none are loaded.
        SyncComponent.COLLECTION_LIST -> collectionDatabase.singleInTransaction<SyncLocalChanges> {
            SyncLocalChanges.LocalCollectionDates(
                collectionListDao.getTransactionHistorySnapshot(transactionRange),
                collectionListDao.getTransactionHistory(transactionRange)
            )
        }
        else -> throw IllegalStateException("This sync component $component can't be processed here.")
    }

    /**
     * Loads the deletes of the line type's DeleteObjectType, without a range filter, and the lines
     * of that type whose transactions fall in the range, both in one database transaction. The
     * SyncLineType is carried in the result so computeAppLinesDigest can tag its output with it.
     */
    fun computeAppDigestPrepareDbSingleForLineType(
        lineType: SyncLineType,
        transactionRange: LongRange
    ): Single<SyncLocalChanges> {
        // Converted once, outside the transaction, and used for both the delete query and the line
        // query.
        val dbLineType = lineType.toLineType()
        return collectionDatabase.singleInTransaction<SyncLocalChanges> {
            SyncLocalChanges.LocalDeletesAndLines(
                collectionObjectDao.getAllDeletes(dbLineType.toDeleteObjectType()).orEmpty().filterNotNull(),
                lineDao.getLinesInTransactionRange(transactionRange, dbLineType),
                lineType
            )
        }
    }

    /**
     * The when has no else branch, so it covers every SyncLineType value. A new value must be
     * added here, and in the two inline mappings in computeSyncChangeSingle, before the code
     * compiles.
     */
    private fun SyncLineType.toLineType() = when (this) {
        SyncLineType.ACTIVITY -> LineType.ACTIVITY
        SyncLineType.ROUTE -> LineType.ROUTE
        SyncLineType.TRACK -> LineType.TRACK
        SyncLineType.COURSE -> LineType.COURSE
    }

    /**
     * Dispatches on the subtype produced by computeAppDigestPrepareDbSingle. The waypoint,
     * collection and line digests receive the range; the collection list digest does not take it.
     * Any other subtype throws IllegalStateException.
     */
    fun computeAppDigest(appDigestData: SyncLocalChanges, transactionRange: LongRange): SyncUpdates = when (appDigestData) {
        is SyncLocalChanges.LocalDeletesAndPoints -> computeAppWaypointDigest(
            transactionRange,
            appDigestData.localDeletes,
            appDigestData.localPoints
        )
        is SyncLocalChanges.LocalDeletesMetadataAndIds -> computeAppCollectionDigest(
            transactionRange,
            appDigestData.localDeletes,
            appDigestData.localMetadata,
            appDigestData.localObject
        )
        is SyncLocalChanges.LocalCollectionDates -> computeAppCollectionListDigest(
            appDigestData.activeCollectionUnitIdDates,
            appDigestData.collectionListUnitIdDates
        )
        is SyncLocalChanges.LocalDeletesAndLines -> computeAppLinesDigest(
            transactionRange,
            appDigestData.lineType,
            appDigestData.localLines,
            appDigestData.localDeletes
        )
        else -> throw IllegalStateException()
    }

    /**
     * Returns the time stamp only if the change is within the transaction range and its time stamp is != 0L.
     */
    private fun getTimeStampInRange(syncStamp: PartHistory, transactionRange: LongRange): Date? {
        // Example: with the range 10..20, a part history with transactionId 15 and a non-epoch
        // editDate yields that date. transactionId 21, or an editDate at the epoch, yields null,
        // which the digest builders treat as no change in the range.
        val timeStamp = syncStamp.editDate
        return if (syncStamp.transactionId.toLong() in transactionRange && syncStamp.editDate.time != 0L) timeStamp else null
    }

    /**
     * Builds the waypoint digest: each loaded waypoint gets a data version and a note version,
     * each dated only if that part changed within the range. Waypoints with neither part in range
     * are left out. Deletes are kept only when their transaction id is in the range and their type
     * is POINT, and only their uuids are sent.
     */
    fun computeAppWaypointDigest(
        transactionRange: LongRange,
        deletes: List<DeleteEntity>,
        updates: List<WaypointEntity>
    ): SyncUpdates {
        // The derived flag is copied even when the date is null, so a part outside the range still
        // carries its derived value.
        fun digestItem(waypoint: WaypointEntity, range: LongRange) = SyncWaypointPartsInfo(
            waypoint.uuid,
            SyncPartVersion(getTimeStampInRange(waypoint.dataPartHistory, range), waypoint.dataPartHistory.derived),
            SyncPartVersion(getTimeStampInRange(waypoint.notePartHistory, range), waypoint.notePartHistory.derived)
        )

        // Example: with the range 10..20, data changed in transaction 12 and note in transaction 5
        // give a data date and a null note date, and the item is kept. Data at 25 and note at 5
        // give two null dates, and the item is dropped.
        val digestData = updates.map { digestItem(it, transactionRange) }
            .filter { it.data.editDate != null || it.note.editDate != null }
        return SyncUpdates.WaypointUpdates(
            digestData,
            deletes.filter { it.transactionId.toLong() in transactionRange && it.objectType == DeleteObjectType.POINT }.map { it.uuid })
    }

    /**
     * Uses the same scheme as computeAppWaypointDigest over six line parts: points, summary,
     * stats, display, sport and lanviMex. A line is kept when any part has a date in range.
     * Deletes are kept when they are in range and have the DeleteObjectType of lineType.
     */
    fun computeAppLinesDigest(
        transactionRange: LongRange,
        lineType: SyncLineType,
        updates: List<LineEntity>,
        deletes: List<DeleteEntity>
    ): SyncUpdates {
        fun digestItem(line: LineEntity, range: LongRange) = SyncLinePartsInfo(
            line.uuid,
            SyncPartVersion(getTimeStampInRange(line.pointsPartHistory, range), line.pointsPartHistory.derived),
            SyncPartVersion(getTimeStampInRange(line.summaryPartHistory, range), line.summaryPartHistory.derived),
            SyncPartVersion(getTimeStampInRange(line.statsPartHistory, range), line.statsPartHistory.derived),
            SyncPartVersion(getTimeStampInRange(line.displayPartHistory, range), line.displayPartHistory.derived),
            SyncPartVersion(getTimeStampInRange(line.sportPartHistory, range), line.sportPartHistory.derived),
            SyncPartVersion(getTimeStampInRange(line.lanviMexPartHistory, range), line.lanviMexPartHistory.derived)
        )

        val digestData = updates.map { digestItem(it, transactionRange) }
            .filter {
                it.points.editDate != null || it.summary.editDate != null || it.stats.editDate != null ||
                    it.display.editDate != null || it.sport.editDate != null || it.lanviMex.editDate != null
            }
        return SyncUpdates.LineUpdates(
            digestData,
            deletes.filter {
                it.transactionId.toLong() in transactionRange && it.objectType == lineType.toLineType().toDeleteObjectType()
            }.map { it.uuid },
            lineType
        )
    }

    /**
     * Builds the collection digest from two sources. One is the metadata versions of the loaded
     * collection records; the other is the uuids in hasItemUpdateMap, whose objects part is dated
     * with the current time. A uuid in both gets both versions, and a uuid in only one gets a null
     * version for the other part. Metadata dates are not checked against the range here; the range
     * only filters collection deletes.
     */
    fun computeAppCollectionDigest(
        transactionRange: LongRange,
        deletes: List<DeleteEntity>,
        updates: List<CollectionEntity>,
        hasItemUpdateMap: Set<UUID>
    ): SyncUpdates {
        // If two records share a uuid, associate keeps the last one.
        val updateDataMap = updates.associate { it.uuid to SyncPartVersion(it.metadataPart.editDate, it.metadataPart.derived) }

        // Each call creates a new Date(), so objects parts carry the time the digest is built, not
        // a stored edit time, and two items may differ by a few milliseconds.
        fun digestItem(uuid: UUID) = SyncCollectionPartsInfo(
            uuid,
            SyncPartVersion(if (uuid in hasItemUpdateMap) Date() else null, false),
            updateDataMap[uuid] ?: SyncPartVersion(null, false)
        )

        // Example: A is only in updates with its metadata edited at time T, and B is only in
        // hasItemUpdateMap. A gets metadata T and a null objects date; B gets a null metadata date
        // and an objects date of now. The filter drops only items with both dates null.
        val digestData = (updateDataMap.keys + hasItemUpdateMap).map { digestItem(it) }
            .filter { it.metadata.editDate != null || it.objects.editDate != null }

        return SyncUpdates.CollectionUpdates(
            digestData,
            deletes.filter { it.transactionId.toLong() in transactionRange && it.objectType == DeleteObjectType.COLLECTION }.map { it.uuid }
        )
    }

    /**
     * Builds the collection list digest per unit. As computeAppDigest calls it, updates holds the
     * active collection dates and currentUpdate holds the collection list dates. Each unit in
     * either list gets exactly one entry, with a null version for a part whose list lacks it. No
     * deletes are produced.
     */
    fun computeAppCollectionListDigest(
        updates: List<UnitIdDate>,
        currentUpdate: List<UnitIdDate>
    ): SyncUpdates {
        // A unit listed more than once in updates keeps the date of its last row, because
        // associate overwrites earlier keys.
        val digestData = updates.associate { it.unitId to SyncPartVersion(it.date, false) }
        // The dates are grouped and then discarded: every unit present in currentUpdate gets the
        // same digestBaseDate() version, however many rows it has. Example: rows (U, d1) and (U,
        // d2) give one entry for U with digestBaseDate().
        val currentUpdateMap = currentUpdate.groupBy({ it.unitId }, { it.date })
            .mapValues { SyncPartVersion(digestBaseDate(), false) }

        fun digestItem(unitId: UnitId) = SyncCollectionListPartsInfo(
            unitId,
            currentUpdateMap[unitId] ?: SyncPartVersion(null, false),
            digestData[unitId] ?: SyncPartVersion(null, false)
        )

        // Units come from the union of both maps, so a unit found only in currentUpdate still
        // appears, with a null version for the part taken from updates.
        return SyncUpdates.CollectionListUpdates((digestData.keys + currentUpdateMap.keys).map { digestItem(it) }, emptyList())
    }

    /**
     * Compares one waypoint part of an incoming digest item with the same part of the local
     * waypoint. The incoming date and derived flag are passed first and the local ones second to
     * DatabaseHelper.makeDigestComparison. The builders then read the action: REQUEST_THEIRS
     * selects the part to be fetched, and BUMP_TRANSACTION_ID marks it for a transaction id bump.
     */
    fun computeWaypointPart(
        part: SyncWaypoint.SupportedPart,
        digestItem: SyncWaypointPartsInfo<UUID, SyncPartVersion>,
        waypoint: WaypointEntity
    ): SyncDigestComparison = when (part) {
        SyncWaypoint.SupportedPart.DATA -> DatabaseHelper.makeDigestComparison(
            digestItem.data.editDate,
            digestItem.data.derived,
            waypoint.dataPartHistory.editDate,
            waypoint.dataPartHistory.derived
        )
        SyncWaypoint.SupportedPart.NOTE -> DatabaseHelper.makeDigestComparison(
            digestItem.note.editDate,
            digestItem.note.derived,
            waypoint.notePartHistory.editDate,
            waypoint.notePartHistory.derived
        )
    }

    /**
     * Compares one collection part with the local collection. Metadata uses the local metadata
     * history; the objects part has no local date here, so it is compared against the epoch with
     * derived false.
     */
    fun compareCollectionPart(
        part: SyncCollection.SupportedPart,
        digestItem: SyncCollectionPartsInfo<UUID, SyncPartVersion>,
        collection: CollectionWithTags
    ): SyncDigestComparison = when (part) {
        SyncCollection.SupportedPart.METADATA -> DatabaseHelper.makeDigestComparison(
            digestItem.metadata.editDate,
            digestItem.metadata.derived,
            collection.collection.metadataPart.editDate,
            collection.collection.metadataPart.derived
        )
        SyncCollection.SupportedPart.OBJECTS -> DatabaseHelper.makeDigestComparison(
            digestItem.objects.editDate,
            digestItem.objects.derived,
            Date(0L),
            false
        )
    }

    /**
     * Compares one of the six line parts with the local line's part history; ASSET_TRACKING is
     * matched with the lanviMex fields on both sides.
     */
    fun compareLinePart(
        part: SyncLine.SupportedPart,
        digestItem: SyncLinePartsInfo<UUID, SyncPartVersion>,
        line: LineEntity
    ): SyncDigestComparison = when (part) {
        SyncLine.SupportedPart.POINTS -> DatabaseHelper.makeDigestComparison(
            digestItem.points.editDate,
            digestItem.points.derived,
            line.pointsPartHistory.editDate, line.pointsPartHistory.derived
        )
        SyncLine.SupportedPart.SUMMARY -> DatabaseHelper.makeDigestComparison(
            digestItem.summary.editDate,
            digestItem.summary.derived,
            line.summaryPartHistory.editDate, line.summaryPartHistory.derived
        )
        SyncLine.SupportedPart.STATS -> DatabaseHelper.makeDigestComparison(
            digestItem.stats.editDate,
            digestItem.stats.derived,
            line.statsPartHistory.editDate, line.statsPartHistory.derived
        )
        SyncLine.SupportedPart.DISPLAY -> DatabaseHelper.makeDigestComparison(
            digestItem.display.editDate,
            digestItem.display.derived,
            line.displayPartHistory.editDate, line.displayPartHistory.derived
        )
        SyncLine.SupportedPart.SPORT -> DatabaseHelper.makeDigestComparison(
            digestItem.sport.editDate,
            digestItem.sport.derived,
            line.sportPartHistory.editDate, line.sportPartHistory.derived
        )
        SyncLine.SupportedPart.ASSET_TRACKING -> DatabaseHelper.makeDigestComparison(
            digestItem.lanviMex.editDate,
            digestItem.lanviMex.derived,
            line.lanviMexPartHistory.editDate, line.lanviMexPartHistory.derived
        )
    }

    /**
     * Stores both ids with one putValues call, outside
     * collectionDatabase.completableInTransaction, unlike the read in syncTransactionIdsSingle.
     * These become the appMin and webMin that syncTransactionIdsSingle reads next.
     */
    fun saveTransactionIds(appForWebTransactionId: Long, webTransactionId: Long): Completable =
        transactionDao.putValues(
            mapOf(
                TransactionKey.APP_FOR_WEB to appForWebTransactionId,
                TransactionKey.WEB to webTransactionId
            )
        )

    /**
     * The update is deferred until the Completable is subscribed, but the default date is
     * evaluated when this method is called, so a late subscription still writes the call time.
     */
    fun updateCollectionTimestamp(uuid: UUID, date: Date = Date()): Completable =
        Completable.fromAction { syncApi.updatePointsPartImmediate(uuid, date) }

    /**
     * For an incoming digest, loads the local rows of its updated items and the local deletes of
     * the same object type among its deleted and updated uuids, and zips both into one SyncChange.
     * Update uuids are included in the delete query so that an item listed as updated but deleted
     * locally is found and later excluded. A null from an observe call throws
     * NullPointerException, and an unsupported digest type throws IllegalArgumentException, both
     * when this method is called.
     */
    fun computeSyncChangeSingle(syncDigest: SyncUpdates, currentTransactionId: Long): Single<SyncChange> =
        when (syncDigest) {
            is SyncUpdates.WaypointUpdates -> {
                val uuids = syncDigest.updates.map { it.id }
                Single.zip(
                    collectionDao.observeCollectionsByIds(uuids)!!.map { it.filterNotNull() },
                    collectionObjectDao.observeDeletes(syncDigest.deletes + uuids, DeleteObjectType.POINT)!!.map { it.filterNotNull() },
                    BiFunction<List<WaypointEntity>, List<DeleteEntity>, SyncChange> { updates, deletes ->
                        SyncChange.Waypoint(currentTransactionId, syncDigest, updates, deletes)
                    })
            }
            is SyncUpdates.CollectionUpdates -> {
                val uuids = syncDigest.updates.map { it.id }
                Single.zip(
                    collectionDao.observeObjectsByUuids(uuids)!!.map { it.filterNotNull() },
                    collectionObjectDao.observeDeletes(syncDigest.deletes + uuids, DeleteObjectType.COLLECTION)!!.map { it.filterNotNull() },
                    BiFunction<List<CollectionWithTags>, List<DeleteEntity>, SyncChange> { updates, deletes ->
                        SyncChange.Collection(currentTransactionId, syncDigest, updates, deletes)
                    })
            }
            is SyncUpdates.CollectionListUpdates -> {
                // Collection lists have no deletes, so only the list entries of the digest's units
                // are loaded; processSyncChange does not read them.
                val unitIds = syncDigest.updates.map { it.id }
                collectionListDao.observeCollectionListEntities(unitIds)
                    .map<SyncChange> { SyncChange.CollectionList(currentTransactionId, syncDigest, it) }
            }
            is SyncUpdates.LineUpdates -> {
                val uuids = syncDigest.updates.map { it.id }
                // The first mapping matches toLineType; the second picks, for each line type, the
                // DeleteObjectType of the same name.
                val dbLineType = when (syncDigest.lineType) {
                    SyncLineType.ACTIVITY -> LineType.ACTIVITY
                    SyncLineType.ROUTE -> LineType.ROUTE
                    SyncLineType.TRACK -> LineType.TRACK
                    SyncLineType.COURSE -> LineType.COURSE
                }
                val deleteObjectType = when (syncDigest.lineType) {
                    SyncLineType.ACTIVITY -> DeleteObjectType.ACTIVITY
                    SyncLineType.ROUTE -> DeleteObjectType.ROUTE
                    SyncLineType.TRACK -> DeleteObjectType.TRACK
                    SyncLineType.COURSE -> DeleteObjectType.COURSE
                }
                Single.zip(
                    lineDao.getLinesSingle(uuids, dbLineType),
                    collectionObjectDao.observeDeletes(syncDigest.deletes + uuids, deleteObjectType)!!.map { it.filterNotNull() },
                    BiFunction<List<LineEntity>, List<DeleteEntity>, SyncChange> { updates, deletes ->
                        SyncChange.Line(currentTransactionId, syncDigest, syncDigest.lineType, updates, deletes)
                    })
            }
            else -> throw IllegalArgumentException("Wrong type to be computed here.")
        }

    /**
     * Turns loaded local rows into a ProcessDigestComplete by calling the builder for the change's
     * subtype with its supported parts and transaction id. SyncChange is sealed, so the when needs
     * no else. The collection list case uses only the digest and ignores the loaded entries.
     */
    fun processSyncChange(change: SyncChange): ProcessDigestComplete {
        return when (change) {
            is SyncChange.Waypoint -> {
                buildWaypointSyncChange(
                    change.syncDigestUuid,
                    change.updates,
                    change.deletes,
                    change.supportedParts,
                    change.currentTransactionId
                )
            }
            is SyncChange.Collection -> {
                buildCollectionSyncChange(
                    change.syncDigestUuid,
                    change.updates,
                    change.deletes,
                    change.supportedParts,
                    change.currentTransactionId
                )
            }
            is SyncChange.CollectionList -> {
                buildCollectionListResult(change.syncDigest, change.currentTransactionId)
            }
            is SyncChange.Line -> {
                buildLineSyncChange(
                    change.syncDigest,
                    change.updates,
                    change.deletes,
                    change.supportedParts,
                    change.currentTransactionId
                )
            }
        }
    }

    /**
     * Applies a ProcessDigestComplete in one database transaction. It first bumps the transaction
     * id of the listed waypoint and collection parts, then stores the deletes by type. This method
     * writes only WaypointData, WaypointNote and CollectionMetadata bump parts; it does not read
     * other BumpPart subtypes in the list.
     */
    fun processDigestUpdateDb(result: ProcessDigestComplete): Completable {
        return collectionDatabase.completableInTransaction {
            // WaypointData uuids go to markActivitiesUpdated and WaypointNote uuids go to
            // markCoursesUpdated, both stamped with result.transactionId; each call receives its
            // list even when the list is empty.
            pointDao.markActivitiesUpdated(
                result.bumpParts.filterIsInstance<BumpPart.WaypointData>().map { it.uuid },
                result.transactionId
            )
            pointDao.markCoursesUpdated(
                result.bumpParts.filterIsInstance<BumpPart.WaypointNote>().map { it.uuid },
                result.transactionId
            )
            pointDao.markCollectionsUpdated(
                result.bumpParts.filterIsInstance<BumpPart.CollectionMetadata>().map { it.uuid },
                result.transactionId
            )

            // Groups delete uuids by object type. Example: deletes (POINT a), (ROUTE b) and (POINT
            // c) give POINT [a, c] and ROUTE [b].
            val deletedObjectUuids = result.deletes.groupBy { it.objectType }
                .mapValues { entry -> entry.value.map { it.uuid } }
            val deletedCollections = deletedObjectUuids[DeleteObjectType.COLLECTION] ?: listOf()
            val deletedWaypoints = deletedObjectUuids[DeleteObjectType.POINT] ?: listOf()
            val deletedActivities = deletedObjectUuids[DeleteObjectType.ACTIVITY] ?: listOf()
            val deletedRoutes = deletedObjectUuids[DeleteObjectType.ROUTE] ?: listOf()
            val deletedTracks = deletedObjectUuids[DeleteObjectType.TRACK] ?: listOf()

            // Each delete lies in exactly one group, so the five counts add up to the total only
            // when every delete has one of these five types; a delete of any other type throws.
            // This check runs after the three mark calls and before any delete call.
            if (deletedCollections.size + deletedWaypoints.size + deletedActivities.size + deletedRoutes.size + deletedTracks.size != result.deletes.size) {
                throw IllegalStateException("Unexpected DeleteObjectType in processDigestUpdateDb")
            }

            // Each type goes to its own dao call, and an empty list skips its call, so no delete
            // call receives an empty list.
            if (deletedWaypoints.isNotEmpty()) {
                collectionObjectDao.purgeDeletes(deletedWaypoints, result.transactionId)
            }
            if (deletedActivities.isNotEmpty()) {
                collectionObjectDao.deleteActivitiesImmediate(deletedActivities, result.transactionId)
            }
            if (deletedRoutes.isNotEmpty()) {
                collectionObjectDao.deleteCollectionsImmediate(deletedRoutes, result.transactionId)
            }
            if (deletedTracks.isNotEmpty()) {
                collectionObjectDao.clearDeletedObjects(deletedTracks, result.transactionId)
            }

            // Details of deleted lines are removed as well
            (deletedActivities + deletedRoutes + deletedTracks).forEach {
                // The stored line details of every deleted activity, route and track are removed
                // by uuid through the line data store, inside the same transaction block.
                digestProvider.delete(it)
            }

            // Collection deletes are applied last, after the point and line deletes.
            if (deletedCollections.isNotEmpty()) {
                collectionObjectDao.deleteObjectsImmediate(deletedCollections, result.transactionId)
            }
        }
    }

    /**
     * Builds the collection list result without a local comparison: for each unit, a part is
     * selected whenever the incoming digest gives it a non-null date. It produces no bump parts
     * and no deletes.
     */
    fun buildCollectionListResult(
        syncDigest: SyncUpdates.CollectionListUpdates,
        currentTransactionId: Long
    ): ProcessDigestComplete {
        return ProcessDigestComplete(SyncItemStates.CollectionListItemStates(syncDigest.updates.map {
            SyncCollectionListPartsInfo(
                it.id,
                it.collectionList.editDate != null, it.activeCollection.editDate != null
            )
        }), transactionId = currentTransactionId)
    }

    /**
     * Decides, for each incoming waypoint, which parts to request, which local parts to bump and
     * which incoming deletes to store. Items deleted locally or in the digest are dropped first;
     * items known locally are compared part by part, and items unknown locally are requested
     * whole. Example: the digest updates A, B and C and deletes C and D, B is deleted locally and
     * A is stored. Only A is compared, and C and D become new POINT deletes, since neither is
     * deleted locally.
     */
    fun buildWaypointSyncChange(
        syncDigest: SyncUpdates.WaypointUpdates,
        updates: List<WaypointEntity>,
        deletes: List<DeleteEntity>,
        supportedParts: Set<SyncWaypoint.SupportedPart>,
        currentTransactionId: Long
    ): ProcessDigestComplete {
        val deletedWaypointUuids = deletes.map { it.uuid }
        val localUpdatesMap = updates.associateBy { it.uuid }

        val remoteUpdatesMap = syncDigest.updates.associateBy { it.id }

        // Subtracting a list from a map removes those keys, so an item that is both updated and
        // deleted is treated as deleted.
        val allUpdateUuids = remoteUpdatesMap - deletedWaypointUuids - syncDigest.deletes

        val changeSet = allUpdateUuids.filterKeys {
            it in localUpdatesMap
        }.map { entry ->
            entry.key to supportedParts.associate {
                // The key passed filterKeys against localUpdatesMap, so this lookup finds a
                // waypoint.
                it to computeWaypointPart(it, entry.value, localUpdatesMap[entry.key]!!)
            }
        }.toMap()

        // Objects unknown locally are requested completely
        val requestAll = (allUpdateUuids.keys - localUpdatesMap.keys).map { SyncWaypointPartsInfo(it, true, true) }

        // A part is requested only when its comparison action is REQUEST_THEIRS. Items with no
        // requested part are dropped before the whole-item requests for unknown waypoints are
        // appended.
        val changeSelectionsLocal = changeSet.map {
            SyncWaypointPartsInfo(
                it.key,
                it.value[SyncWaypoint.SupportedPart.DATA]?.action == SyncDigestComparison.Action.REQUEST_THEIRS,
                it.value[SyncWaypoint.SupportedPart.NOTE]?.action == SyncDigestComparison.Action.REQUEST_THEIRS
            )
        }.filter { it.data || it.note }.plus(requestAll)

        // Collects, per waypoint, the parts whose action is BUMP_TRANSACTION_ID and turns each
        // into a BumpPart; a waypoint with both parts marked yields two entries.
        val changeSelectionsRemote: List<BumpPart> = changeSet.map { mapEntry ->
            mapEntry.key to mapEntry.value.filter { it.value.action == SyncDigestComparison.Action.BUMP_TRANSACTION_ID }.keys
        }.filter { it.second.isNotEmpty() }.flatMap { pair ->
            pair.second.map {
                when (it) {
                    SyncWaypoint.SupportedPart.DATA -> BumpPart.WaypointData(pair.first)
                    SyncWaypoint.SupportedPart.NOTE -> BumpPart.WaypointNote(pair.first)
                }
            }
        }

        return ProcessDigestComplete(
            SyncItemStates.WaypointItemStates(changeSelectionsLocal),
            changeSelectionsRemote,
            currentTransactionId,
            // Remote deletes that are not yet stored locally
            syncDigest.deletes.subtract(deletedWaypointUuids).map {
                DeleteEntity(DeleteObjectType.POINT, currentTransactionId.toInt(), it)
            }
        )
    }

    /**
     * Follows the same steps as buildWaypointSyncChange for collections, with metadata and objects
     * parts. SyncCollectionPartsInfo takes the objects flag before the metadata flag, as in
     * computeAppCollectionDigest.
     */
    fun buildCollectionSyncChange(
        syncDigest: SyncUpdates.CollectionUpdates,
        updates: List<CollectionWithTags>,
        deletes: List<DeleteEntity>,
        supportedParts: Set<SyncCollection.SupportedPart>,
        currentTransactionId: Long
    ): ProcessDigestComplete {
        val deletedCollectionUuids = deletes.map { it.uuid }
        val localUpdatesMap = updates.associateBy { it.collection.uuid }

        val remoteUpdatesMap = syncDigest.updates.associateBy { it.id }

        val allUpdateUuids = remoteUpdatesMap - deletedCollectionUuids - syncDigest.deletes

        val changeSet = allUpdateUuids.filterKeys {
            it in localUpdatesMap
        }.map { entry ->
            entry.key to supportedParts.associate {
                // The key passed filterKeys against localUpdatesMap, so this lookup finds a
                // collection.
                it to compareCollectionPart(
                    it,
                    entry.value,
                    localUpdatesMap[entry.key]!!
                )
            }
        }.toMap()

        // Objects unknown locally are requested completely
        val requestAll = (allUpdateUuids.keys - localUpdatesMap.keys).map { SyncCollectionPartsInfo(it, true, true) }

        val changeSelectionsLocal = changeSet.map {
            SyncCollectionPartsInfo(
                it.key,
                it.value[SyncCollection.SupportedPart.OBJECTS]?.action == SyncDigestComparison.Action.REQUEST_THEIRS,
                it.value[SyncCollection.SupportedPart.METADATA]?.action == SyncDigestComparison.Action.REQUEST_THEIRS
            )
        }.filter { it.metadata || it.objects }.plus(requestAll)

        // Only the metadata part can be bumped: an OBJECTS part marked BUMP_TRANSACTION_ID maps to
        // null and is dropped, and processDigestUpdateDb has no call for an objects part.
        val changeSelectionsRemote: List<BumpPart> = changeSet.map { mapEntry ->
            mapEntry.key to mapEntry.value.filter { it.value.action == SyncDigestComparison.Action.BUMP_TRANSACTION_ID }.keys
        }.filter { it.second.isNotEmpty() }.flatMap { pair ->
            pair.second.mapNotNull {
                when (it) {
                    SyncCollection.SupportedPart.METADATA -> BumpPart.CollectionMetadata(pair.first)
                    SyncCollection.SupportedPart.OBJECTS -> null
                }
            }
        }

        // The deletes are stored with type COLLECTION, the group that processDigestUpdateDb passes
        // to deleteObjectsImmediate.
        return ProcessDigestComplete(
            SyncItemStates.CollectionItemStates(changeSelectionsLocal),
            changeSelectionsRemote,
            currentTransactionId,
            syncDigest.deletes.subtract(deletedCollectionUuids).map {
                DeleteEntity(DeleteObjectType.COLLECTION, currentTransactionId.toInt(), it)
            }
        )
    }

    /**
     * Follows the same steps for lines over six parts. An unknown line is requested with all six
     * flags set. Each bumped part maps to its own BumpPart subtype, with STATS mapping to
     * BumpPart.TalbeRen. New deletes take the DeleteObjectType of the digest's line type.
     */
    fun buildLineSyncChange(
        syncDigest: SyncUpdates.LineUpdates,
        updates: List<LineEntity>,
        deletes: List<DeleteEntity>,
        supportedParts: Set<SyncLine.SupportedPart>,
        currentTransactionId: Long
    ): ProcessDigestComplete {
        val deletedLineUuids = deletes.map { it.uuid }
        val localUpdatesMap = updates.associateBy { it.uuid }

        val remoteUpdatesMap = syncDigest.updates.associateBy { it.id }

        val allUpdateUuids = remoteUpdatesMap - deletedLineUuids - syncDigest.deletes

        val changeSet = allUpdateUuids.filterKeys {
            it in localUpdatesMap
        }.map { entry ->
            entry.key to supportedParts.associate {
                it to compareLinePart(
                    it,
                    entry.value,
                    localUpdatesMap[entry.key]!!
                )
            }
        }.toMap()

        // Objects unknown locally are requested completely
        val requestAll = (allUpdateUuids.keys - localUpdatesMap.keys)
            .map { SyncLinePartsInfo(it, true, true, true, true, true, true) }

        val changeSelectionsLocal = changeSet.map {
            SyncLinePartsInfo(
                it.key,
                it.value[SyncLine.SupportedPart.POINTS]?.action == SyncDigestComparison.Action.REQUEST_THEIRS,
                it.value[SyncLine.SupportedPart.SUMMARY]?.action == SyncDigestComparison.Action.REQUEST_THEIRS,
                it.value[SyncLine.SupportedPart.STATS]?.action == SyncDigestComparison.Action.REQUEST_THEIRS,
                it.value[SyncLine.SupportedPart.DISPLAY]?.action == SyncDigestComparison.Action.REQUEST_THEIRS,
                it.value[SyncLine.SupportedPart.SPORT]?.action == SyncDigestComparison.Action.REQUEST_THEIRS,
                it.value[SyncLine.SupportedPart.ASSET_TRACKING]?.action == SyncDigestComparison.Action.REQUEST_THEIRS
            )
        }.filter { it.points || it.summary || it.stats || it.display || it.sport || it.lanviMex }
            .plus(requestAll)

        val changeSelectionsRemote: List<BumpPart> = changeSet.map { mapEntry ->
            mapEntry.key to mapEntry.value.filter { it.value.action == SyncDigestComparison.Action.BUMP_TRANSACTION_ID }.keys
        }.filter { it.second.isNotEmpty() }.flatMap { pair ->
            pair.second.map {
                when (it) {
                    SyncLine.SupportedPart.POINTS -> BumpPart.LinePoints(pair.first)
                    SyncLine.SupportedPart.SUMMARY -> BumpPart.LineSummary(pair.first)
                    SyncLine.SupportedPart.STATS -> BumpPart.TalbeRen(pair.first)
                    SyncLine.SupportedPart.DISPLAY -> BumpPart.LineDisplay(pair.first)
                    SyncLine.SupportedPart.SPORT -> BumpPart.LineSport(pair.first)
                    SyncLine.SupportedPart.ASSET_TRACKING -> BumpPart.LineLanviMex(pair.first)
                }
            }
        }

        return ProcessDigestComplete(
            SyncItemStates.LineItemStates(
                changeSelectionsLocal,
                syncDigest.lineType
            ),
            changeSelectionsRemote,
            currentTransactionId,
            syncDigest.deletes.subtract(deletedLineUuids).map {
                DeleteEntity(syncDigest.lineType.toLineType().toDeleteObjectType(), currentTransactionId.toInt(), it)
            }
        )
    }

    /**
     * Loads the local rows selected by an item states response and converts them into the parts to
     * send. Lines also need their stored details, which the line data store loads inside
     * Single.fromCallable, so the loads run when the zip is subscribed, not when this method is
     * called. An unsupported subtype throws IllegalStateException at call time.
     */
    fun getSyncDataListSingle(syncDigestResponse: SyncItemStates): Single<SyncChanges> =
        when (syncDigestResponse) {
            is SyncItemStates.WaypointItemStates -> collectionDao.observeCollectionsByIds(syncDigestResponse.items.map { it.id })!!
                .map { convertToSyncDataList(it.filterNotNull(), syncDigestResponse) }
            is SyncItemStates.CollectionItemStates -> collectionDao.observeObjectsByUuids(syncDigestResponse.items.map { it.id })!!
                .map { convertToSyncDataList(it.filterNotNull(), syncDigestResponse) }
            is SyncItemStates.CollectionListItemStates -> collectionListDao
                .observeCollectionsWithUnits(syncDigestResponse.items.map { it.id })
                .map { (entries, activeCollections) ->
                    convertToSyncDataList(entries, activeCollections, syncDigestResponse)
                }
            is SyncItemStates.LineItemStates -> {
                val uuids = syncDigestResponse.items.map { it.id }
                Single.zip(
                    lineDao.getLinesSingle(uuids, syncDigestResponse.lineType.toLineType()),
                    Single.fromCallable { uuids.associate { it to digestProvider.load(it) } },
                    BiFunction<List<LineEntity>, Map<UUID, LineData?>, SyncChanges> { lines, detailsByUuid ->
                        convertToSyncDataList(lines, detailsByUuid, syncDigestResponse)
                    })
            }
            else -> throw IllegalStateException()
        }

    /**
     * Merges one received annotation into a waypoint. A location annotation is compared with the
     * data part history and a text annotation with the note part history. On UPDATE, the matching
     * with-function applies the new values with the given transaction id and the flag is true. On
     * IGNORE, or for any other or null annotation, the waypoint is returned as is with false.
     */
    fun updateWaypointWithSyncPart(
        waypoint: WaypointEntity,
        part: Annotation2?,
        transactionId: Int
    ): ItemUpdate<WaypointEntity> {
        if (part is Annotation2.LocationAnnotation) {
            val comparision = DatabaseHelper.makeDataComparision(
                part.timeStamp,
                part.derived,
                waypoint.dataPartHistory.editDate,
                waypoint.dataPartHistory.derived
            )
            logger.logDebug("{}: Update Data of Point(uuid={}): {}", logPrefix, waypoint.uuid, comparision)
            return when (comparision.action) {
                // Missing fields fall back to defaults: createDate to the current time, name to an
                // empty string and iconIndex to 0.
                SyncDataComparision.Action.UPDATE -> ItemUpdate(
                    waypoint.withSyncedData(
                        part.timeStamp,
                        part.derived,
                        transactionId,
                        WaypointEntity.DataPart(
                            part.createDate ?: Date(),
                            part.elevation,
                            part.latitude,
                            part.longitude,
                            part.coordinateSystem.toDbCoordinateSystem(),
                            part.name ?: "",
                            part.iconIndex ?: 0
                        )
                    ), true)
                SyncDataComparision.Action.IGNORE -> ItemUpdate(waypoint, false)
            }
        } else if (part is Annotation2.TextAnnotation) {
            val comparision = DatabaseHelper.makeDataComparision(
                part.timeStamp,
                part.derived,
                waypoint.notePartHistory.editDate,
                waypoint.notePartHistory.derived
            )
            logger.logDebug("{}: Update Note of Point(uuid={}): {}", logPrefix, waypoint.uuid, comparision)
            return when (comparision.action) {
                SyncDataComparision.Action.UPDATE -> ItemUpdate(
                    waypoint.withSyncedNote(
                        part.timeStamp,
                        part.derived,
                        transactionId,
                        part.text ?: ""
                    ), true)
                SyncDataComparision.Action.IGNORE -> ItemUpdate(waypoint, false)
            }
        }
        return ItemUpdate(waypoint, false)
    }

    /**
     * Turns one received collection part into CollectionChange actions. A NamedItem part inserts
     * the collection when none exists locally, or renames it when the comparison returns UPDATE.
     * An Items part inserts objects unknown locally and updates local objects whose comparison
     * returns UPDATE. Local objects absent from the part are left untouched, and a null part or
     * any other subtype gives an empty list.
     */
    private fun updateCollectionSync(
        uuid: UUID,
        collection: CollectionWithTags?,
        part: SyncCollectionPart?,
        transactionId: Int
    ): List<CollectionChange> {
        return when (part) {
            is SyncCollectionPart.NamedItem -> {
                val change: CollectionChange? = if (collection == null) {
                    logger.logDebug("{}: Add Collection(uuid={})", logPrefix, uuid)
                    // A new collection gets the received name and a part history built from the
                    // received timestamp, the transaction id and the derived flag.
                    CollectionChange.InsertCollection(
                        CollectionEntity(uuid, part.name, PartHistory(part.timeStamp, transactionId, part.derived))
                    )
                } else {
                    val comparision = DatabaseHelper.makeDataComparision(
                        part.timeStamp,
                        part.derived,
                        collection.collection.metadataPart.editDate,
                        collection.collection.metadataPart.derived
                    )
                    logger.logDebug("{}: Update Collection(uuid={}) {}", logPrefix, uuid, comparision)
                    when (comparision.action) {
                        SyncDataComparision.Action.UPDATE -> CollectionChange.UpdateCollection(
                            collection.collection.withName(part.timeStamp, part.derived, transactionId, part.name)
                        )
                        SyncDataComparision.Action.IGNORE -> null
                    }
                }
                listOfNotNull(change)
            }
            is SyncCollectionPart.Items -> {
                logger.logDebug("{}: Update items for Collection(uuid={})", logPrefix, uuid)

                data class ItemComparison(
                    val comparison: SyncDataComparision,
                    val localObject: TagEntity,
                    val remoteItem: SyncCollectionPart.Items.ItemRecord
                )

                // Objects are matched by object reference, not by uuid alone; with no local
                // collection, every received item counts as new.
                val localObjects = collection?.tags?.associateBy { it.toObjectReference() } ?: emptyMap()
                val remoteItems = part.includedItems.associateBy { it.itemReference() }

                // Each new item is stored with the inverse of its included flag;
                // fromObjectReference may return null, and such items are skipped.
                val newObjects = (remoteItems - localObjects.keys).values.mapNotNull {
                    TagEntity.fromObjectReference(
                        uuid,
                        it.itemReference(),
                        PartHistory(it.timeStamp, transactionId, false),
                        !it.included
                    )
                }
                // Both sides of each object comparison use derived false. Example: a local object
                // edited at t1 and a received item at t2 are rewritten only on an UPDATE result,
                // taking t2, the transaction id and !included.
                val updatedObjects = remoteItems.map { (reference, item) ->
                    localObjects[reference]?.let { localObject ->
                        ItemComparison(
                            DatabaseHelper.makeDataComparision(item.timeStamp, false, localObject.info.part.editDate, false),
                            localObject,
                            item
                        )
                    }
                }.filterNotNull()
                    .filter { it.comparison.action == SyncDataComparision.Action.UPDATE }
                    .map { it.localObject.withRemovedFromCollection(it.remoteItem.timeStamp, transactionId, !it.remoteItem.included) }

                newObjects.map { CollectionChange.InsertObject(it) } + updatedObjects.map { CollectionChange.UpdateObject(it) }
            }
            else -> emptyList()
        }
    }

    /**
     * Returns the active collection entity to store for a unit, or null when nothing should
     * change. That is the case when no active part arrived, when it names no collection uuid, or
     * when the comparison with the local entity's history returns IGNORE. Without a local entity,
     * the local date is null and derived is false.
     */
    private fun updateActiveCollectionWithSync(
        activeCollection: ActiveCollectionEntity?,
        unitId: UnitId,
        part: CollectionState.ActiveCollection?,
        transactionId: Int
    ): ActiveCollectionEntity? {
        if (part == null) {
            return null
        }
        val newId = part.uuid ?: return null
        val comparisonResult =
            DatabaseHelper.makeDataComparision(
                part.timeStamp,
                part.derived,
                activeCollection?.partHistory?.editDate,
                activeCollection?.partHistory?.derived ?: false
            )

        logger.logDebug(
            "{}: Update ActiveCollectionEntity(uuid={}) {}",
            logPrefix,
            newId,
            comparisonResult
        )

        return when (comparisonResult.action) {
            SyncDataComparision.Action.UPDATE -> ActiveCollectionEntity(
                unitId,
                newId,
                PartHistory(part.timeStamp, transactionId, part.derived)
            )
            SyncDataComparision.Action.IGNORE -> null
        }
    }

    /**
     * Updates the collection list entries of one unit with the received items part.
     *
     * @param entries existing local entries of the unit
     * @param unitId unit the entries belong to
     * @param part received items part
     * @return entries to store
     */
    private fun updateWithSyncPart(
        entries: List<CollectionListEntity>,
        unitId: UnitId,
        part: CollectionState.CollectionSnapshot?,
        transactionId: Int
    ): List<CollectionListEntity> {
        // Local entries are keyed by collection uuid. An entry whose collection is not in the
        // snapshot is not returned, so it stays as stored.
        val itemMap = entries.associateBy { it.collection }

        // Each snapshot item is compared using the snapshot's own timestamp and derived flag, so
        // all items of one snapshot share the incoming date. Items whose comparison is IGNORE are
        // dropped by mapNotNull, and a null part yields an empty list.
        return part?.collections?.mapNotNull {
            updateCollectionListEntry(
                itemMap[it.uuid],
                unitId,
                part,
                it,
                transactionId
            )
        } ?: emptyList()
    }

    /**
     * When makeDataComparision returns UPDATE, returns a new entry for the unit and item that
     * stores !included and a history with the snapshot timestamp; on IGNORE it returns null.
     * Without a local entry, the local date is null and derived is false.
     */
    private fun updateCollectionListEntry(
        entry: CollectionListEntity?,
        unitId: UnitId,
        part: CollectionState.CollectionSnapshot,
        singleItem: CollectionState.CollectionSnapshot.CollectionItem,
        transactionId: Int
    ): CollectionListEntity? {
        val comparisonResult =
            DatabaseHelper.makeDataComparision(
                part.timeStamp,
                part.derived,
                entry?.metadataPart?.editDate,
                entry?.metadataPart?.derived ?: false
            )

        logger.logDebug(
            "{}: Update CollectionListEntity(uuid={}) {}",
            logPrefix,
            singleItem.uuid,
            comparisonResult
        )

        return when (comparisonResult.action) {
            SyncDataComparision.Action.UPDATE -> CollectionListEntity(
                singleItem.uuid,
                unitId,
                !singleItem.included,
                PartHistory(part.timeStamp, transactionId, part.derived)
            )
            SyncDataComparision.Action.IGNORE -> null
        }
    }

    /**
     * Merges one received line record into a line and its details. The local update function
     * compares the record with the matching part history and, on UPDATE, applies the record's
     * updater to the pair. The returned flag tells whether anything changed. A null record, or one
     * of an unlisted type, returns the pair unchanged with false.
     */
    fun updateLineWithSyncPart(
        lineUpdate: LineDataPair,
        part: SyncRecord?,
        transactionId: Int
    ): ItemUpdate<LineDataPair> {
        // current is never passed by the calls below, so it is always lineUpdate, and each call
        // compares and applies a single part.
        fun update(
            linePart: SyncRecord,
            syncInfo: PartHistory,
            current: LineDataPair = lineUpdate,
            applyPart: (LineDataPair, Date, Int) -> LineDataPair
        ): ItemUpdate<LineDataPair> {
            val comparision = DatabaseHelper.makeDataComparision(
                linePart.timeStamp,
                linePart.derived,
                syncInfo.editDate,
                syncInfo.derived
            )
            logger.logDebug("{}: Update {} of Line(uuid={}): {}", logPrefix, linePart, lineUpdate.lineEntity.uuid, comparision)
            return when (comparision.action) {
                // The updater receives the current pair together with the record's timestamp and
                // the transaction id.
                SyncDataComparision.Action.UPDATE -> ItemUpdate(applyPart(current, linePart.timeStamp, transactionId), true)
                SyncDataComparision.Action.IGNORE -> ItemUpdate(current, false)
            }
        }
        return when (part) {
            is SyncRecord.Points -> update(part, lineUpdate.lineEntity.pointsPartHistory, applyPart = PointsUpdate(part))
            is SyncRecord.Summary -> update(part, lineUpdate.lineEntity.summaryPartHistory, applyPart = SummaryUpdate(part))
            is SyncRecord.Stats -> update(part, lineUpdate.lineEntity.statsPartHistory, applyPart = StatsUpdate(part))
            is SyncRecord.Display2 -> update(part, lineUpdate.lineEntity.displayPartHistory, applyPart = Display2Update(part))
            is SyncRecord.Sport -> update(part, lineUpdate.lineEntity.sportPartHistory, applyPart = SportUpdate(part))
            is SyncRecord.LanviMex -> update(part, lineUpdate.lineEntity.lanviMexPartHistory, applyPart = LanviMexUpdate(part))
            else -> ItemUpdate(lineUpdate, false)
        }
    }

    /**
     * Builds outgoing waypoints from the loaded entities rather than from the selections, so a
     * selected uuid with no local waypoint produces nothing. Each part is filled only when its
     * selection flag is true.
     */
    private fun convertToSyncDataList(
        changeSet: List<WaypointEntity>,
        syncDigestResponse: SyncItemStates.WaypointItemStates
    ): SyncChanges {
        val dataFields = syncDigestResponse.items.associateBy { it.id }

        return SyncChanges.WaypointChanges(
            changeSet.map { waypoint ->
                val uuid = waypoint.uuid
                SyncWaypoint(
                    uuid,
                    if (dataFields[uuid]?.data == true) waypoint.toSyncDataPart() else null,
                    if (dataFields[uuid]?.note == true) waypoint.toSyncNotePart() else null
                )
            }
        )
    }

    /**
     * Works the same way for collections: items and metadata are filled per selection flag, and
     * selected uuids with no local collection are left out.
     */
    private fun convertToSyncDataList(
        changeSet: List<CollectionWithTags>,
        syncDigestResponse: SyncItemStates.CollectionItemStates
    ): SyncChanges {
        val selectionsUuids = syncDigestResponse.items.associateBy { it.id }

        return SyncChanges.CollectionChanges(changeSet.map { collection ->
            val uuid = collection.collection.uuid
            val metadata = if (selectionsUuids[uuid]?.metadata == true) {
                collection.collection.toSyncMetadataPart()
            } else {
                null
            }
            val items = if (selectionsUuids[uuid]?.objects == true) {
                collection.toSyncItemsPart()
            } else {
                null
            }
            SyncCollection(uuid, items, metadata)
        })
    }

    /**
     * Iterates the selections rather than the rows, so every selected unit yields an entry. A part
     * is null when it is not selected or the unit has no local rows, and all list entries of a
     * unit become one items part.
     */
    private fun convertToSyncDataList(
        changeSet: List<CollectionListEntity>,
        activeCollections: List<ActiveCollectionEntity>,
        syncDigestResponse: SyncItemStates.CollectionListItemStates
    ): SyncChanges {
        val itemsMap = changeSet.groupBy { it.unitId }
        val activesMap = activeCollections.associateBy { it.unitId }

        return SyncChanges.CollectionListChanges(syncDigestResponse.items.map { selection ->
            val items = if (selection.collectionList) {
                itemsMap[selection.id]?.toSyncListItemsPart()
            } else {
                null
            }
            val active = if (selection.activeCollection) {
                activesMap[selection.id]?.toSyncActivePart()
            } else {
                null
            }
            SyncCollectionList(selection.id, items, active)
        })
    }

    /**
     * Also iterates the selections, so a selected line with no local entity yields a SyncLine with
     * a null unitId and all parts null. Points and stats come from the stored details and are null
     * when the details or that part are missing; summary, display, sport and lanviMex come from
     * the entity.
     */
    private fun convertToSyncDataList(
        changeSet: List<LineEntity>,
        detailsByUuid: Map<UUID, LineData?>,
        syncDigestResponse: SyncItemStates.LineItemStates
    ): SyncChanges {
        val changeMap = changeSet.associateBy { it.uuid }

        return SyncChanges.LineChanges(syncDigestResponse.items.map { selection ->
            val line = changeMap[selection.id]
            val uuid = selection.id
            val unitId = line?.unitId
            val points = if (selection.points && line != null) {
                detailsByUuid[selection.id]?.takeIf { it.hasPointsPart() }?.pointsPart?.toPointsData(line.pointsPartHistory.derived, line.pointsPartHistory.editDate, "")
            } else {
                null
            }
            val summary = if (selection.summary && line != null) line.toSyncSummaryPart() else null
            val stats = if (selection.stats && line != null) {
                detailsByUuid[selection.id]?.takeIf { it.hasStatsPart() }?.statsPart?.toStatsData(line.statsPartHistory.derived, line.statsPartHistory.editDate)
            } else {
                null
            }
            val display = if (selection.display && line != null) line.toSyncDisplayPart() else null
            val sport = if (selection.sport && line != null) line.toSyncSportPart() else null
            val lanviMex = if (selection.lanviMex && line != null) line.toSyncAssetTrackingPart() else null
            SyncLine(uuid, unitId, points, summary, stats, display, sport, lanviMex)
        }, syncDigestResponse.lineType)
    }

    /**
     * Routes received changes to the writer for their subtype; any other subtype throws
     * IllegalStateException at call time.
     */
    fun writeSyncDataToDb(syncDataList: SyncChanges, transactionId: Int): Completable = when (syncDataList) {
        is SyncChanges.WaypointChanges -> writeWaypointSyncDataToDbCompletable(transactionId, syncDataList)
        is SyncChanges.CollectionChanges -> writeCollectionSyncDataToDbCompletable(transactionId, syncDataList)
        is SyncChanges.CollectionListChanges -> writeCollectionListSyncDataToDbCompletable(transactionId, syncDataList)
        is SyncChanges.LineChanges -> writeLineSyncDataToDbCompletable(transactionId, syncDataList)
        else -> throw IllegalStateException("Can't access contact datahase here.")
    }

    /**
     * Merges received collection list changes in one database transaction. For each unit, the
     * active collection and the list entries are compared with the local rows. Only results that
     * reference a collection existing in the database are saved, so entries for unknown
     * collections are dropped.
     */
    fun writeCollectionListSyncDataToDbCompletable(
        transactionId: Int,
        syncDataList: SyncChanges.CollectionListChanges
    ): Completable {
        // If two changes share a unit id, the last one wins.
        val syncChangesByUnitId = syncDataList.changes.associateBy { it.unitId }

        return collectionDatabase.completableInTransaction {
            // Loads the local list entries and active collections of the received units in one
            // call, destructured into two values.
            val (itemChanges, byUuids) = collectionListDao.getCollectionsWithUnits(syncChangesByUnitId.keys.toList())

            // All collection uuids go into a hash set, so each existence test in the filters below
            // is a set lookup.
            val allCollectionUuids = collectionDao.getAllCollections().mapNotNull { it?.uuid }.toHashSet()

            val changedIds = byUuids.associateBy { it.unitId }

            val localActiveSportItems = syncChangesByUnitId.mapNotNull {
                updateActiveCollectionWithSync(
                    changedIds[it.key], it.key, it.value.activeCollection, transactionId
                )
            }
            // Local entries are grouped by unit so each unit's update sees only its own entries; a
            // unit without local entries starts from an empty list.
            val localCollectionListItems = itemChanges
                .groupBy { it.unitId }
                .let { changes ->
                    syncChangesByUnitId.flatMap {
                        updateWithSyncPart(
                            changes[it.key] ?: listOf(),
                            it.key,
                            it.value.collections,
                            transactionId
                        )
                    }
                }

            // Only entries of existing collections are stored
            collectionListDao.saveCollectionListEntities(
                localCollectionListItems.filter { it.collection in allCollectionUuids }
            )
            // An active collection without a collection uuid, or with an unknown one, is not
            // stored.
            collectionListDao.insertUnits(localActiveSportItems.filter {
                val uuid = it.collection
                uuid != null && uuid in allCollectionUuids
            })
        }
    }

    /**
     * Merges received collections in one database transaction. Each collection's metadata and
     * objects parts become CollectionChange actions against its local state, which is loaded once
     * for both parts. Collections are inserted before objects are reconciled, so objects of a
     * collection added in the same batch pass the collection check in reconcileWaypoints and
     * reconcileLines.
     */
    fun writeCollectionSyncDataToDbCompletable(transactionId: Int, syncDataList: SyncChanges.CollectionChanges): Completable {
        val changesByUuid = syncDataList.changes.associateBy { it.uuid }

        return collectionDatabase.completableInTransaction {
            val changesMap = collectionDao.getObjectsByUuids(changesByUuid.keys.toList()).orEmpty().filterNotNull()
                .associateBy { it.collection.uuid }

            val syncActions = changesByUuid.map {
                val existingCollection = changesMap[it.key]
                updateCollectionSync(
                    it.key,
                    existingCollection,
                    it.value.metadataPart,
                    transactionId
                ) + updateCollectionSync(
                    it.key,
                    existingCollection,
                    it.value.objectsPart,
                    transactionId
                )
            }.flatten()

            val insertedCollections = syncActions.filterIsInstance<CollectionChange.InsertCollection>().map { it.collection }
            val updatedCollections = syncActions.filterIsInstance<CollectionChange.UpdateCollection>().map { it.collection }
            collectionDao.insertCollections(insertedCollections)
            collectionDao.deleteCollectionEntries(updatedCollections)

            // Inserted and updated objects are handled alike: both go through reconcileWaypoints
            // or reconcileLines, split by isPoint and isLine, and an object that is neither is not
            // stored.
            val insertedObjects = syncActions.filterIsInstance<CollectionChange.InsertObject>().map { it.collectionObject }
            val updatedObjects = syncActions.filterIsInstance<CollectionChange.UpdateObject>().map { it.collectionObject }
            reconcileWaypoints((insertedObjects + updatedObjects).filter { it.isPoint() })
            reconcileLines((insertedObjects + updatedObjects).filter { it.isLine() })
        }
    }

    /**
     * Merges received waypoints in one database transaction. Waypoints not found locally go
     * through the mapper with null and existing ones with their entity, and results the mapper
     * drops are not written. New and updated waypoints are written in two calls with the same
     * transaction id.
     */
    fun writeWaypointSyncDataToDbCompletable(transactionId: Int, syncDataList: SyncChanges.WaypointChanges): Completable {
        val changesByUuid = syncDataList.changes.associateBy { it.uuid }
        val changes = changesByUuid.keys.toList()
        // The data part is applied before the note part. The waypoint is written only if the data
        // or the note part changed it; otherwise it is dropped and null is returned.
        val mapper = WaypointUpdate(changesByUuid, this, transactionId)

        return collectionDatabase.completableInTransaction {
            val existingWaypoints = collectionDao.getCollectionsByUuids(changes).orEmpty().filterNotNull()
            val newWaypoints = changes.subtract(existingWaypoints.map { it.uuid }).mapNotNull { mapper(it, null) }
            val updatedWaypoints = existingWaypoints.mapNotNull { mapper(it.uuid, it) }
            collectionDao.updateCollectionsTransaction(newWaypoints, transactionId.toLong())
            collectionDao.updateCollectionsTransaction(updatedWaypoints, transactionId.toLong())
        }
    }

    /**
     * Merges received lines of one type in one database transaction. Each line is mapped together
     * with its stored details, which the line data store loads by uuid. The resulting details of
     * every new or updated line are saved before the entities are written.
     */
    fun writeLineSyncDataToDbCompletable(transactionId: Int, syncDataList: SyncChanges.LineChanges): Completable {
        val dbLineType = syncDataList.lineType.toLineType()

        val changesByUuid = syncDataList.changes.associateBy { it.uuid }
        val changes = changesByUuid.keys.toList()
        // The parts are applied in this order, each to the result of the previous one: points,
        // summary, stats, display, sport, lanviMex. A null part leaves the update unchanged.
        val mapper = LineSyncUpdate(dbLineType, changesByUuid, this, transactionId)

        return collectionDatabase.completableInTransaction {
            val existingLines = lineDao.getLinesByUuids(changes, dbLineType)
            // Uuids not found for this line type count as new and are mapped with a null entity.
            val newLines = changes.subtract(existingLines.map { it.uuid })
                .mapNotNull { mapper(it, null, digestProvider.load(it)) }
            val updatedLines = existingLines.mapNotNull { mapper(it.uuid, it, digestProvider.load(it.uuid)) }

            (newLines + updatedLines).map { it.lineEntity.uuid to it.lineDataProto }.forEach { (uuid, details) ->
                digestProvider.save(uuid, details)
            }

            collectionDao.updateLinesTransaction(newLines.map { it.lineEntity }, transactionId.toLong())
            collectionDao.updateLinesTransaction(updatedLines.map { it.lineEntity }, transactionId.toLong())
        }
    }

    /**
     * Holds the local rows loaded for one incoming digest, with one subtype per digest kind.
     * supportedParts defaults to every part of its kind, so callers that do not pass it compare
     * all parts.
     */
    sealed class SyncChange {
        data class Waypoint(
            val currentTransactionId: Long,
            val syncDigestUuid: SyncUpdates.WaypointUpdates,
            val updates: List<WaypointEntity>,
            val deletes: List<DeleteEntity>,
            val supportedParts: Set<SyncWaypoint.SupportedPart> = SyncWaypoint.SupportedPart.values().toSet()
        ) : SyncChange()

        data class Collection(
            val currentTransactionId: Long,
            val syncDigestUuid: SyncUpdates.CollectionUpdates,
            val updates: List<CollectionWithTags>,
            val deletes: List<DeleteEntity>,
            val supportedParts: Set<SyncCollection.SupportedPart> = SyncCollection.SupportedPart.values().toSet()
        ) : SyncChange()

        data class CollectionList(
            val currentTransactionId: Long,
            val syncDigest: SyncUpdates.CollectionListUpdates,
            val updates: List<CollectionListEntity>,
            val supportedParts: Set<SyncCollectionList.SupportedPart> = SyncCollectionList.SupportedPart.values().toSet()
        ) : SyncChange()

        /**
         * The line type is carried twice, once inside the digest and once as lineType;
         * computeSyncChangeSingle fills both from the digest.
         */
        data class Line(
            val currentTransactionId: Long,
            val syncDigest: SyncUpdates.LineUpdates,
            val lineType: SyncLineType,
            val updates: List<LineEntity>,
            val deletes: List<DeleteEntity>,
            val supportedParts: Set<SyncLine.SupportedPart> = SyncLine.SupportedPart.values().toSet()
        ) : SyncChange()
    }

    /**
     * Holds the result of comparing a digest: the item states that tell which parts to fetch, the
     * parts whose local transaction id is bumped, the transaction id used for stamping, and the
     * incoming deletes not yet stored locally. processDigestUpdateDb consumes the bumps and the
     * deletes.
     */
    data class ProcessDigestComplete(
        val syncDigestResponse: SyncItemStates,
        val bumpParts: List<BumpPart> = emptyList(),
        val transactionId: Long,
        val deletes: List<DeleteEntity> = emptyList()
    )
}
