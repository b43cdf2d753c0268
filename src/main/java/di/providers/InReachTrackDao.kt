/*
 * Declares the storage operations for track points and per-unit sessions, implemented by the DAO
 * that InReachTrackDatabase creates.
 */
package di.providers

import device.unit.UnitId
import java.util.Date
import java.util.UUID
import io.reactivex.Observable

interface InReachTrackDao {
    suspend fun insertPoints(newItems: List<TrackPoint>)

    suspend fun deleteUnitPoints(unitId: UnitId)

    suspend fun upsertSession(
        unitId: UnitId,
        sessionUuid: UUID,
        syncTimestamp: Date?,
    )

    suspend fun getSyncTimestamp(
        unitId: UnitId,
        sessionUuid: UUID?,
    ): Date?

    suspend fun deleteSessionPoints(
        unitId: UnitId,
        sessionUuid: UUID,
    )

    suspend fun deleteSession(unitId: UnitId)

    /**
     * The only non-suspending member; it returns an RxJava Observable that emits lists of points
     * rather than giving a one-time result.
     */
    fun observePoints(): Observable<List<TrackPoint>>
}
