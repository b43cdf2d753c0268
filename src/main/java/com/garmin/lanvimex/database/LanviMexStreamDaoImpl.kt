/*
 * Implements TrackingRepository over a database and a nested DAO interface, converting between
 * stored entities and repository models with mapping extensions in both directions. Reads are
 * mostly one DAO call followed by an element-wise conversion, exposed as coroutine Flows, suspend
 * functions or RxJava Observables. Multi-step writes live as default methods on the DAO interface
 * and are built from its abstract queries: upserting streams by their string id, inserting a
 * stream's events and summaries after a count check, and marking streams as no longer current.
 * Clearing everything runs on the IO dispatcher.
 */
package com.garmin.lanvimex.database

import app.asset.AssetDetailsModel
import app.asset.AssetStream
import app.asset.AssetStreamKey
import app.asset.AssetStreamModel
import app.asset.AssetStreamQuery
import app.asset.AssetStreamRowId
import app.asset.AssetStreamState
import app.asset.AssetSummaryModel
import app.asset.LanviMexEvent
import app.asset.RealtimeLanviMexEvent
import app.asset.TrackingRepository
import app.asset.TrackingStreamState
import app.asset.toAssetStreamStates
import app.asset.toTrackingStreamStates
import app.talberen.AssetLocationFix
import app.talberen.AssetStreamBundle
import app.talberen.AssetStreamEntity
import app.talberen.AssetStreamEntityWithCounts
import app.talberen.AssetStreamEntityWithDogAndDeviceCount
import app.talberen.AssetSummary
import app.talberen.TrackingEvent
import app.talberen.toAssetStreamEntity
import app.talberen.toDbLocationFix
import app.talberen.toDbStreamBundle
import app.talberen.toDbStreamWithCounts
import app.talberen.toDbStreamWithDogAndDeviceCounts
import app.talberen.toLocationFix
import app.talberen.toSummary
import app.talberen.toTrackingEvent
import com.garmin.explore.cache.database.RoomLanviMexDatabase
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import device.unit.UnitId
import app.inreach.model.AssetStreamId
import app.inreach.model.assetTypeToCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import java.util.Date
import kotlin.math.min

internal class LanviMexStreamDaoImpl(
    private val database: RoomLanviMexDatabase,
    private val roomDao: LanviMexStreamRoomDao
) : TrackingRepository {

    /**
     * The default methods here combine the abstract queries into multi-step operations, so an
     * implementation only has to supply those queries.
     */
    interface LanviMexStreamRoomDao {
        suspend fun findStreamById(id: Long): AssetStreamEntity

        suspend fun deleteById(id: Long)

        fun observeRealtimeForAsset(trackingIndex: Int, unitId: UnitId): Flow<List<AssetLocationFix>>

        fun observeCompletedStreams(unitId: UnitId): Flow<List<AssetStreamBundle>>

        fun observeStreamsState(): io.reactivex.Observable<List<AssetStreamEntityWithCounts>>

        suspend fun getStreamsWithCountsForUnit(unitId: UnitId): List<AssetStreamEntityWithCounts>

        fun observeStreamsStateFlow(): Flow<List<AssetStreamEntityWithCounts>>

        fun observeRealtimeEvents(): Flow<List<AssetLocationFix>>

        suspend fun insertEvents(events: List<AssetLocationFix>)

        suspend fun upsertStreams(entities: List<AssetStreamEntity>) {
            // Streams are grouped by unit so the stored streams are read once per unit. Each
            // incoming stream takes the row id of the stored stream with the same streamIdString,
            // or 0 if there is none, which replaces any id the caller set. Example: unit U stores
            // "a" with id 5 and the input is "a" and "b", so "a" is updated as id 5 and "b" is
            // inserted.
            entities.groupBy { it.unitId }.forEach { (unitId, streams) ->
                val existingStreams = getStreamsForUnit(unitId)
                    .map { it.stream }
                    .associateBy { it.streamIdString }
                // Streams without a stored row id are new, the rest are updates
                val (newStreams, existingAssets) = streams.map { stream ->
                    stream.copy(
                        id = existingStreams[stream.streamIdString]?.id ?: 0L,
                    )
                }.partition { it.id == 0L }
                // Each write is skipped when its list is empty, so a unit with only new streams or
                // only updates makes a single write call.
                if (newStreams.isNotEmpty()) insertStreams(newStreams)
                if (existingAssets.isNotEmpty()) updateStreams(existingAssets)
            }
        }

        suspend fun deleteAllForUnit(unitId: UnitId)

        /**
         * Gathers this tracking index's events from every stream of the unit, with the first
         * matching summary.
         */
        fun observeStreamForAsset(trackingIndex: Int, unitId: UnitId): Flow<AssetDetailsModel> = flow {
            // This flow's own collector is handed to StreamForAssetFlowCollector, so results are
            // emitted downstream for as long as the unit's streams are observed.
            observeStreamsForUnit(unitId).collect(StreamForAssetFlowCollector(this, trackingIndex))
        }

        /**
         * Marks every stream of the unit whose id is not in [excludedIds] as no longer current
         * and caps its event count at the number of stored tracking events.
         */
        suspend fun deleteExcludedStreams(unitId: UnitId, excludedIds: Set<String>) {
            // Rows are updated, not removed. Example: expectedEntityCount 10 with 7 stored
            // tracking events becomes 7, while a count of 4 with 7 events stays 4.
            val truncatedStreams = getStreamsForUnit(unitId)
                .filter { it.stream.streamIdString !in excludedIds }
                .map {
                    it.stream.copy(
                        isCurrent = false,
                        expectedEntityCount = min(it.stream.expectedEntityCount, it.trackingEventCount)
                    )
                }
            updateStreams(truncatedStreams)
        }

        suspend fun deleteByUnitAndRealtimeState(unitId: UnitId, trackingIndex: Int, maxCurrentDate: Date)

        suspend fun updateStreams(assetStreamEntities: List<AssetStreamEntity>): Int

        suspend fun insertStreamBundle(
            key: AssetStreamKey,
            events: List<LanviMexEvent>,
            summaries: List<AssetSummaryModel>,
            expectedEntityCountBeforeInsert: Int
        ): TrackingRepository.ReplaceResult {
            // An unknown stream returns an error before anything is written.
            val entity = getStreamForUnit(unitId = key.unitId, streamId = key.streamId.stringValue)
                ?: return TrackingRepository.ReplaceResult.UnknownStreamError(key.unitId, key.streamId)
            val stream = entity.stream

            // The caller passes the event count it last saw, and nothing is written if the stored
            // count has since changed. Example: expected 20 but 22 stored gives
            // MismatchedEntityCountError(20, 22).
            if (entity.trackingEventCount != expectedEntityCountBeforeInsert) {
                return TrackingRepository.ReplaceResult.MismatchedEntityCountError(
                    expectedEntityCountBeforeInsert,
                    entity.trackingEventCount
                )
            }

            // Every event and summary is stamped with this stream's row id, replacing whatever row
            // id it arrived with, so it is linked to the stream that was looked up.
            val streamRowId = AssetStreamRowId(stream.id)
            val eventsWithDefaults = events.map {
                it.copy(assetStreamRowId = streamRowId).toTrackingEvent()
            }
            insertStreamEvents(eventsWithDefaults)

            val summariesWithDefaults = summaries.map {
                it.copy(assetStreamRowId = streamRowId).toSummary()
            }
            insertSummaries(summariesWithDefaults)

            // For a stream that is not current, the events and summaries are still stored, but its
            // realtime data is left untouched.
            if (!stream.isCurrent) return TrackingRepository.ReplaceResult.Empty

            // Trim each tracked asset's current data up to its newest inserted event
            events.groupBy({ it.trackingIndex }, { it.timestamp })
                .mapValues { entry -> entry.value.maxOrNull() }
                .forEach { (trackingIndex, maxDate) ->
                    if (maxDate != null) {
                        deleteByUnitAndRealtimeState(key.unitId, trackingIndex.toInt(), maxDate)
                    }
                }

            // Success is also reported as Empty, the same value as the non-current path.
            return TrackingRepository.ReplaceResult.Empty
        }

        suspend fun insertEventsPage(streamId: Long, offset: Long, limit: Long): List<TrackingEvent>

        fun observeDogStreamStates(
            dogType: String,
            deviceType: String
        ): io.reactivex.Observable<List<AssetStreamEntityWithDogAndDeviceCount>>

        suspend fun getStreamForUnit(unitId: UnitId, streamId: String): AssetStreamEntityWithCounts?

        suspend fun deleteStreamsForIndices(unitId: UnitId, trackingIndices: Set<Int>)

        fun getStreamsByIds(ids: List<Long>, unitIds: List<UnitId>): List<AssetStreamBundle>

        suspend fun getStreamEventPage(streamId: Long, offset: Long, limit: Long): List<AssetSummary>

        suspend fun insertSummaries(summaries: List<AssetSummary>)

        suspend fun insertStreams(streams: List<AssetStreamEntity>)

        fun observeStreamsForUnit(unitId: UnitId): Flow<List<AssetStreamBundle>>

        suspend fun getStreamsForUnit(unitId: UnitId): List<AssetStreamEntityWithCounts>

        suspend fun insertStreamEvents(events: List<TrackingEvent>)
    }

    /**
     * Every emission of stored fixes is converted, so each change produces a whole new list.
     */
    override fun observeEvents(
        trackingIndex: Int,
        unitId: UnitId
    ): Flow<List<RealtimeLanviMexEvent>> =
        roomDao.observeRealtimeForAsset(trackingIndex, unitId).map { fixes -> fixes.map { it.toDbLocationFix() } }

    override fun observeSummaries(
        unitId: UnitId
    ): Flow<List<AssetStream>> =
        roomDao.observeCompletedStreams(unitId).map { bundles -> bundles.map { it.toDbStreamBundle() } }

    override suspend fun loadStreams(unitId: UnitId): List<AssetStreamModel> =
        roomDao.getStreamsWithCountsForUnit(unitId).map { it.toDbStreamWithCounts() }

    /**
     * Same conversion as observeStreamStates, but as a Flow rather than an Observable.
     */
    override fun observeAllStreamStates(): Flow<List<AssetStreamState>> =
        roomDao.observeStreamsStateFlow().map { states ->
            states.map { it.toDbStreamWithCounts() }.toAssetStreamStates()
        }

    override fun observeAllEvents(): Flow<List<RealtimeLanviMexEvent>> =
        roomDao.observeRealtimeEvents().map { dbFixes -> dbFixes.map { it.toDbLocationFix() } }

    override suspend fun insertEvents(
        events: List<RealtimeLanviMexEvent>
    ) = roomDao.insertEvents(events.map { it.toLocationFix() })

    /**
     * The models go through upsertStreams, so streams already stored for a unit are updated and
     * not duplicated.
     */
    override suspend fun insertStreams(streams: List<AssetStreamModel>) =
        roomDao.upsertStreams(streams.map { it.toAssetStreamEntity() })

    override suspend fun deleteEventsForUnit(unitId: UnitId) = roomDao.deleteAllForUnit(unitId)

    override fun observeStreamResult(trackingIndex: Int, unitId: UnitId): Flow<AssetDetailsModel> {
        return roomDao.observeStreamForAsset(trackingIndex, unitId)
    }

    /**
     * clearAllTables blocks, so it is moved to the IO dispatcher instead of running on the
     * caller's thread.
     */
    override suspend fun clearAll() {
        withContext(Dispatchers.IO) {
            database.clearAllTables()
        }
    }

    /**
     * The ids are turned into strings because the DAO compares them with each stream's
     * streamIdString.
     */
    override suspend fun deleteEventsExcluding(unitId: UnitId, excludedIds: Set<AssetStreamId>) =
        roomDao.deleteExcludedStreams(unitId, excludedIds.map { it.stringValue }.toSet())

    /**
     * The queries run one after another, and each one reads its stream row before any pages.
     */
    override suspend fun querySummaries(
        queries: List<AssetStreamQuery>
    ): List<AssetStream> = queries.map { query ->
        val eventRange = query.trackingEventRange
        val summaryRange = query.summaryRange
        val stream = roomDao.findStreamById(query.id.longValue)

        // The ranges are inclusive and unsigned, so the limit is end + 1 - start. Example: 5..9
        // gives offset 5 and limit 5. A null or empty range skips the query and yields an empty
        // list. Event pages come from insertEventsPage.
        val events = if (eventRange != null && !eventRange.isEmpty()) {
            roomDao.insertEventsPage(
                streamId = query.id.longValue,
                offset = eventRange.start.toLong(),
                limit = (eventRange.endInclusive + 1u - eventRange.start).toLong()
            )
        } else {
            emptyList()
        }

        // Summary pages come from getStreamEventPage, with the same offset and limit arithmetic.
        val summaries = if (summaryRange != null && !summaryRange.isEmpty()) {
            roomDao.getStreamEventPage(
                streamId = query.id.longValue,
                offset = summaryRange.start.toLong(),
                limit = (summaryRange.endInclusive + 1u - summaryRange.start).toLong()
            )
        } else {
            emptyList()
        }
        // The stream row and both pages are wrapped as a stored bundle and then converted, giving
        // one result per query in query order.
        val dbBundle = AssetStreamBundle(stream, events, summaries)
        dbBundle.toDbStreamBundle()
    }

    /**
     * The dog and tracked-handheld asset types are passed as their numeric codes in string form,
     * which the query uses to count each kind per stream.
     */
    override fun observeTrackingStreamStates(): io.reactivex.Observable<List<TrackingStreamState>> =
        roomDao.observeDogStreamStates(
            dogType = ExploreLibrarySyncService.AssetType.ASSET_TYPE_DOG.assetTypeToCode().toString(),
            deviceType = ExploreLibrarySyncService.AssetType.ASSET_TYPE_TRACKED_HANDHELD.assetTypeToCode()
                .toString()
        ).map { states -> states.map { it.toDbStreamWithDogAndDeviceCounts() }.toTrackingStreamStates() }

    /**
     * Unlike most members this does not suspend, so the DAO read runs on the caller's thread. Both
     * lists are passed through unchanged apart from unwrapping the row ids.
     */
    override fun findSummariesByIds(
        ids: List<AssetStreamRowId>,
        unitId: List<UnitId>
    ): List<AssetStream> = roomDao.getStreamsByIds(ids.map { it.longValue }, unitId)
        .map { it.toDbStreamBundle() }

    override fun observeStreamStates(): io.reactivex.Observable<List<AssetStreamState>> = roomDao
        .observeStreamsState()
        .map { states -> states.map { it.toDbStreamWithCounts() }.toAssetStreamStates() }

    override suspend fun deleteStream(id: AssetStreamRowId) = roomDao.deleteById(id.longValue)

    /**
     * The result comes from insertStreamBundle's checks: UnknownStreamError,
     * MismatchedEntityCountError or Empty.
     */
    override suspend fun replaceEntities(
        key: AssetStreamKey,
        events: List<LanviMexEvent>,
        summaries: List<AssetSummaryModel>,
        expectedEntityCountBeforeInsert: Int
    ): TrackingRepository.ReplaceResult =
        roomDao.insertStreamBundle(key, events, summaries, expectedEntityCountBeforeInsert)

    /**
     * The call and the tracking indices are passed straight to the DAO.
     */
    override suspend fun deleteStreamsForIndices(
        unitId: UnitId,
        trackingIndices: Set<Int>
    ) = roomDao.deleteStreamsForIndices(unitId, trackingIndices)

}
