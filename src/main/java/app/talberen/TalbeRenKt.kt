/*
 * Creates LinePointDerivedData and bounding rects that are always backed by
 * LinePointDerivedDataEntity classes, while the functions return the interface types.
 */
package app.talberen

import com.garmin.explore.cache.database.LinePointDerivedDataEntity
import com.garmin.explore.library.datastore.DbCoordinateSystem
import java.util.Date
import java.util.UUID

/**
 * uuid, editDate and pointCount pass through unchanged; only the rect may be converted.
 */
public fun createLinePointDerivedData(
    uuid: UUID,
    editDate: Date,
    pointCount: Int,
    boundingRect: LinePointDerivedData.BoundingRect,
): LinePointDerivedData {
    // Reuse the rect when it already is the database type, otherwise copy its values over
    val entityRect = boundingRect as? LinePointDerivedDataEntity.BoundingRect
        ?: LinePointDerivedDataEntity.BoundingRect(
            boundingRect.nwLat,
            boundingRect.nwLon,
            boundingRect.seLat,
            boundingRect.seLon,
            boundingRect.coordinateSystem,
        )
    return LinePointDerivedDataEntity(uuid, editDate, pointCount, entityRect)
}

/**
 * The result is already the database rect type, so passing it to createLinePointDerivedData takes
 * the reuse branch instead of copying.
 */
public fun createBoundingRect(
    nwLat: Double,
    nwLon: Double,
    seLat: Double,
    seLon: Double,
    coordinateSystem: DbCoordinateSystem,
): LinePointDerivedData.BoundingRect {
    return LinePointDerivedDataEntity.BoundingRect(nwLat, nwLon, seLat, seLon, coordinateSystem)
}
