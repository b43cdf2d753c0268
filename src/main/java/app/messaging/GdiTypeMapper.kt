/*
 * Converts GDI protobuf values into domain values and back: ScPoint to and from GeoPoint2 through
 * WebMercator's semicircle and degree conversions, plus one-to-one enum mappings for GPS fix type
 * and coordinate system. The functions are member extensions, so callers must bring an instance
 * into scope, for example with(mapper) { point.fromProtoPoint() }. Each enum mapping is an
 * exhaustive when with no else branch, so a constant added to either enum stops compilation until
 * it is mapped here.
 */
package app.messaging

import app.inreach.model.GeoPoint2
import com.garmin.explore.devicedefs.smart.CoordinateSystem
import com.garmin.explore.devicedefs.smart.GpsFixType
import com.garmin.proto.generated.GDIDataTypes
import geo2.WebMercator

/**
 * An adapter that converts between the types in [GDIDataTypes] and the domain types.
 */
class GdiTypeMapper {
    /**
     * Reads the raw lat and lon semicircle fields and builds a GeoPoint2 in degrees, with latitude
     * passed first to match toProtoPoint.
     */
    fun GDIDataTypes.ScPoint.fromProtoPoint() =
        GeoPoint2(
            WebMercator.semicirclesToDegrees(lat),
            WebMercator.semicirclesToDegrees(lon)
        )

    /**
     * Maps each constant to the one with the same name; toProtoGpsFixType is its reverse, and both
     * must change together for round trips to stay identical.
     */
    fun GDIDataTypes.GPSFixType.toDomainGpsFixType(): GpsFixType =
        when (this) {
            GDIDataTypes.GPSFixType.FORCE_NO_SOLUTION -> GpsFixType.FORCE_NO_SOLUTION
            GDIDataTypes.GPSFixType.NO_SOLUTION -> GpsFixType.NO_SOLUTION
            GDIDataTypes.GPSFixType.DEAD_RECKONING -> GpsFixType.DEAD_RECKONING
            GDIDataTypes.GPSFixType.TWO_D -> GpsFixType.TWO_D
            GDIDataTypes.GPSFixType.THREE_D -> GpsFixType.THREE_D
            GDIDataTypes.GPSFixType.TWO_D_DIFFERENTIAL -> GpsFixType.TWO_D_DIFFERENTIAL
            GDIDataTypes.GPSFixType.THREE_D_DIFFERENTIAL -> GpsFixType.THREE_D_DIFFERENTIAL
        }

    fun GDIDataTypes.CoordinateSystem.toDomainCoordinateSystem(): CoordinateSystem =
        when (this) {
            GDIDataTypes.CoordinateSystem.WGS84 -> CoordinateSystem.WGS84
            GDIDataTypes.CoordinateSystem.GCJ02 -> CoordinateSystem.GCJ02
        }

    fun GpsFixType.toProtoGpsFixType(): GDIDataTypes.GPSFixType =
        when (this) {
            GpsFixType.FORCE_NO_SOLUTION -> GDIDataTypes.GPSFixType.FORCE_NO_SOLUTION
            GpsFixType.NO_SOLUTION -> GDIDataTypes.GPSFixType.NO_SOLUTION
            GpsFixType.DEAD_RECKONING -> GDIDataTypes.GPSFixType.DEAD_RECKONING
            GpsFixType.TWO_D -> GDIDataTypes.GPSFixType.TWO_D
            GpsFixType.THREE_D -> GDIDataTypes.GPSFixType.THREE_D
            GpsFixType.TWO_D_DIFFERENTIAL -> GDIDataTypes.GPSFixType.TWO_D_DIFFERENTIAL
            GpsFixType.THREE_D_DIFFERENTIAL -> GDIDataTypes.GPSFixType.THREE_D_DIFFERENTIAL
        }

    /**
     * Builds a new ScPoint with only lat and lon set, each converted from the point's degree
     * values.
     */
    fun GeoPoint2.toProtoPoint(): GDIDataTypes.ScPoint =
        GDIDataTypes.ScPoint.newBuilder()
            .setLat(WebMercator.degreesToSemicircles(latitude))
            .setLon(WebMercator.degreesToSemicircles(longitude))
            .build()

    fun CoordinateSystem.toProtoCoordinateSystem(): GDIDataTypes.CoordinateSystem =
        when (this) {
            CoordinateSystem.WGS84 -> GDIDataTypes.CoordinateSystem.WGS84
            CoordinateSystem.GCJ02 -> GDIDataTypes.CoordinateSystem.GCJ02
        }
}
