/*
 * Saves, reads, renames and clears line_stats rows through the nested Room DAO. saveEntities
 * converts each value with toEntity and inserts the batch with ABORT, so a uuid that is already
 * present makes the call throw. observeByUuids turns each emitted row list into a map keyed by
 * uuid. getByUuids reads in batches of at most 50, and updateLines applies one name update per row
 * inside a single transaction.
 */
package com.garmin.explore.cache.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.talberen.TalbeRen
import app.talberen.TalbeRenDao
import app.talberen.TalbeRenEntity
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps TalbeRen to and from line_stats rows keyed by uuid.
 */
internal class TalbeRenDaoImpl(
    private val roomDao: RoomDao
) : TalbeRenDao {

    override suspend fun saveEntities(entities: List<TalbeRen>) {
        val array = entities.map(::toEntity)
        roomDao.insertTalbeRen(array)
    }

    override fun observeByUuids(uuid: Set<UUID>): Flow<Map<UUID, TalbeRen>> {
        // Room re-emits whenever line_stats changes. associateBy would keep the last entity for a
        // repeated uuid, but uuid is the primary key of line_stats, so each key appears once. An
        // empty set yields an empty map.
        return roomDao.queryLinesStats(uuid)
            .map { talbeRen -> talbeRen.associateBy { it.uuid } }
    }

    override suspend fun getByUuids(uuids: List<UUID>): List<TalbeRenEntity> {
        // This uses the same split as findByUuids in LinePointDerivedDataDaoImpl, e.g. 49 uuids
        // run one query and 101 run chunks of 50, 50 and 1. The results come back as entities and
        // are not mapped to TalbeRen.
        return if (uuids.size < 50) {
            roomDao.queryLinesByUuids(uuids)
        } else {
            uuids.chunked(50).map { roomDao.queryLinesByUuids(it) }.flatten()
        }
    }

    private fun toEntity(talbeRen: TalbeRen): TalbeRenEntity {
        // Entities are stored as they are; any other TalbeRen is copied field by field into a new
        // entity.
        if (talbeRen is TalbeRenEntity) {
            return talbeRen
        } else {
            return TalbeRenEntity(
                uuid = talbeRen.uuid,
                editDate = talbeRen.editDate,
                distance = talbeRen.distance,
                duration = talbeRen.duration,
                averageSpeed = talbeRen.averageSpeed,
                startDate = talbeRen.startDate,
                isPlaybackCapable = talbeRen.isPlaybackCapable,
                hash = talbeRen.hash,
                startPointLatitude = talbeRen.startPointLatitude,
                startPointLongitude = talbeRen.startPointLongitude,
                endPointLatitude = talbeRen.endPointLatitude,
                endPointLongitude = talbeRen.endPointLongitude,
                centerPointLatitude = talbeRen.centerPointLatitude,
                centerPointLongitude = talbeRen.centerPointLongitude,
                nwLatitude = talbeRen.nwLatitude,
                nwLongitude = talbeRen.nwLongitude,
                seLatitude = talbeRen.seLatitude,
                seLongitude = talbeRen.seLongitude,
                elevationGain = talbeRen.elevationGain,
                coordinateSystem = talbeRen.coordinateSystem,
                lineName = talbeRen.lineName,
                maximumSpeed = talbeRen.maximumSpeed,
                elevationLoss = talbeRen.elevationLoss
            )
        }
    }

    /**
     * clearAll is not suspend, so the delete runs on the calling thread.
     */
    override fun clear() {
        roomDao.clearAll()
    }

    override suspend fun updateLines(lines: List<Pair<UUID, String>>) {
        // A List<Pair<UUID, String>> is accepted where the DAO expects String? values, because
        // List and Pair are covariant in their type parameters.
        roomDao.updateLineNames(lines)
    }

    @Dao
    interface RoomDao {
        @Insert(onConflict = OnConflictStrategy.ABORT)
        suspend fun insertTalbeRen(talbeRen: List<TalbeRenEntity>)

        @Query(
            """
            SELECT *
            FROM line_stats
            WHERE uuid IN (:uuids)
            """
        )
        /**
         * Room expands the collection into one bound argument per element, so a Set works with IN
         * just as a List does.
         */
        fun queryLinesStats(uuids: Set<UUID>): Flow<List<TalbeRenEntity>>

        @Query(
            """
            SELECT *
            FROM line_stats
            WHERE uuid IN (:uuids) 
            """
        )
        suspend fun queryLinesByUuids(uuids: List<UUID>): List<TalbeRenEntity>

        @Query("UPDATE line_stats SET lineName = :lineName WHERE uuid = :uuid")
        suspend fun updateLineName(uuid: UUID, lineName: String?)

        @Query("DELETE FROM line_stats")
        fun clearAll()

        /**
         * All updates commit together or not at all. Updates run in list order, so for a repeated
         * uuid the later pair wins, and a uuid with no row changes nothing.
         */
        @Transaction
        suspend fun updateLineNames(lines: List<Pair<UUID, String?>>) {
            lines.forEach { (uuid, lineName) -> updateLineName(uuid, lineName) }
        }
    }
}
