package com.garmin.sync.library.web

import com.garmin.explore.library.datastore.DeleteObjectType
import com.garmin.explore.library.datastore.LineType
import com.garmin.sync.SyncComponent
import com.garmin.sync.SyncLineType
import com.garmin.sync.TransactionKey
import com.garmin.sync.parts.SyncCollectionPart
import com.garmin.sync.websync.DatabaseHelper
import com.garmin.explore.sync.websync.SyncDataComparision
import com.garmin.explore.sync.websync.SyncDigestComparison

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

import java.util.Date
import java.util.UUID

import explore.sync2.SyncApi
import app.core.api.sync.updateCollectionTimeStamp
import app.library.entity.ActiveCollectionEntity
import app.library.entity.CollectionDao
import com.garmin.explore.library.database.CollectionDatabase
import app.core.library.data.db.CollectionDigestData
import app.library.entity.CollectionEntity
import app.core.library.data.db.CollectionListDao
import app.core.library.data.db.CollectionListDigestData
import app.library.entity.CollectionListEntity
import app.core.library.data.db.CollectionObjectEntity
import collection.database.CollectionSyncDao
import app.core.library.data.db.CollectionWithObjects
import app.library.entity.DeleteDao
import app.library.entity.DeleteEntity
import app.coordinates.repo.LineDao
import app.library.entity.LineEntity
import app.core.library.data.db.SyncInfo
import app.core.library.data.db.TransactionBumpDao
import app.core.library.data.db.TransactionDao
import app.library.entity.WaypointEntity
import app.core.library.data.db.isLineObject
import app.core.library.data.db.isWaypointObject
import app.sync.model.objectReference
import app.core.library.data.db.single
import app.core.library.data.db.withTransaction
import app.core.library.lines.details.LineDetails
import device.unit.UnitId
import app.core.sync.SyncStamp
import app.core.sync.engine.digest.BumpPart
import com.garmin.explore.devicedefs.smart.CollectionChange
import app.core.sync.engine.digest.CollectionDigestItem
import app.core.sync.engine.digest.CollectionListDigestItem
import app.core.sync.engine.digest.DigestEntry
import app.core.sync.engine.digest.LineDigestItem
import app.core.sync.engine.digest.LineUpdate
import app.core.sync.engine.digest.SyncDataList
import app.core.sync.engine.digest.SyncDigest
import app.core.sync.engine.digest.SyncDigestResponse
import app.sync.model.SyncTransactionIds
import app.core.sync.engine.digest.WaypointDigestItem
import app.core.sync.engine.digest.digestBaseDate
import app.core.sync.engine.digest.itemReference
import app.sync.model.toPointsPart
import app.sync.model.toStatsPart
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
import app.core.sync.engine.digest.withAssetTracking
import app.core.sync.engine.digest.withDisplay
import app.core.sync.engine.digest.withPoints
import app.sync.model.withSport
import app.core.sync.engine.digest.withStats
import app.core.sync.engine.digest.withSummary
import app.core.sync.engine.digest.withSyncedData
import app.core.sync.engine.digest.withSyncedNote
import app.core.sync.engine.digest.withUpdatedMetadata
import app.core.sync.engine.digest.withUpdatedState
import app.sync.model.toDbCoordinateSystem
import app.core.sync.logging.SyncLogger
import app.core.sync.model.AppDigestData
import app.core.sync.model.PartUpdate
import app.core.sync.parts.SyncCollectionListPart
import app.core.sync.parts.SyncLinePart
import app.core.sync.parts.SyncWaypointPart

import linestore.LineDetailsStore
import com.garmin.explore.sync.library.web.SyncCollection
import com.garmin.explore.sync.library.web.SyncCollectionList
import com.garmin.explore.sync.library.web.SyncLine
import com.garmin.explore.sync.library.web.SyncWaypoint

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
 * @property[collectionSyncDao] access to the collection digest data
 * @property[syncApi] used to update the time stamp of a collection
 * @property[logger] logger
 **/
class CollectionDatabaseSyncAdapter(
    private val collectionDatabase: CollectionDatabase,
    private val collectionDao: CollectionDao,
    private val collectionObjectDao: DeleteDao,
    private val pointDao: TransactionBumpDao,
    private val transactionDao: TransactionDao,
    private val collectionListDao: CollectionListDao,
    private val lineDao: LineDao,
    private val digestProvider: LineDetailsStore,
    private val collectionSyncDao: CollectionSyncDao,
    private val syncApi: SyncApi,
    private val logger: SyncLogger
) {
    /** Prefix of the log messages of this adapter */
    private val logPrefix = "[WEB]"

    val syncTransactionIdsSingle: Single<SyncTransactionIds> = collectionDatabase.single {
        transactionDao.getTransactionIds(TransactionKey.WEB, TransactionKey.APP_FOR_WEB, TransactionKey.CURRENT)
            .also { transactionDao.getNextTransactionId(TransactionKey.CURRENT) }
    }.map {
        // A key with no stored id counts as 0.
        SyncTransactionIds(
            it[TransactionKey.WEB] ?: 0,
            it[TransactionKey.APP_FOR_WEB] ?: 0,
            it[TransactionKey.CURRENT] ?: 0
        )
    }

    fun getCollectionDigestList(): Single<List<CollectionDigestData>> = collectionSyncDao.getCollectionDigestData()

    fun removeCollections(uuids: List<UUID>) {
        collectionSyncDao.removeAll(uuids)
    }

    /**
     * Objects are stored only when both the waypoint and its collection exist. The rest are logged
     * and skipped, not queued.
     */
    private fun reconcileWaypoints(waypoints: List<CollectionObjectEntity>) {
        val existingWaypointUuids = collectionDao.getPoints(waypoints.map { it.objectUuid }).map { it.uuid }
        val existingCollectionUuids =
            collectionDao.getCollections(waypoints.map { it.collectionUuid }).map { it.uuid }

        // Only objects whose waypoint and collection both exist are stored
        collectionDao.insertCollectionObjects(waypoints.filter { it.objectUuid in existingWaypointUuids && it.collectionUuid in existingCollectionUuids })

        logger.debug(
            "{}: Missing collections: {}",
            logPrefix,
            waypoints.filter { it.collectionUuid !in existingCollectionUuids })
        logger.debug(
            "{}: Missing waypoints: {}",
            logPrefix,
            waypoints.filter { it.objectUuid !in existingWaypointUuids })
    }

    /**
     * Objects are stored only when both the line and its collection exist. The rest are logged and
     * skipped, not queued.
     */
    private fun reconcileLines(lines: List<CollectionObjectEntity>) {
        val existingLineUuids = collectionDao.getLinesByUuids(lines.map { it.objectUuid }).map { it.uuid }
        val existingCollectionUuids =
            collectionDao.getCollections(lines.map { it.collectionUuid }).map { it.uuid }

        // Only objects whose line and collection both exist are stored
        collectionDao.insertCollectionObjects(lines.filter { it.objectUuid in existingLineUuids && it.collectionUuid in existingCollectionUuids })

        logger.debug(
            "{}: Missing collections: {}",
            logPrefix,
            lines.filter { it.collectionUuid !in existingCollectionUuids })
        logger.debug("{}: Missing lines: {}", logPrefix, lines.filter { it.objectUuid !in existingLineUuids })
    }

    /**
     * Reads the local changes of one component within the transaction range. Components other than
     * these six throw.
     */
    fun computeAppDigestPrepareDbSingle(
        component: SyncComponent,
        transactionRange: LongRange
    ): Single<out AppDigestData> = when (component) {
        SyncComponent.WAYPOINT -> collectionDatabase.single {
            val updates = collectionDao.getWaypointsInTransactionRange(
                transactionRange.start,
                transactionRange.endInclusive + 1L
            )
            val deletes = collectionObjectDao.getDeletes(DeleteObjectType.POINT)
            AppDigestData.Waypoint(deletes, updates)
        }
        SyncComponent.ROUTE -> computeAppDigestPrepareDbSingleForLineType(SyncLineType.ROUTE, transactionRange)
        SyncComponent.TRACK -> computeAppDigestPrepareDbSingleForLineType(SyncLineType.TRACK, transactionRange)
        SyncComponent.ACTIVITY -> computeAppDigestPrepareDbSingleForLineType(SyncLineType.ACTIVITY, transactionRange)
        SyncComponent.COLLECTION -> collectionDatabase.single {
            AppDigestData.Collection(
                collectionObjectDao.getDeletes(DeleteObjectType.COLLECTION),
                collectionDao.getCollectionsInRange(transactionRange),
                collectionDao.getCollectionUuidsWithObjectUpdates(transactionRange)
            )
        }
        SyncComponent.COLLECTION_LIST -> collectionDatabase.single {
            AppDigestData.CollectionList(
                collectionListDao.getActiveCollectionDigests(transactionRange),
                collectionListDao.getCollectionListDigests(transactionRange)
            )
        }
        else -> throw IllegalStateException("This sync component $component can't be processed here.")
    }

    /**
     * Reads the deletes of the line type's delete object type, plus the lines of that type changed
     * in the range.
     */
    fun computeAppDigestPrepareDbSingleForLineType(
        lineType: SyncLineType,
        transactionRange: LongRange
    ): Single<AppDigestData.Line> {
        val dbLineType = lineType.toLineType()
        return collectionDatabase.single {
            AppDigestData.Line(
                collectionObjectDao.getDeletes(dbLineType.toDeleteObjectType()),
                lineDao.getLinesInRange(transactionRange, dbLineType),
                lineType
            )
        }
    }

    private fun SyncLineType.toLineType() = when (this) {
        SyncLineType.ACTIVITY -> LineType.ACTIVITY
        SyncLineType.ROUTE -> LineType.ROUTE
        SyncLineType.TRACK -> LineType.TRACK
    }

    private fun LineType.toDeleteObjectType() = when (this) {
        LineType.ROUTE -> DeleteObjectType.ROUTE
        LineType.TRACK -> DeleteObjectType.TRACK
        LineType.ACTIVITY -> DeleteObjectType.ACTIVITY
        LineType.CURRENT_RECORDING -> DeleteObjectType.CURRENT_RECORDING
        LineType.NAVIGATION -> DeleteObjectType.NAVIGATION
    }

    fun computeAppDigest(appDigestData: AppDigestData, transactionRange: LongRange): SyncDigest = when (appDigestData) {
        is AppDigestData.Waypoint -> computeAppWaypointDigest(
            transactionRange,
            appDigestData.deletes,
            appDigestData.updates
        )
        is AppDigestData.Collection -> computeAppCollectionDigest(
            transactionRange,
            appDigestData.deletes,
            appDigestData.updates,
            appDigestData.collectionUuidsWithObjectUpdates
        )
        is AppDigestData.CollectionList -> computeAppCollectionListDigest(
            appDigestData.activeCollections,
            appDigestData.listEntries
        )
        is AppDigestData.Line -> computeAppLinesDigest(
            transactionRange,
            appDigestData.lineType,
            appDigestData.updates,
            appDigestData.deletes
        )
        else -> throw IllegalStateException()
    }

    /**
     * Returns the time stamp only if the change is within the transaction range and its time stamp is != 0L.
     */
    private fun getTimeStampInRange(syncStamp: SyncStamp, transactionRange: LongRange): Date? {
        val timeStamp = syncStamp.timeStamp
        // For example, with range 5..9, a stamp with transactionId 7 and a non-zero time is
        // returned. A stamp with transactionId 10, or one whose time is 0 ms, gives null and is
        // left out of the digest.
        return if (syncStamp.transactionId in transactionRange && syncStamp.timeStamp.time != 0L) timeStamp else null
    }

    fun computeAppWaypointDigest(
        transactionRange: LongRange,
        deletes: List<DeleteEntity>,
        updates: List<WaypointEntity>
    ): SyncDigest {
        fun digestItem(waypoint: WaypointEntity, range: LongRange) = WaypointDigestItem(
            waypoint.uuid,
            DigestEntry(getTimeStampInRange(waypoint.dataSyncInfo, range), waypoint.dataSyncInfo.deleted),
            DigestEntry(getTimeStampInRange(waypoint.noteSyncInfo, range), waypoint.dataSyncInfo.deleted)
        )

        val digestData = updates.map { digestItem(it, transactionRange) }
            .filter { it.data.timeStamp != null || it.note.timeStamp != null }
        return SyncDigest.Waypoint(
            digestData,
            deletes.filter { it.transactionId in transactionRange && it.type == DeleteObjectType.POINT }.map { it.uuid })
    }

    fun computeAppLinesDigest(
        transactionRange: LongRange,
        lineType: SyncLineType,
        updates: List<LineEntity>,
        deletes: List<DeleteEntity>
    ): SyncDigest {
        fun digestItem(line: LineEntity, range: LongRange) = LineDigestItem(
            line.uuid,
            DigestEntry(getTimeStampInRange(line.pointsSyncInfo, range), line.pointsSyncInfo.deleted),
            DigestEntry(getTimeStampInRange(line.summarySyncInfo, range), line.summarySyncInfo.deleted),
            DigestEntry(getTimeStampInRange(line.statsSyncInfo, range), line.statsSyncInfo.deleted),
            DigestEntry(getTimeStampInRange(line.displaySyncInfo, range), line.displaySyncInfo.deleted),
            DigestEntry(getTimeStampInRange(line.sportSyncInfo, range), line.sportSyncInfo.deleted),
            DigestEntry(getTimeStampInRange(line.lanviMexSyncInfo, range), line.lanviMexSyncInfo.deleted)
        )

        val digestData = updates.map { digestItem(it, transactionRange) }
            .filter {
                it.points.timeStamp != null || it.summary.timeStamp != null || it.stats.timeStamp != null ||
                    it.display.timeStamp != null || it.sport.timeStamp != null
            }
        return SyncDigest.Line(
            digestData,
            deletes.filter {
                it.transactionId in transactionRange && it.type == lineType.toLineType().deleteObjectType
            }.map { it.uuid },
            lineType
        )
    }

    fun computeAppCollectionDigest(
        transactionRange: LongRange,
        deletes: List<DeleteEntity>,
        updates: List<CollectionEntity>,
        hasItemUpdateMap: Set<UUID>
    ): SyncDigest {
        // Unlike waypoints and lines, no range check is done here. The updates already come from
        // getCollectionsInRange.
        val updateDataMap = updates.associate { it.uuid to DigestEntry(it.syncInfo.timeStamp, it.syncInfo.deleted) }

        fun digestItem(uuid: UUID) = CollectionDigestItem(
            uuid,
            DigestEntry(if (uuid in hasItemUpdateMap) Date() else null, false),
            updateDataMap[uuid] ?: DigestEntry(null, false)
        )

        // The digest covers collections whose metadata changed and collections with only object
        // changes, each uuid once.
        val digestData = (updateDataMap.keys + hasItemUpdateMap).map { digestItem(it) }
            .filter { it.metadata.timeStamp != null || it.objects.timeStamp != null }

        return SyncDigest.Collection(
            digestData,
            deletes.filter { it.transactionId in transactionRange && it.type == DeleteObjectType.COLLECTION }.map { it.uuid }
        )
    }

    fun computeAppCollectionListDigest(
        updates: List<CollectionListDigestData>,
        currentUpdate: List<CollectionListDigestData>
    ): SyncDigest {
        val digestData = updates.associate { it.unitId to DigestEntry(it.timeStamp, false) }
        // The grouped time stamps are dropped: every unit with at least one list entry in the
        // range gets exactly one entry with digestBaseDate(). For example, three changed entries
        // of one unit become a single items entry for that unit.
        val currentUpdateMap = currentUpdate.groupBy({ it.unitId }, { it.timeStamp })
            .mapValues { DigestEntry(digestBaseDate(), false) }

        // The items entry comes from the list entries (currentUpdate) and the active entry from
        // the active collection digests (updates). A unit that appears in only one of the two gets
        // a null time stamp for the other.
        fun digestItem(unitId: UnitId) = CollectionListDigestItem(
            unitId,
            currentUpdateMap[unitId] ?: DigestEntry(null, false),
            digestData[unitId] ?: DigestEntry(null, false)
        )

        // Collection lists have no deletes in the digest.
        return SyncDigest.CollectionList((digestData.keys + currentUpdateMap.keys).map { digestItem(it) }, emptyList())
    }

    fun computeWaypointPart(
        part: SyncWaypoint.SupportedPart,
        digestItem: WaypointDigestItem<UUID, DigestEntry>,
        waypoint: WaypointEntity
    ): SyncDigestComparison = when (part) {
        SyncWaypoint.SupportedPart.DATA -> DatabaseHelper.compareDigest(
            digestItem.data.timeStamp,
            digestItem.data.deleted,
            waypoint.dataSyncInfo.timeStamp,
            waypoint.dataSyncInfo.deleted
        )
        SyncWaypoint.SupportedPart.NOTE -> DatabaseHelper.compareDigest(
            digestItem.note.timeStamp,
            digestItem.note.deleted,
            waypoint.noteSyncInfo.timeStamp,
            waypoint.noteSyncInfo.deleted
        )
    }

    fun compareCollectionPart(
        part: SyncCollection.SupportedPart,
        digestItem: CollectionDigestItem<UUID, DigestEntry>,
        collection: CollectionWithObjects
    ): SyncDigestComparison = when (part) {
        SyncCollection.SupportedPart.METADATA -> DatabaseHelper.compareDigest(
            digestItem.metadata.timeStamp,
            digestItem.metadata.deleted,
            collection.collection.syncInfo.timeStamp,
            collection.collection.syncInfo.deleted
        )
        SyncCollection.SupportedPart.OBJECTS -> DatabaseHelper.compareDigest(
            digestItem.objects.timeStamp,
            digestItem.objects.deleted,
            Date(0L),
            false
        )
    }

    fun compareLinePart(
        part: SyncLine.SupportedPart,
        digestItem: LineDigestItem<UUID, DigestEntry>,
        line: LineEntity
    ): SyncDigestComparison = when (part) {
        SyncLine.SupportedPart.POINTS -> DatabaseHelper.compareDigest(
            digestItem.points.timeStamp,
            digestItem.points.deleted,
            line.pointsSyncInfo.timeStamp, line.pointsSyncInfo.deleted
        )
        SyncLine.SupportedPart.SUMMARY -> DatabaseHelper.compareDigest(
            digestItem.summary.timeStamp,
            digestItem.summary.deleted,
            line.summarySyncInfo.timeStamp, line.summarySyncInfo.deleted
        )
        SyncLine.SupportedPart.STATS -> DatabaseHelper.compareDigest(
            digestItem.stats.timeStamp,
            digestItem.stats.deleted,
            line.statsSyncInfo.timeStamp, line.statsSyncInfo.deleted
        )
        SyncLine.SupportedPart.DISPLAY -> DatabaseHelper.compareDigest(
            digestItem.display.timeStamp,
            digestItem.display.deleted,
            line.displaySyncInfo.timeStamp, line.displaySyncInfo.deleted
        )
        SyncLine.SupportedPart.SPORT -> DatabaseHelper.compareDigest(
            digestItem.sport.timeStamp,
            digestItem.sport.deleted,
            line.sportSyncInfo.timeStamp, line.sportSyncInfo.deleted
        )
        SyncLine.SupportedPart.ASSET_TRACKING -> DatabaseHelper.compareDigest(
            digestItem.lanviMex.timeStamp,
            digestItem.lanviMex.deleted,
            line.lanviMexSyncInfo.timeStamp, line.lanviMexSyncInfo.deleted
        )
    }

    fun saveTransactionIds(appForWebTransactionId: Long, webTransactionId: Long): Completable =
        transactionDao.setTransactionIds(
            mapOf(
                TransactionKey.APP_FOR_WEB to appForWebTransactionId,
                TransactionKey.WEB to webTransactionId
            )
        )

    fun updateCollectionTimestamp(uuid: UUID, date: Date = Date()): Completable =
        syncApi.updateCollectionTimeStamp(uuid, date)

    /**
     * Combines the remote digest with the matching local entities and local delete records.
     * Lookups that can run at once are zipped.
     */
    fun computeSyncChangeSingle(syncDigest: SyncDigest, currentTransactionId: Long): Single<SyncChange> =
        when (syncDigest) {
            is SyncDigest.Waypoint -> {
                val uuids = syncDigest.items.map { it.uuid }
                Single.zip(
                    collectionDao.getWaypointsSingle(uuids),
                    collectionObjectDao.getDeletesSingle(syncDigest.deletes + uuids, DeleteObjectType.POINT),
                    BiFunction<List<WaypointEntity>, List<DeleteEntity>, SyncChange> { updates, deletes ->
                        SyncChange.Waypoint(currentTransactionId, syncDigest, updates, deletes)
                    })
            }
            is SyncDigest.Collection -> {
                val uuids = syncDigest.items.map { it.uuid }
                Single.zip(
                    collectionDao.getCollectionsSingle(uuids),
                    collectionObjectDao.getDeletesSingle(syncDigest.deletes + uuids, DeleteObjectType.COLLECTION),
                    BiFunction<List<CollectionWithObjects>, List<DeleteEntity>, SyncChange> { updates, deletes ->
                        SyncChange.Collection(currentTransactionId, syncDigest, updates, deletes)
                    })
            }
            is SyncDigest.CollectionList -> {
                val unitIds = syncDigest.items.map { it.unitId }
                collectionListDao.collectionListEntriesSingle(unitIds)
                    .map<SyncChange> { SyncChange.CollectionList(currentTransactionId, syncDigest, it) }
            }
            is SyncDigest.Line -> {
                val uuids = syncDigest.items.map { it.uuid }
                val dbLineType = when (syncDigest.lineType) {
                    SyncLineType.ACTIVITY -> LineType.ACTIVITY
                    SyncLineType.ROUTE -> LineType.ROUTE
                    SyncLineType.TRACK -> LineType.TRACK
                }
                val deleteObjectType = when (syncDigest.lineType) {
                    SyncLineType.ACTIVITY -> DeleteObjectType.ACTIVITY
                    SyncLineType.ROUTE -> DeleteObjectType.ROUTE
                    SyncLineType.TRACK -> DeleteObjectType.TRACK
                }
                Single.zip(
                    lineDao.getLinesSingle(uuids, dbLineType),
                    collectionObjectDao.getDeletesSingle(syncDigest.deletes + uuids, deleteObjectType),
                    BiFunction<List<LineEntity>, List<DeleteEntity>, SyncChange> { updates, deletes ->
                        SyncChange.Line(currentTransactionId, syncDigest, syncDigest.lineType, updates, deletes)
                    })
            }
            else -> throw IllegalArgumentException("Wrong type to be computed here.")
        }

    /**
     * Turns a fetched change into the parts to request, the parts to bump and the deletes to
     * store. For collection lists, the local entries are not used.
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
     * Runs the bumps first and then the deletes in one database transaction. Line details are
     * removed for deleted activities, routes and tracks, and collections are deleted after their
     * waypoints and lines.
     */
    fun processDigestUpdateDb(result: ProcessDigestComplete): Completable {
        return collectionDatabase.withTransaction {
            pointDao.bumpWaypointData(
                result.bumpParts.filterIsInstance<BumpPart.WaypointData>().map { it.uuid },
                result.transactionId
            )
            pointDao.bumpWaypointNote(
                result.bumpParts.filterIsInstance<BumpPart.WaypointNote>().map { it.uuid },
                result.transactionId
            )
            pointDao.bumpCollectionMetadata(
                result.bumpParts.filterIsInstance<BumpPart.CollectionMetadata>().map { it.uuid },
                result.transactionId
            )

            val deletedObjectUuids = result.deletes.groupBy { it.type }
                .mapValues { entry -> entry.value.map { it.uuid } }
            val deletedCollections = deletedObjectUuids[DeleteObjectType.COLLECTION] ?: listOf()
            val deletedWaypoints = deletedObjectUuids[DeleteObjectType.POINT] ?: listOf()
            val deletedActivities = deletedObjectUuids[DeleteObjectType.ACTIVITY] ?: listOf()
            val deletedRoutes = deletedObjectUuids[DeleteObjectType.ROUTE] ?: listOf()
            val deletedTracks = deletedObjectUuids[DeleteObjectType.TRACK] ?: listOf()

            // Every delete must be a collection, point, activity, route or track; any other type,
            // for example CURRENT_RECORDING or NAVIGATION, makes the counts differ and throws
            // inside the transaction instead of being skipped without notice.
            if (deletedCollections.size + deletedWaypoints.size + deletedActivities.size + deletedRoutes.size + deletedTracks.size != result.deletes.size) {
                throw IllegalStateException("Unexpected DeleteObjectType in processDigestUpdateDb")
            }

            if (deletedWaypoints.isNotEmpty()) {
                collectionObjectDao.deletePoints(deletedWaypoints, result.transactionId)
            }
            if (deletedActivities.isNotEmpty()) {
                collectionObjectDao.deleteActivities(deletedActivities, result.transactionId)
            }
            if (deletedRoutes.isNotEmpty()) {
                collectionObjectDao.deleteRoutes(deletedRoutes, result.transactionId)
            }
            if (deletedTracks.isNotEmpty()) {
                collectionObjectDao.deleteTracks(deletedTracks, result.transactionId)
            }

            // Details of deleted lines are removed as well
            (deletedActivities + deletedRoutes + deletedTracks).forEach {
                digestProvider.removeDetails(it)
            }

            if (deletedCollections.isNotEmpty()) {
                collectionObjectDao.deleteCollections(deletedCollections, result.transactionId)
            }
        }
    }

    fun buildCollectionListResult(
        syncDigest: SyncDigest.CollectionList,
        currentTransactionId: Long
    ): ProcessDigestComplete {
        return ProcessDigestComplete(SyncDigestResponse.CollectionList(syncDigest.items.map {
            CollectionListDigestItem(
                it.unitId,
                it.items.timeStamp != null, it.active.timeStamp != null
            )
        }), transactionId = currentTransactionId)
    }

    fun buildWaypointSyncChange(
        syncDigest: SyncDigest.Waypoint,
        updates: List<WaypointEntity>,
        deletes: List<DeleteEntity>,
        supportedParts: Set<SyncWaypoint.SupportedPart>,
        currentTransactionId: Long
    ): ProcessDigestComplete {
        val deletedWaypointUuids = deletes.map { it.uuid }
        val localUpdatesMap = updates.associateBy { it.uuid }

        val remoteUpdatesMap = syncDigest.items.associateBy { it.uuid }

        // Subtracting a list of uuids from the map removes entries with those keys. Remote items
        // that have a local delete record, or that the remote side deletes itself, are not
        // compared at all.
        val allUpdateUuids = remoteUpdatesMap - deletedWaypointUuids - syncDigest.deletes

        val changeSet = allUpdateUuids.filterKeys {
            it in localUpdatesMap
        }.map { entry ->
            entry.key to supportedParts.associate {
                // The !! can't fail here, because filterKeys kept only uuids present in
                // localUpdatesMap.
                it to computeWaypointPart(it, entry.value, localUpdatesMap[entry.key]!!)
            }
        }.toMap()

        // Objects unknown locally are requested completely
        val requestAll = (allUpdateUuids.keys - localUpdatesMap.keys).map { WaypointDigestItem(it, true, true) }

        val changeSelectionsLocal = changeSet.map {
            WaypointDigestItem(
                it.key,
                it.value[SyncWaypoint.SupportedPart.DATA]?.action == SyncDigestComparison.Action.REQUEST_THEIRS,
                it.value[SyncWaypoint.SupportedPart.NOTE]?.action == SyncDigestComparison.Action.REQUEST_THEIRS
            )
        }.filter { it.data || it.note }.plus(requestAll)

        // Parts whose comparison says BUMP_TRANSACTION_ID become bump entries.
        // processDigestUpdateDb later stamps them with the current transaction id.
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
            SyncDigestResponse.Waypoint(changeSelectionsLocal),
            changeSelectionsRemote,
            currentTransactionId,
            // Remote deletes that are not yet stored locally
            syncDigest.deletes.subtract(deletedWaypointUuids).map {
                // Only remote deletes without a local delete record are returned. They are stored
                // under the current transaction id, which DeleteEntity takes as an Int, so the id
                // is expected to fit in Int.
                DeleteEntity(DeleteObjectType.POINT, currentTransactionId.toInt(), it)
            }
        )
    }

    fun buildCollectionSyncChange(
        syncDigest: SyncDigest.Collection,
        updates: List<CollectionWithObjects>,
        deletes: List<DeleteEntity>,
        supportedParts: Set<SyncCollection.SupportedPart>,
        currentTransactionId: Long
    ): ProcessDigestComplete {
        val deletedCollectionUuids = deletes.map { it.uuid }
        val localUpdatesMap = updates.associateBy { it.collection.uuid }

        val remoteUpdatesMap = syncDigest.items.associateBy { it.uuid }

        val allUpdateUuids = remoteUpdatesMap - deletedCollectionUuids - syncDigest.deletes

        val changeSet = allUpdateUuids.filterKeys {
            it in localUpdatesMap
        }.map { entry ->
            entry.key to supportedParts.associate {
                it to compareCollectionPart(
                    it,
                    entry.value,
                    localUpdatesMap[entry.key]!!
                )
            }
        }.toMap()

        // Objects unknown locally are requested completely
        val requestAll = (allUpdateUuids.keys - localUpdatesMap.keys).map { CollectionDigestItem(it, true, true) }

        val changeSelectionsLocal = changeSet.map {
            CollectionDigestItem(
                it.key,
                it.value[SyncCollection.SupportedPart.OBJECTS]?.action == SyncDigestComparison.Action.REQUEST_THEIRS,
                it.value[SyncCollection.SupportedPart.METADATA]?.action == SyncDigestComparison.Action.REQUEST_THEIRS
            )
        }.filter { it.metadata || it.objects }.plus(requestAll)

        val changeSelectionsRemote: List<BumpPart> = changeSet.map { mapEntry ->
            mapEntry.key to mapEntry.value.filter { it.value.action == SyncDigestComparison.Action.BUMP_TRANSACTION_ID }.keys
        }.filter { it.second.isNotEmpty() }.flatMap { pair ->
            pair.second.mapNotNull {
                when (it) {
                    SyncCollection.SupportedPart.METADATA -> BumpPart.CollectionMetadata(pair.first)
                    // No bump type exists for the objects part, so a BUMP_TRANSACTION_ID result
                    // for OBJECTS yields no bump entry.
                    SyncCollection.SupportedPart.OBJECTS -> null
                }
            }
        }

        return ProcessDigestComplete(
            SyncDigestResponse.Collection(changeSelectionsLocal),
            changeSelectionsRemote,
            currentTransactionId,
            syncDigest.deletes.subtract(deletedCollectionUuids).map {
                DeleteEntity(DeleteObjectType.COLLECTION, currentTransactionId.toInt(), it)
            }
        )
    }

    fun buildLineSyncChange(
        syncDigest: SyncDigest.Line,
        updates: List<LineEntity>,
        deletes: List<DeleteEntity>,
        supportedParts: Set<SyncLine.SupportedPart>,
        currentTransactionId: Long
    ): ProcessDigestComplete {
        val deletedLineUuids = deletes.map { it.uuid }
        val localUpdatesMap = updates.associateBy { it.uuid }

        val remoteUpdatesMap = syncDigest.items.associateBy { it.uuid }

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
            .map { LineDigestItem(it, true, true, true, true, true, true) }

        val changeSelectionsLocal = changeSet.map {
            LineDigestItem(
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
            SyncDigestResponse.Line(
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

    fun getSyncDataListSingle(syncDigestResponse: SyncDigestResponse): Single<SyncDataList> =
        when (syncDigestResponse) {
            is SyncDigestResponse.Waypoint -> collectionDao.getWaypointsSingle(syncDigestResponse.items.map { it.uuid })
                .map { convertToSyncDataList(it, syncDigestResponse) }
            is SyncDigestResponse.Collection -> collectionDao.getCollectionsSingle(syncDigestResponse.items.map { it.uuid })
                .map { convertToSyncDataList(it, syncDigestResponse) }
            is SyncDigestResponse.CollectionList -> collectionListDao
                .getCollectionListsWithActiveSingle(syncDigestResponse.items.map { it.unitId })
                .map { (entries, activeCollections) ->
                    convertToSyncDataList(entries, activeCollections, syncDigestResponse)
                }
            is SyncDigestResponse.Line -> {
                val uuids = syncDigestResponse.items.map { it.uuid }
                Single.zip(
                    lineDao.getLinesSingle(uuids, syncDigestResponse.lineType.toLineType()),
                    Single.fromCallable { uuids.associate { it to digestProvider.getDetails(it) } },
                    BiFunction<List<LineEntity>, Map<UUID, LineDetails?>, SyncDataList> { lines, detailsByUuid ->
                        convertToSyncDataList(lines, detailsByUuid, syncDigestResponse)
                    })
            }
            else -> throw IllegalStateException()
        }

    private fun updateWaypointWithSync(
        waypoint: WaypointEntity,
        part: SyncWaypointPart?,
        transactionId: Int
    ): PartUpdate<WaypointEntity> {
        // Only Data and Note parts are applied. A null or other part returns the waypoint
        // unchanged with changed set to false.
        if (part is SyncWaypointPart.Data) {
            val comparision = DatabaseHelper.compareData(
                part.timeStamp,
                part.deleted,
                waypoint.dataSyncInfo.timeStamp,
                waypoint.dataSyncInfo.deleted
            )
            logger.debug("{}: Update Data of Point(uuid={}): {}", logPrefix, waypoint.uuid, comparision)
            return when (comparision.action) {
                SyncDataComparision.Action.UPDATE -> PartUpdate(
                    waypoint.withSyncedData(
                        part.timeStamp,
                        part.deleted,
                        transactionId,
                        WaypointEntity.Data(
                            part.createdDate ?: Date(),
                            part.elevation,
                            part.latitude,
                            part.longitude,
                            part.coordinateSystem.toDbCoordinateSystem(),
                            part.name ?: "",
                            part.symbol ?: 0
                        )
                    ), true)
                SyncDataComparision.Action.IGNORE -> PartUpdate(waypoint, false)
            }
        } else if (part is SyncWaypointPart.Note) {
            val comparision = DatabaseHelper.compareData(
                part.timeStamp,
                part.deleted,
                waypoint.noteSyncInfo.timeStamp,
                waypoint.noteSyncInfo.deleted
            )
            logger.debug("{}: Update Note of Point(uuid={}): {}", logPrefix, waypoint.uuid, comparision)
            return when (comparision.action) {
                SyncDataComparision.Action.UPDATE -> PartUpdate(
                    waypoint.withSyncedNote(
                        part.timeStamp,
                        part.deleted,
                        transactionId,
                        part.note ?: ""
                    ), true)
                SyncDataComparision.Action.IGNORE -> PartUpdate(waypoint, false)
            }
        }
        return PartUpdate(waypoint, false)
    }

    private fun updateCollectionSync(
        uuid: UUID,
        collection: CollectionWithObjects?,
        part: SyncCollectionPart?,
        transactionId: Int
    ): List<CollectionChange> {
        return when (part) {
            is SyncCollectionPart.Metadata -> {
                // A collection that doesn't exist locally is inserted without comparison, using
                // the received sync info.
                val change: CollectionChange? = if (collection == null) {
                    logger.debug("{}: Add Collection(uuid={})", logPrefix, uuid)
                    CollectionChange.InsertCollection(
                        CollectionEntity(uuid, part.details, SyncInfo(part.timeStamp, transactionId, part.deleted))
                    )
                } else {
                    val comparision = DatabaseHelper.compareData(
                        part.timeStamp,
                        part.deleted,
                        collection.collection.syncInfo.timeStamp,
                        collection.collection.syncInfo.deleted
                    )
                    logger.debug("{}: Update Collection(uuid={}) {}", logPrefix, uuid, comparision)
                    when (comparision.action) {
                        SyncDataComparision.Action.UPDATE -> CollectionChange.UpdateCollection(
                            collection.collection.withUpdatedMetadata(part.timeStamp, part.deleted, transactionId, part.details)
                        )
                        SyncDataComparision.Action.IGNORE -> null
                    }
                }
                listOfNotNull(change)
            }
            is SyncCollectionPart.Items -> {
                logger.debug("{}: Update items for Collection(uuid={})", logPrefix, uuid)

                data class ItemComparison(
                    val comparison: SyncDataComparision,
                    val localObject: CollectionObjectEntity,
                    val remoteItem: SyncCollectionPart.Items.Item
                )

                val localObjects = collection?.objects?.associateBy { it.objectReference() } ?: emptyMap()
                val remoteItems = part.items.associateBy { it.itemReference() }

                // Remote items with no local object become new objects, and a deleted remote item
                // is stored as inactive rather than skipped. Items for which create returns null
                // are dropped.
                val newObjects = (remoteItems - localObjects.keys).values.mapNotNull {
                    CollectionObjectEntity.create(
                        uuid,
                        it.itemReference(),
                        SyncInfo(it.timeStamp, transactionId, false),
                        !it.deleted
                    )
                }
                val updatedObjects = remoteItems.map { (reference, item) ->
                    localObjects[reference]?.let { localObject ->
                        ItemComparison(
                            DatabaseHelper.compareData(item.timeStamp, false, localObject.state.syncInfo.timeStamp, false),
                            localObject,
                            item
                        )
                    }
                }.filterNotNull()
                    .filter { it.comparison.action == SyncDataComparision.Action.UPDATE }
                    .map { it.localObject.withUpdatedState(it.remoteItem.timeStamp, transactionId, !it.remoteItem.deleted) }

                // Inserted objects come before updated ones, and reconciliation later writes both
                // through insertCollectionObjects.
                newObjects.map { CollectionChange.InsertObject(it) } + updatedObjects.map { CollectionChange.UpdateObject(it) }
            }
            else -> emptyList()
        }
    }

    private fun updateActiveCollectionWithSync(
        activeCollection: ActiveCollectionEntity?,
        unitId: UnitId,
        part: SyncCollectionListPart.ActiveCollection?,
        transactionId: Int
    ): ActiveCollectionEntity? {
        if (part == null) {
            return null
        }
        // A part without a collection uuid leaves nothing to store.
        val newId = part.collectionUuid ?: return null
        val comparisonResult =
            DatabaseHelper.compareData(
                part.timeStamp,
                part.deleted,
                activeCollection?.syncInfo?.timeStamp,
                activeCollection?.syncInfo?.deleted ?: false
            )

        logger.debug(
            "{}: Update ActiveCollectionEntity(uuid={}) {}",
            logPrefix,
            newId,
            comparisonResult
        )

        return when (comparisonResult.action) {
            SyncDataComparision.Action.UPDATE -> ActiveCollectionEntity(
                unitId,
                newId,
                SyncInfo(part.timeStamp, transactionId, part.deleted)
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
        part: SyncCollectionListPart.Items?,
        transactionId: Int
    ): List<CollectionListEntity> {
        val itemMap = entries.associateBy { it.collectionUuid }

        // Only entries named in the part are returned, and local entries not mentioned stay as
        // they are. A null part gives an empty list.
        return part?.entries?.mapNotNull {
            updateCollectionListEntry(
                itemMap[it.collectionUuid],
                unitId,
                part,
                it,
                transactionId
            )
        } ?: emptyList()
    }

    private fun updateCollectionListEntry(
        entry: CollectionListEntity?,
        unitId: UnitId,
        part: SyncCollectionListPart.Items,
        singleItem: SyncCollectionListPart.Items.Entry,
        transactionId: Int
    ): CollectionListEntity? {
        val comparisonResult =
            DatabaseHelper.compareData(
                part.timeStamp,
                part.deleted,
                entry?.syncInfo?.timeStamp,
                entry?.syncInfo?.deleted ?: false
            )

        logger.debug(
            "{}: Update CollectionListEntity(uuid={}) {}",
            logPrefix,
            singleItem.collectionUuid,
            comparisonResult
        )

        return when (comparisonResult.action) {
            SyncDataComparision.Action.UPDATE -> CollectionListEntity(
                singleItem.collectionUuid,
                unitId,
                !singleItem.deleted,
                SyncInfo(part.timeStamp, transactionId, part.deleted)
            )
            SyncDataComparision.Action.IGNORE -> null
        }
    }

    private fun updateWithSyncPart(
        lineUpdate: LineUpdate,
        part: SyncLinePart?,
        transactionId: Int
    ): PartUpdate<LineUpdate> {
        fun update(
            linePart: SyncLinePart,
            syncInfo: SyncInfo,
            current: LineUpdate = lineUpdate,
            applyPart: (LineUpdate, Date, Int) -> LineUpdate
        ): PartUpdate<LineUpdate> {
            val comparision = DatabaseHelper.compareData(
                linePart.timeStamp,
                linePart.deleted,
                syncInfo.timeStamp,
                syncInfo.deleted
            )
            // The whole part is logged, not only its type.
            logger.debug("{}: Update {} of Line(uuid={}): {}", logPrefix, linePart, lineUpdate.line.uuid, comparision)
            return when (comparision.action) {
                SyncDataComparision.Action.UPDATE -> PartUpdate(applyPart(current, linePart.timeStamp, transactionId), true)
                SyncDataComparision.Action.IGNORE -> PartUpdate(current, false)
            }
        }
        return when (part) {
            is SyncLinePart.Points -> update(part, lineUpdate.line.pointsSyncInfo) { line, timeStamp, id ->
                line.withPoints(part, timeStamp, id)
            }
            is SyncLinePart.Summary -> update(part, lineUpdate.line.summarySyncInfo) { line, timeStamp, id ->
                line.withSummary(part, timeStamp, id)
            }
            is SyncLinePart.Stats -> update(part, lineUpdate.line.statsSyncInfo) { line, timeStamp, id ->
                line.withStats(part, timeStamp, id)
            }
            is SyncLinePart.Display -> update(part, lineUpdate.line.displaySyncInfo) { line, timeStamp, id ->
                line.withDisplay(part, timeStamp, id)
            }
            is SyncLinePart.Sport -> update(part, lineUpdate.line.sportSyncInfo) { line, timeStamp, id ->
                line.withSport(part, timeStamp, id)
            }
            is SyncLinePart.LanviMex -> update(part, lineUpdate.line.lanviMexSyncInfo) { line, timeStamp, id ->
                line.withAssetTracking(part, timeStamp, id)
            }
            else -> PartUpdate(lineUpdate, false)
        }
    }

    private fun convertToSyncDataList(
        changeSet: List<WaypointEntity>,
        syncDigestResponse: SyncDigestResponse.Waypoint
    ): SyncDataList {
        val dataFields = syncDigestResponse.items.associateBy { it.uuid }

        return SyncDataList.Waypoint(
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

    private fun convertToSyncDataList(
        changeSet: List<CollectionWithObjects>,
        syncDigestResponse: SyncDigestResponse.Collection
    ): SyncDataList {
        val selectionsUuids = syncDigestResponse.items.associateBy { it.uuid }

        return SyncDataList.Collection(changeSet.map { collection ->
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

    private fun convertToSyncDataList(
        changeSet: List<CollectionListEntity>,
        activeCollections: List<ActiveCollectionEntity>,
        syncDigestResponse: SyncDigestResponse.CollectionList
    ): SyncDataList {
        val itemsMap = changeSet.groupBy { it.unitId }
        val activesMap = activeCollections.associateBy { it.unitId }

        return SyncDataList.CollectionList(syncDigestResponse.items.map { selection ->
            val items = if (selection.items) {
                itemsMap[selection.unitId]?.toSyncListItemsPart()
            } else {
                null
            }
            val active = if (selection.active) {
                activesMap[selection.unitId]?.toSyncActivePart()
            } else {
                null
            }
            SyncCollectionList(selection.unitId, items, active)
        })
    }

    private fun convertToSyncDataList(
        changeSet: List<LineEntity>,
        detailsByUuid: Map<UUID, LineDetails?>,
        syncDigestResponse: SyncDigestResponse.Line
    ): SyncDataList {
        val changeMap = changeSet.associateBy { it.uuid }

        return SyncDataList.Line(syncDigestResponse.items.map { selection ->
            val line = changeMap[selection.uuid]
            val uuid = selection.uuid
            // The unit id is null when the requested line is not found locally.
            val unitId = line?.unitId
            // Points and stats are sent only when the line exists locally and stored details exist
            // for it; otherwise the part is null.
            val points = if (selection.points && line != null) {
                detailsByUuid[selection.uuid]?.pointsPart?.toPointsPart(line.pointsSyncInfo.deleted, line.pointsSyncInfo.timeStamp)
            } else {
                null
            }
            val summary = if (selection.summary && line != null) line.toSyncSummaryPart() else null
            val stats = if (selection.stats && line != null) {
                detailsByUuid[selection.uuid]?.statsPart?.toStatsPart(line.pointsSyncInfo.deleted, line.statsSyncInfo.timeStamp)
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
     * Each data list is written in its own database transaction.
     */
    fun writeSyncDataToDb(syncDataList: SyncDataList, transactionId: Int): Completable = when (syncDataList) {
        is SyncDataList.Waypoint -> writeWaypointSyncDataToDbCompletable(transactionId, syncDataList)
        is SyncDataList.Collection -> writeCollectionSyncDataToDbCompletable(transactionId, syncDataList)
        is SyncDataList.CollectionList -> writeCollectionListSyncDataToDbCompletable(transactionId, syncDataList)
        is SyncDataList.Line -> writeLineSyncDataToDbCompletable(transactionId, syncDataList)
        else -> throw IllegalStateException("Can't access contact datahase here.")
    }

    fun writeCollectionListSyncDataToDbCompletable(
        transactionId: Int,
        syncDataList: SyncDataList.CollectionList
    ): Completable {
        val syncChangesByUnitId = syncDataList.items.associateBy { it.unitId }

        return collectionDatabase.withTransaction {
            val (itemChanges, byUuids) = collectionListDao.getCollectionListsWithActive(syncChangesByUnitId.keys.toList())

            // All collection uuids are loaded once, so each entry can be checked against the set
            // without another query.
            val allCollectionUuids = collectionDao.getAllCollections().map { it.uuid }.toHashSet()

            val changedIds = byUuids.associateBy { it.unitId }

            val localActiveSportItems = syncChangesByUnitId.mapNotNull {
                updateActiveCollectionWithSync(
                    changedIds[it.key], it.key, it.value.active, transactionId
                )
            }
            val localCollectionListItems = itemChanges
                .groupBy { it.unitId }
                .let { changes ->
                    syncChangesByUnitId.flatMap {
                        updateWithSyncPart(
                            changes[it.key] ?: listOf(),
                            it.key,
                            it.value.items,
                            transactionId
                        )
                    }
                }

            // Only entries of existing collections are stored
            collectionListDao.upsertCollectionListEntries(
                localCollectionListItems.filter { it.collectionUuid in allCollectionUuids }
            )
            collectionListDao.upsertActiveCollections(localActiveSportItems.filter {
                val uuid = it.collectionUuid
                // Active collections with a null uuid, or one not found among the stored
                // collections, are not written.
                uuid != null && uuid in allCollectionUuids
            })
        }
    }

    fun writeCollectionSyncDataToDbCompletable(transactionId: Int, syncDataList: SyncDataList.Collection): Completable {
        val changesByUuid = syncDataList.items.associateBy { it.uuid }

        return collectionDatabase.withTransaction {
            val changesMap = collectionDao.getCollectionsWithObjects(changesByUuid.keys.toList())
                .associateBy { it.collection.uuid }

            // Metadata and items of a collection are both computed against the same snapshot read
            // above. For a collection that is new locally, the items are compared against an empty
            // object set.
            val syncActions = changesByUuid.map {
                val existingCollection = changesMap[it.key]
                updateCollectionSync(
                    it.key,
                    existingCollection,
                    it.value.metadata,
                    transactionId
                ) + updateCollectionSync(
                    it.key,
                    existingCollection,
                    it.value.items,
                    transactionId
                )
            }.flatten()

            val insertedCollections = syncActions.filterIsInstance<CollectionChange.InsertCollection>().map { it.collection }
            val updatedCollections = syncActions.filterIsInstance<CollectionChange.UpdateCollection>().map { it.collection }
            // Collections are written before the objects are reconciled. This lets objects of a
            // collection inserted in this call pass the collection check in reconcileWaypoints and
            // reconcileLines.
            collectionDao.insertCollections(insertedCollections)
            collectionDao.updateCollections(updatedCollections)

            val insertedObjects = syncActions.filterIsInstance<CollectionChange.InsertObject>().map { it.collectionObject }
            val updatedObjects = syncActions.filterIsInstance<CollectionChange.UpdateObject>().map { it.collectionObject }
            reconcileWaypoints((insertedObjects + updatedObjects).filter { it.isWaypointObject() })
            reconcileLines((insertedObjects + updatedObjects).filter { it.isLineObject() })
        }
    }

    fun writeWaypointSyncDataToDbCompletable(transactionId: Int, syncDataList: SyncDataList.Waypoint): Completable {
        fun changeMapper(changesByUuid: Map<UUID, SyncWaypoint>): (UUID, WaypointEntity?) -> WaypointEntity? =
            { uuid, existing ->
                changesByUuid[uuid]?.let { change ->
                    val withData = updateWaypointWithSync(existing ?: WaypointEntity.empty(uuid), change.data, transactionId)
                    val withNote = updateWaypointWithSync(withData.value, change.note, transactionId)
                    // The waypoint is written only if the data or the note part changed it;
                    // otherwise it is dropped and null is returned.
                    withNote.value.takeIf { withData.changed || withNote.changed }
                }
            }

        val changesByUuid = syncDataList.items.associateBy { it.uuid }
        val changes = changesByUuid.keys.toList()
        val mapper = changeMapper(changesByUuid)

        return collectionDatabase.withTransaction {
            val existingWaypoints = collectionDao.getPoints(changes)
            // New waypoints are the received uuids not found locally. Those whose parts change
            // nothing are not inserted.
            val newWaypoints = changes.subtract(existingWaypoints.map { it.uuid }).mapNotNull { mapper(it, null) }
            val updatedWaypoints = existingWaypoints.mapNotNull { mapper(it.uuid, it) }
            collectionDao.insertPoints(newWaypoints)
            collectionDao.updatePoints(updatedWaypoints)
        }
    }

    fun writeLineSyncDataToDbCompletable(transactionId: Int, syncDataList: SyncDataList.Line): Completable {
        val dbLineType = syncDataList.lineType.toLineType()

        fun changeMapper(changesByUuid: Map<UUID, SyncLine>): (UUID, LineEntity?, LineDetails?) -> LineUpdate? =
            { uuid, existing, details ->
                changesByUuid[uuid]?.let { change ->
                    var update = LineUpdate(existing ?: LineEntity.empty(uuid, dbLineType), details)
                    var changed = false
                    // The parts are applied in this order, each to the result of the previous one.
                    // A null part leaves the update unchanged.
                    for (part in listOf(change.points, change.summary, change.stats, change.display, change.sport, change.lanviMex)) {
                        val result = updateWithSyncPart(update, part, transactionId)
                        update = result.value
                        changed = changed || result.changed
                    }
                    update.takeIf { changed }
                }
            }

        val changesByUuid = syncDataList.items.associateBy { it.uuid }
        val changes = changesByUuid.keys.toList()
        val mapper = changeMapper(changesByUuid)

        return collectionDatabase.withTransaction {
            val existingLines = lineDao.getLinesOfType(changes, dbLineType)
            val newLines = changes.subtract(existingLines.map { it.uuid })
                .mapNotNull { mapper(it, null, digestProvider.getDetails(it)) }
            val updatedLines = existingLines.mapNotNull { mapper(it.uuid, it, digestProvider.getDetails(it.uuid)) }

            (newLines + updatedLines).map { it.line.uuid to it.details }.forEach { (uuid, details) ->
                digestProvider.saveDetails(uuid, details)
            }

            collectionDao.insertLines(newLines.map { it.line })
            collectionDao.updateLines(updatedLines.map { it.line })
        }
    }

    sealed class SyncChange {
        data class Waypoint(
            val currentTransactionId: Long,
            val syncDigestUuid: SyncDigest.Waypoint,
            val updates: List<WaypointEntity>,
            val deletes: List<DeleteEntity>,
            val supportedParts: Set<SyncWaypoint.SupportedPart> = SyncWaypoint.SupportedPart.values().toSet()
        ) : SyncChange()

        data class Collection(
            val currentTransactionId: Long,
            val syncDigestUuid: SyncDigest.Collection,
            val updates: List<CollectionWithObjects>,
            val deletes: List<DeleteEntity>,
            val supportedParts: Set<SyncCollection.SupportedPart> = SyncCollection.SupportedPart.values().toSet()
        ) : SyncChange()

        data class CollectionList(
            val currentTransactionId: Long,
            val syncDigest: SyncDigest.CollectionList,
            val updates: List<CollectionListEntity>,
            val supportedParts: Set<SyncCollectionList.SupportedPart> = SyncCollectionList.SupportedPart.values().toSet()
        ) : SyncChange()

        data class Line(
            val currentTransactionId: Long,
            val syncDigest: SyncDigest.Line,
            val lineType: SyncLineType,
            val updates: List<LineEntity>,
            val deletes: List<DeleteEntity>,
            val supportedParts: Set<SyncLine.SupportedPart> = SyncLine.SupportedPart.values().toSet()
        ) : SyncChange()
    }

    /**
     * Carries the response to send, the parts to bump, the transaction id to stamp them with and
     * the remote deletes to store locally.
     */
    data class ProcessDigestComplete(
        val syncDigestResponse: SyncDigestResponse,
        val bumpParts: List<BumpPart> = emptyList(),
        val transactionId: Long,
        val deletes: List<DeleteEntity> = emptyList()
    )
}
