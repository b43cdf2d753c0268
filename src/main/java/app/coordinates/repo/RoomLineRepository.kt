/*
 * Implements LineDao over an injected Dao, passing most calls straight through. Two UUID-list
 * lookups, getLinesByUuids and getLinesForCollections, split long lists into batches before
 * querying, and getLinesSingle reuses the first of these. LongRange arguments are unpacked into
 * separate start and inclusive-end values for the Dao. getLinesForCollections also derives its
 * coordinate-system filter from a boolean flag. Results are returned as suspend values, RxJava
 * Flowable and Single, or a coroutines Flow, matching whatever the Dao returns.
 */
package app.coordinates.repo

import app.library.entity.ActivityTypeData
import app.library.entity.LineDao
import app.library.entity.LineEntity
import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.explore.library.datastore.LineType
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.UUID

/**
 * Room implementation of LineDao.
 */
class RoomLineRepository(
    private val roomDao: Dao
) : LineDao {

    /**
     * This class only ever hands getLines2 and getLinesInRangeForSystems lists of at most 50
     * entries, because shorter inputs go in whole and longer ones are chunked.
     */
    interface Dao {
        suspend fun getLinesSuspend(lineTypes: Array<LineType>): List<LineEntity>

        fun getLinesFlow(lineTypes: Array<out LineType>): Flowable<List<LineEntity>>

        /** Batch line lookup by UUIDs. */
        fun getLines2(uuids: List<UUID>, lineType: LineType): List<LineEntity>

        fun getRecentLinesFlow(lineType: LineType, count: Int): Flowable<List<LineEntity>>

        fun getLineSummaries(): kotlinx.coroutines.flow.Flow<List<ActivityTypeData>>

        /** Get lines by transaction range. */
        fun getLinesByTransactionRange(
            start: Long,
            endInclusive: Long,
            vararg lineTypes: LineType
        ): List<LineEntity>

        /** Get lines of the given collections within a transaction ID range, limited to the given coordinate systems. */
        fun getLinesInRangeForSystems(
            collections: List<UUID>,
            start: Long,
            endInclusive: Long,
            supportedCoordinateSystem: Array<DbCoordinateSystem>
        ): List<LineEntity>

    }

    // --- LineDao implementation ---

    override suspend fun getLinesSuspend(lineTypes: Array<LineType>): List<LineEntity> = roomDao.getLinesSuspend(lineTypes)

    /**
     * The vararg arrives as an Array<out LineType>, which getLinesFlow accepts directly without a
     * spread; calling with no types passes an empty array.
     */
    override fun getLinesFlowable(vararg lineTypes: LineType): Flowable<List<LineEntity>> = roomDao.getLinesFlow(lineTypes)

    override fun getLinesByUuids(uuids: List<UUID>, lineType: LineType): List<LineEntity> {
        // Larger lists are queried in chunks of 50
        return if (uuids.size < 50) {
            // Under 50 UUIDs, an empty list included, the Dao is called once and the list is
            // passed through as given.
            roomDao.getLines2(uuids, lineType)
        } else {
            // For example, 120 UUIDs become chunks of 50, 50 and 20, and the three result lists
            // are concatenated in chunk order with no de-duplication across chunks.
            uuids.chunked(50).map { chunk -> roomDao.getLines2(chunk, lineType) }.flatten()
        }
    }

    override fun getLinesFlowableLimited(lineType: LineType, count: Int): Flowable<List<LineEntity>> =
        roomDao.getRecentLinesFlow(lineType, count)

    override fun getLineSummaries(): kotlinx.coroutines.flow.Flow<List<ActivityTypeData>> =
        roomDao.getLineSummaries()

    /**
     * For a LongRange, first and last equal start and endInclusive, so 10..20 is passed as 10 and
     * 20; the spread operator re-expands lineTypes into the Dao's vararg.
     */
    override fun getLinesInTransactionRange(transactionIdRange: LongRange, vararg lineTypes: LineType): List<LineEntity> =
        roomDao.getLinesByTransactionRange(transactionIdRange.first, transactionIdRange.last, *lineTypes)

    /**
     * Calls getLinesByUuids, so the chunking above also applies here.
     */
    override fun getLinesSingle(uuids: List<UUID>, lineType: LineType): Single<List<LineEntity>> =
        Single.fromCallable { getLinesByUuids(uuids, lineType) }

    /**
     * Every batch below shares the same range and the same coordinate-system array, so only the
     * collection list differs between Dao calls.
     */
    override fun getLinesForCollections(
        collections: List<UUID>,
        transactionIdRange: LongRange,
        shouldSyncGcj02: Boolean
    ): List<LineEntity> {
        // Build array of allowed coordinate systems based on GCJ02 sync flag
        val systems = if (shouldSyncGcj02) {
            // With the flag set, rows in either WGS84 or GCJ02 qualify; otherwise only WGS84 rows
            // do.
            arrayOf(DbCoordinateSystem.WGS84, DbCoordinateSystem.GCJ02)
        } else {
            arrayOf(DbCoordinateSystem.WGS84)
        }

        // Larger lists are queried in chunks of 50
        return if (collections.size < 50) {
            roomDao.getLinesInRangeForSystems(collections, transactionIdRange.start, transactionIdRange.endInclusive, systems)
        } else {
            // For example, 75 collections produce two Dao calls, one for 50 collections and one
            // for 25, and the two results are concatenated in that order.
            collections.chunked(50).map { chunk ->
                roomDao.getLinesInRangeForSystems(chunk, transactionIdRange.start, transactionIdRange.endInclusive, systems)
            }.flatten()
        }
    }
}
