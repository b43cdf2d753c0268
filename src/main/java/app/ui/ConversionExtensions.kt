/*
 * Converts stored entities, dates and UUIDs into the geometry, date-range and unit id values the
 * UI uses. Day bounds follow the default calendar, a missing coordinate gives an empty point, and
 * a UUID maps to a real unit id only when the lower 32 bits of its most significant half equal
 * 128.
 */
package app.ui

import app.library.entity.CollectionRule
import app.library.entity.LineEntity
import app.library.entity.WaypointEntity
import app.sync.model.toGeoCoordinateSystem
import device.unit.UnitId
import device.unit.unitIdFromInt
import device.unit.unitIdFromLong
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.GeoUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * Uses the default time zone, so 14:30 becomes 23:59:59.999 of that local day; together with
 * startOfDay it gives inclusive day ranges.
 */
fun endOfDay(date: Date): Date {
    val c = Calendar.getInstance()
    c.time = date
    c[Calendar.HOUR_OF_DAY] = 23
    c[Calendar.MINUTE] = 59
    c[Calendar.SECOND] = 59
    c[Calendar.MILLISECOND] = 999
    return c.time
}

fun LineEntity.toGeoPoint(): GeoPoint2dDegrees {
    val latitude = latitude
    val longitude = longitude
    val geoSystem = coordinateSystem.toGeoCoordinateSystem()

    // The properties are copied to locals so this check can smart-cast them; if either coordinate
    // is missing, the result is GeoUtils' empty point.
    return if (latitude == null || longitude == null) {
        GeoUtils.getEmpty()
    } else {
        GeoPoint2dDegrees(latitude, longitude, geoSystem)
    }
}

fun WaypointEntity.toGeoPoint(): GeoPoint2dDegrees {
    val latitude = latitude
    val longitude = longitude
    val geoSystem = coordinateSystem.toGeoCoordinateSystem()

    return if (latitude == null || longitude == null) {
        GeoUtils.getEmpty()
    } else {
        GeoPoint2dDegrees(latitude, longitude, geoSystem)
    }
}

fun startOfDay(date: Date): Date {
    val c = Calendar.getInstance()
    c.time = date
    c[Calendar.HOUR_OF_DAY] = 0
    c[Calendar.MINUTE] = 0
    c[Calendar.SECOND] = 0
    c[Calendar.MILLISECOND] = 0
    return c.time
}

fun UUID.uuidToId(): UnitId? {
    return try {
        // Other UUIDs give id 0; null comes only from an exception.
        if (mostSignificantBits and 0xFFFFFFFFL == 128L) {
            // Reads the upper 32 bits of the most significant half with their byte order swapped
            var buffer: ByteBuffer = ByteBuffer.allocate(Int.SIZE_BYTES).order(ByteOrder.LITTLE_ENDIAN)
            // Example: upper bits 0x01020304 are written little-endian as 04 03 02 01 and then
            // read big-endian as 0x04030201.
            buffer = buffer.putInt((mostSignificantBits shr 32).toInt()).order(ByteOrder.BIG_ENDIAN)
            buffer = buffer.rewind() as ByteBuffer
            UnitId.unitIdFromInt(buffer.getInt())
        } else {
            UnitId.unitIdFromLong(0L)
        }
    } catch (e: Exception) {
        null
    }
}

fun CollectionRule.Location2.toRecordSummary() = GeoRect2(
    nwLatitude, nwLongitude, seLatitude, seLongitude, coordinateSystem.toGeoCoordinateSystem(),
)
