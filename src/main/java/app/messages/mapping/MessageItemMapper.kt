/*
 * Turns a stored message into its display model. Speed, elevation and course are converted into
 * map units, and a position is set only when there is a real GPS fix. Emergency status codes are
 * hidden while the device is disconnected, by the isEmergencyCode check that the thread list
 * mapper also uses.
 */
package app.messages.mapping

import app.db.inreach.MessageEntity
import app.devicefeatures.toParcelableUnitId
import com.garmin.explore.devicedefs.smart.GpsFixType
import geo3.GeoPoint2dDegrees
import geo.toParcelableLength
import geo3.MapSource
import geo3.toParcelable
import units.Distance
import units.Angle
import ui.messages.models.MessageItemModel

/**
 * Status codes 1 and 4 are treated as emergency codes.
 */
internal fun Int.isEmergencyCode(): Boolean = this == 1 || this == 4

internal fun Int.isSecondaryType(): Boolean = this == 2

/**
 * Returns a point only for a 2D or 3D fix, differential or not, and only when both latitude and
 * longitude are present. Any other fix type, or a missing coordinate, gives null.
 */
internal fun MessageEntity.toGpsPoint(): GeoPoint2dDegrees? {
    val gpsFix = when (gpsFixType) {
        GpsFixType.TWO_D,
        GpsFixType.THREE_D,
        GpsFixType.TWO_D_DIFFERENTIAL,
        GpsFixType.THREE_D_DIFFERENTIAL -> true
        else -> false
    }
    return if (gpsFix) {
        positionLat?.let { lat ->
            positionLon?.let { lon ->
                GeoPoint2dDegrees(latitudeDegrees = lat, longitudeDegrees = lon)
            }
        }
    } else {
        null
    }
}

internal fun MessageEntity.toMessageItemModel(deviceDisconnected: Boolean = true): MessageItemModel {
    // Status is kept unless it is an emergency code while the device is disconnected. With the
    // default deviceDisconnected = true, status 4 becomes null and status 2 is kept.
    val status = status.takeIf { !it.isEmergencyCode() || !deviceDisconnected }
    val gpsPoint = this.toGpsPoint()
    return MessageItemModel(
        uuid = uuid,
        threadUuid = threadUuid,
        category = category,
        creationDate = creationDate,
        receivedDate = receivedDate,
        status = status,
        deviceUnitId = deviceUnitId.toParcelableUnitId(),
        contents = content,
        fixType = gpsFixType,
        point = gpsPoint?.toParcelable(),
        speed = speed?.let { speed ->
            MapSource.toSpeed(1.0 * speed)
        },
        elevation = elevation?.let { elev ->
            Distance.of( elev * 1.0 ).toParcelableLength()
        },
        // degrees to radians
        course = course?.let { course ->
            MapSource.toBearing(Angle(course * 0.017453292519943295))
        },
        shouldNotify = shouldNotify,
        presetId = presetId

    )
}
