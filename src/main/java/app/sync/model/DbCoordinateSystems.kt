package app.sync.model

import com.garmin.explore.library.datastore.DbCoordinateSystem
import geomath.GeoCoordinateSystem

/** The stored coordinate system as the geometry code names it. */
fun DbCoordinateSystem.toGeoCoordinateSystem(): GeoCoordinateSystem = when (this) {
    DbCoordinateSystem.WGS84 -> GeoCoordinateSystem.WGS84
    DbCoordinateSystem.GCJ02 -> GeoCoordinateSystem.GCJ02
}
