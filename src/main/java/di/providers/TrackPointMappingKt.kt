/*
 * Maps the tracking enums to fixed integer codes, and turns any TrackPoint into the Room entity or
 * builds a new one. Each when covers every case with no else branch, so a new constant fails
 * compilation until it gets a code. The codes are written out explicitly, so reordering the
 * declarations leaves them unchanged. toEntity and createTrackPoint both leave id at its default
 * of 0, which lets Room assign the key on insert.
 */
package di.providers

import com.garmin.explore.devicedefs.smart.GpsFixType
import com.garmin.explore.devicedefs.smart.LocationData
import com.garmin.explore.devicedefs.smart.TrackingPointInfo
import com.garmin.explore.devicedefs.smart.TrackingState
import device.unit.UnitId
import java.util.Date
import java.util.UUID

internal fun GpsFixType.gpsFixToCode() =
    when (this) {
        GpsFixType.FORCE_NO_SOLUTION -> 0
        GpsFixType.NO_SOLUTION -> 1
        GpsFixType.DEAD_RECKONING -> 2
        GpsFixType.TWO_D -> 3
        GpsFixType.THREE_D -> 4
        GpsFixType.TWO_D_DIFFERENTIAL -> 5
        GpsFixType.THREE_D_DIFFERENTIAL -> 6
    }

internal fun LocationData.DataType.dataTypeToCode() =
    when (this) {
        LocationData.DataType.SIGNIFICANT_LOCATION -> 0
        LocationData.DataType.GENERAL_LOCATION -> 1
        LocationData.DataType.REALTIME_TRACKING -> 2
        LocationData.DataType.INREACH_TRACKING -> 3
        LocationData.DataType.TRACKING_EVENT -> 4
    }

internal fun TrackingPointInfo.PointType.pointTypeToCode() =
    when (this) {
        TrackingPointInfo.PointType.START -> 0
        TrackingPointInfo.PointType.NORMAL -> 1
        TrackingPointInfo.PointType.STOP -> 2
    }

internal fun TrackingState.trackingStateToCode() = when (this) {
    TrackingState.Off -> 0
    TrackingState.Normal -> 1
    TrackingState.Emergency -> 2
}

/**
 * An entity is returned as the same instance and keeps its id. Any other TrackPoint is copied
 * field by field without its id, so one with id 42 becomes an entity with id 0 and gets a new id
 * when inserted.
 */
fun TrackPoint.toEntity(): DbInReachTrackPointEntity =
    when (this) {
        is DbInReachTrackPointEntity -> this

        else ->
            DbInReachTrackPointEntity(
                deviceUnitId = deviceUnitId,
                latitude = latitude,
                longitude = longitude,
                altitudeMeters = altitudeMeters,
                timestamp = timestamp,
                dataType = dataType,
                sessionUuid = sessionUuid,
                gpsFix = gpsFix,
                courseDegrees = courseDegrees,
                speedMetersPerSecond = speedMetersPerSecond,
                inReachTrackingState = trackingState,
                inReachPointType = pointType,
            )
    }

/**
 * The public way for code outside this module to build a point, since the entity constructor is
 * internal; the result is typed only as TrackPoint.
 */
fun TrackPoint.Companion.createTrackPoint(
    deviceUnitId: UnitId,
    latitude: Double?,
    longitude: Double?,
    altitudeMeters: Double?,
    timestamp: Date,
    dataType: LocationData.DataType,
    sessionUuid: UUID,
    gpsFix: GpsFixType?,
    courseDegrees: Double?,
    speedMetersPerSecond: Double?,
    inReachTrackingState: TrackingState?,
    inReachPointType: TrackingPointInfo.PointType?,
): TrackPoint =
    DbInReachTrackPointEntity(
        deviceUnitId = deviceUnitId,
        latitude = latitude,
        longitude = longitude,
        altitudeMeters = altitudeMeters,
        timestamp = timestamp,
        dataType = dataType,
        sessionUuid = sessionUuid,
        gpsFix = gpsFix,
        courseDegrees = courseDegrees,
        speedMetersPerSecond = speedMetersPerSecond,
        inReachTrackingState = inReachTrackingState,
        inReachPointType = inReachPointType,
    )
