/*
 * Describes one recorded location point as read-only values, so callers don't depend on the Room
 * entity. Position, motion and tracking fields may be null; unit, time, data type and session are
 * required.
 */
package di.providers

import com.garmin.explore.devicedefs.smart.GpsFixType
import com.garmin.explore.devicedefs.smart.LocationData
import com.garmin.explore.devicedefs.smart.TrackingPointInfo
import com.garmin.explore.devicedefs.smart.TrackingState
import device.unit.UnitId
import java.util.Date
import java.util.UUID

interface TrackPoint {
    /**
     * This is 0 for points made by createTrackPoint or toEntity until they are read back from the
     * database.
     */
    val id: Long
    val deviceUnitId: UnitId
    val latitude: Double?
    val longitude: Double?
    val altitudeMeters: Double?
    val timestamp: Date
    val dataType: LocationData.DataType
    val sessionUuid: UUID
    val gpsFix: GpsFixType?
    val courseDegrees: Double?
    val speedMetersPerSecond: Double?
    val trackingState: TrackingState?
    val pointType: TrackingPointInfo.PointType?

    companion object
}
