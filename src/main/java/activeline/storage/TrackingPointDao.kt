/*
 * Declares storage of tracking points: single or batch inserts, reading a line's points, and
 * deletion by line or by device unit.
 */
package activeline.storage

import device.unit.UnitId
import java.util.UUID

interface TrackingPointDao {
    fun insert(point: RealtimeTrackingPointEntity)
    fun insertAll(points: List<RealtimeTrackingPointEntity>)
    fun getPointsByLine(lineUuid: UUID): List<RealtimeTrackingPointEntity>
    fun deleteByLineUuid(lineUuid: UUID)
    fun deleteByDeviceUnitId(deviceUnitId: UnitId)
    suspend fun purgeByDeviceUnitId(unitId: UnitId)
}
