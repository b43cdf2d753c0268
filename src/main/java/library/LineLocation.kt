/*
 * Builds a coordinate from a GeoItem, or returns null when either latitude or longitude is null.
 */
package library

import app.library.entity.GeoItem
import geo3.GeoPoint2dDegrees
import app.library.sync.toGeoMath

fun toCoordinates(dbEntity: GeoItem): GeoPoint2dDegrees? = dbEntity.latitude?.let { lat ->
    dbEntity.longitude?.let { lon ->
        GeoPoint2dDegrees(lat, lon, dbEntity.coordinateSystem.toGeoMath())
    }
}
