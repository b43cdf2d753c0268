/*
 * Stores AssetRecord values as line_point_derived_data rows and reads them back by uuid. upsert
 * converts each record with toEntity and writes the batch with REPLACE, so a row with an existing
 * key is overwritten instead of failing. findByUuids reads rows back in batches of at most 50.
 * Neither method suspends, so both run their Room calls on the calling thread.
 */
package com.garmin.explore.cache.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.talberen.AssetRecord
import app.talberen.AssetRecordDao
import java.util.UUID

internal class LinePointDerivedDataDaoImpl(private val roomDao: LinePointDerivedDataRoomDao) :
    AssetRecordDao {

    @Dao
    interface LinePointDerivedDataRoomDao {
        /**
         * REPLACE removes a conflicting row and inserts the new one, so repeated upserts of the
         * same key keep only the latest data.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insertAll(derivedData: List<LinePointDerivedDataEntity>)

        @Query(
            """
                SELECT *
                FROM line_point_derived_data
                WHERE uuid IN (:uuids)
                """
        )
        fun getByUuids(uuids: List<UUID>): List<LinePointDerivedDataEntity>

    }

    override fun upsert(linePointDerivedData: List<AssetRecord>) {
        // An empty list skips the Room call entirely.
        if (linePointDerivedData.isNotEmpty()) {
            val array = linePointDerivedData.map(::toEntity)
            roomDao.insertAll(array)
        }
    }

    override fun findByUuids(uuids: List<UUID>): List<AssetRecord> {
        // Fewer than 50 uuids go in one query. Otherwise the list is split into chunks of 50 and
        // the per-chunk results are concatenated, e.g. 120 uuids run three queries of 50, 50 and
        // 20. A uuid with no row yields nothing, so the result can be shorter than the input.
        return if (uuids.size < 50) {
            roomDao.getByUuids(uuids)
        } else {
            uuids.chunked(50).map { roomDao.getByUuids(it) }.flatten()
        }
    }

    private fun toEntity(linePointDerivedData: AssetRecord): LinePointDerivedDataEntity {
        // A record that is already an entity is stored as is. Any other AssetRecord is copied
        // field by field, with its bounds rebuilt as a BoundingRect.
        if (linePointDerivedData is LinePointDerivedDataEntity) {
            return linePointDerivedData
        } else{
            return LinePointDerivedDataEntity(
                uuid = linePointDerivedData.uuid,
                timestamp = linePointDerivedData.timestamp,
                trackingIndex = linePointDerivedData.trackingIndex,
                bounds = with(linePointDerivedData.bounds) {
                    // The arguments are positional: minimum then maximum longitude, minimum then
                    // maximum latitude, then the coordinate system.
                    LinePointDerivedDataEntity.BoundingRect(
                        minLongitude,
                        maxLongitude,
                        minLatitude,
                        maxLatitude,
                        coordinateSystem
                    )
                }
            )
        }
    }
}
