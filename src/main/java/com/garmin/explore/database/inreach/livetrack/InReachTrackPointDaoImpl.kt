/*
 * Keeps inReach track points and their tracking sessions, keyed by device unit, in Room tables.
 * Calls from InReachTrackDao pass straight to the nested Room DAO. Its @Transaction methods read
 * the unit's stored session and then write in one transaction, so inserted points and sync times
 * only land on the session currently stored for that unit. Points stay in storage after their
 * session row is gone, but observers never see them.
 */
package com.garmin.explore.database.inreach.livetrack

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import device.unit.UnitId
import di.providers.DbInReachTrackPointEntity
import di.providers.DbInReachTrackingSession
import di.providers.InReachTrackDao
import di.providers.TrackPoint
import di.providers.toEntity
import io.reactivex.Observable
import timber.log.Timber
import java.util.Date
import java.util.UUID

class InReachTrackPointDaoImpl(private val roomDao: RoomDao) : InReachTrackDao {
    @Dao
    interface RoomDao {
        /**
         * The WHERE on a non-null session column makes this LEFT JOIN keep only points whose unit
         * and session match a stored session row. Room re-emits when either table changes.
         */
        @Query("""
            SELECT points.* from inreach_in_reach_track_points_table as points
            LEFT JOIN inreach_in_reach_track_session_table as track_session
                ON 
                    points.device_unit_id = track_session.device_unit_id
                    AND points.session_uuid = track_session.session_uuid
            WHERE
                track_session.session_uuid is not NULL
        """)
        fun observePoints(): Observable<List<DbInReachTrackPointEntity>>

        /**
         * Returns null when the unit has no session row.
         */
        @Query("SELECT session_uuid FROM inreach_in_reach_track_session_table WHERE device_unit_id = :unitId")
        suspend fun getCurrentSessionUuid(unitId: UnitId): UUID?

        @Query("SELECT last_sync_completion_time FROM inreach_in_reach_track_session_table WHERE device_unit_id = :unitId AND session_uuid = :sessionUuid")
        suspend fun getSyncTimestamp(unitId: UnitId, sessionUuid: UUID?): Date?

        @Query("DELETE FROM inreach_in_reach_track_points_table WHERE device_unit_id = :unitId")
        suspend fun removeAllPoints(unitId: UnitId)

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        suspend fun insertPoints(list: List<DbInReachTrackPointEntity>)

        /**
         * Example: the stored session is s1 and points arrive for s2, or no session is stored. The
         * points are logged and dropped, and nothing is written.
         */
        @Transaction
        suspend fun addPointIfCurrentSession(
                unitId: UnitId,
                sessionUuid: UUID,
                points: List<DbInReachTrackPointEntity>
        ) {
            getCurrentSessionUuid(unitId).also { currentSessionUuid ->
                if (currentSessionUuid != sessionUuid) {
                    Timber.e("Tried to add points for %s but %s was the current session", sessionUuid, currentSessionUuid)
                    return
                }
                insertPoints(points)
            }
        }

        /**
         * REPLACE makes this an upsert of the session row.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        suspend fun updateSession(entity: DbInReachTrackingSession)

        @Query("DELETE FROM inreach_in_reach_track_session_table WHERE device_unit_id = :unitId")
        suspend fun clearSessionForUnit(unitId: UnitId)

        /**
         * Leaves only keepSessionUuid among this unit's session rows.
         */
        @Query("DELETE FROM inreach_in_reach_track_session_table WHERE device_unit_id = :unitId AND session_uuid != :keepSessionUuid")
        suspend fun deleteOtherSessions(
                unitId: UnitId,
                keepSessionUuid: UUID
        )

        /**
         * The session row and the points are cleared together, so observers never see a
         * half-cleared unit.
         */
        @Transaction
        suspend fun removeAllForUnitId(unitId: UnitId) {
            clearSessionForUnit(unitId)
            removeAllPoints(unitId)
        }

        @Transaction
        suspend fun setSessionUuid(unitId: UnitId, sessionUuid: UUID?) {
            // A null session removes everything for the unit, the same as removeAllForUnitId.
            if (sessionUuid == null) {
                clearSessionForUnit(unitId)
                removeAllPoints(unitId)
                return
            }

            // If the same session is set again, nothing is written, so its stored sync time is
            // kept.
            val sessionHasChanged = (getCurrentSessionUuid(unitId) != sessionUuid)
            if (sessionHasChanged) {
                deleteOtherSessions(unitId, sessionUuid)
                // A new session starts with no sync completion time.
                updateSession(DbInReachTrackingSession(unitId, sessionUuid, null))
            }
        }

        @Transaction
        suspend fun setSyncTimestamp(unitId: UnitId, sessionUuid: UUID, syncTimestamp: Date?) {
            getCurrentSessionUuid(unitId).also { currentSessionUuid ->
                if (currentSessionUuid != sessionUuid) {
                    Timber.e("Tried to update sync timestamp for %s but %s was the current session", sessionUuid, currentSessionUuid)
                    return
                }
                // A null syncTimestamp clears the stored time.
                updateSession(DbInReachTrackingSession(unitId, sessionUuid, syncTimestamp))
            }
        }
    }

    override fun observePoints(): Observable<List<TrackPoint>> {
        // map { it } only retypes the emitted lists as List<TrackPoint>. The contents pass through
        // unchanged.
        return roomDao.observePoints().map { it }
    }

    override suspend fun deleteUnitPoints(unitId: UnitId) {
        roomDao.removeAllForUnitId(unitId)
    }

    /**
     * With a null sessionUuid, the SQL "= NULL" never matches, so the result is null.
     */
    override suspend fun getSyncTimestamp(unitId: UnitId, sessionUuid: UUID?): Date? {
        return roomDao.getSyncTimestamp(unitId, sessionUuid)
    }

    override suspend fun deleteSessionPoints(unitId: UnitId, sessionUuid: UUID) {
        // Makes sessionUuid the unit's session. Other sessions are deleted only when it differs
        // from the stored one.
        roomDao.setSessionUuid(unitId, sessionUuid)
    }

    override suspend fun upsertSession(unitId: UnitId, sessionUuid: UUID, syncTimestamp: Date?) {
        roomDao.setSyncTimestamp(unitId, sessionUuid, syncTimestamp)
    }

    override suspend fun deleteSession(unitId: UnitId) {
        // Only the session row goes. Its points remain but drop out of observePoints.
        roomDao.clearSessionForUnit(unitId)
    }

    override suspend fun insertPoints(newItems: List<TrackPoint>) {
        // Each (unit, session) group is checked and inserted in its own transaction. For example,
        // points for (A,s1), (A,s2) and (B,s1) make three calls. A group whose session is not
        // current is dropped while the other groups are still stored.
        newItems.groupBy({ Pair(it.deviceUnitId, it.sessionUuid) }, { it.toEntity() })
            .forEach {
                val unitId = it.key.first
                val sessionId = it.key.second
                val points = it.value
                roomDao.addPointIfCurrentSession(unitId, sessionId, points)
            }
    }
}
