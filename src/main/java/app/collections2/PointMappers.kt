/*
 * Converts between the line-data protobuf points part, geo3 geometry types and stored bounds
 * records.
 */
package app.collections2

import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData.PointsPart
import app.sync.model.toCoordinate
import app.sync.model.toGeoCoordinateSystem
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import app.talberen.AssetRecord
import persistence.createGeoBounds
import app.sync.model.toDbCoordinateSystem
import app.geo.findRanges
import app.geo.sliceByRange

fun PointsPart.toPoints(): List<GeoPoint2dDegrees> {
    // Splits positions into ranges using the start flags, then appends the named point positions
    // as ranges found without flags. Both lists are flattened in that order, and each point is
    // converted in the part's own coordinate system.
    return this.positionsList
        .findRanges(startFlagsList)
        .map { positionsList.sliceByRange(it) }
        .plus(
            namedPointPositionsList
                .findRanges(null)
                .map { namedPointPositionsList.sliceByRange(it) }
        )
        .flatten()
        .map { it.toCoordinate(coordinateSystem.toGeoCoordinateSystem()) }
}

// Drops timestamps marked as missing (-1).
fun PointsPart.toTimestamps(): List<Int> {
    return timestampsList.filter { it != -1 }
}

/**
 * Passes top-left latitude and longitude first, then bottom-right, with the coordinate system
 * converted to its database form.
 */
fun GeoRect2.toGeoBounds(): AssetRecord.GeoBounds {
    return createGeoBounds(
        topLeft.latitudeDegrees,
        topLeft.longitudeDegrees,
        bottomRight.latitudeDegrees,
        bottomRight.longitudeDegrees,
        coordinateSystem.toDbCoordinateSystem(),
    )
}

/**
 * Passes minimum latitude and longitude first, then maximum, with the stored coordinate system
 * converted back.
 */
fun AssetRecord.GeoBounds.toLineModel(): GeoRect2 {
    return GeoRect2(
        minLatitude,
        minLongitude,
        maxLatitude,
        maxLongitude,
        coordinateSystem.toGeoCoordinateSystem(),
    )
}
