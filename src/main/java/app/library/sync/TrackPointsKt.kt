/*
 * Converts device location samples into tracking point entities and adds batches of such entities
 * to a protobuf line, either after or before its existing points. The insertion rebuilds the
 * line's points part from four per-field lists, and addPoints only forwards to it.
 */
package app.library.sync

import activeline.storage.RealtimeTrackingPointEntity
import app.geo.GarminPoint
import app.geo.fromDegrees
import com.garmin.explore.devicedefs.smart.LocationData
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import device.unit.UnitId
import device.unit.orInvalid
import java.util.UUID

internal fun LineData.insertPoints(
    newPoints: List<RealtimeTrackingPointEntity>,
    prepend: Boolean = false
): LineData {
    // only update the line if we have new points
    if (newPoints.isEmpty()) return this

    // Only points with an altitude are kept, and speeds below follow the same rule, so either list
    // can be shorter than positions.
    val altitudes = newPoints.filter { it.altitude != null }.map { it.altitude?.toFloat() }

    val speeds = newPoints.filter { it.speed != null }.map { it.speed?.toFloat() }

    // Latitude and longitude in degrees become the GarminPoint value stored in positions.
    val points = newPoints.map { GarminPoint.fromDegrees(it.positionLat, it.positionLon).value }
    // timestamps are stored in whole seconds
    val timestamps = newPoints.map { (it.timestamp.time / 1000).toInt() }

    // Prepending builds a fresh points part with the new entries first. For example, existing
    // timestamps [100, 101] and new [98, 99] give [98, 99, 100, 101]. Appending instead copies the
    // current part and adds after it.
    return if (prepend) {
        LineData.newBuilder(this).setPointsPart(
            LineData.PointsPart.newBuilder().addAllPositions(points + pointsPart.positionsList)
                .addAllAltitudes(altitudes + pointsPart.altitudesList)
                .addAllSpeeds(speeds + pointsPart.speedsList)
                .addAllTimestamps(timestamps + pointsPart.timestampsList)
        ).build()
    } else {
        LineData.newBuilder(this).setPointsPart(
            LineData.PointsPart.newBuilder(this.pointsPart).addAllAltitudes(altitudes)
                .addAllSpeeds(speeds)
                .addAllPositions(points)
                .addAllTimestamps(timestamps)
        ).build()
    }
}

fun LineData.addPoints(
    points: List<RealtimeTrackingPointEntity>,
    prepend: Boolean
): LineData = insertPoints(points, prepend)

/**
 * Returns null when position or timestamp is missing. A random UUID is generated when no pointUuid
 * is given, and gpsFix is stored as its enum ordinal.
 */
fun LocationData.toTrackPoint(
    deviceUnitId: UnitId?,
    lineUuid : UUID,
    pointUuid: UUID? = null
) : RealtimeTrackingPointEntity? {
    // These are copied into locals so the null check below smart-casts them.
    val p = position
    val t = timestamp
    if (p == null || t == null) return null

    return RealtimeTrackingPointEntity(
        pointUuid = pointUuid ?: UUID.randomUUID(),
        lineUuid = lineUuid,
        deviceUnitId = deviceUnitId.orInvalid(),
        positionLat = p.latitude,
        positionLon = p.longitude,
        timestamp = t,
        course = courseDegrees,
        altitude = altitudeMeters,
        speed = speedMetersPerSecond,
        verticalAccuracy = verticalAccuracyMeters,
        horizontalAccuracy = horizontalAccuracyMeters,
        gpsFixType = gpsFix?.ordinal
    )
}
