/*
 * Converts between the public and native regulatory-regime enums and maps a regime to a geo
 * coordinate system, with WORLD going to WGS84 and CHINA to GCJ02. Each when has no else branch,
 * so adding an enum constant breaks compilation here until it is mapped.
 */
package app.map

import com.garmin.mapengine.MapRegulatoryRegime
import com.garmin.nativemapengine.MapRegulatoryRegime as DmMapRegulatoryRegime
import geomath.GeoCoordinateSystem

fun MapRegulatoryRegime.toGeoCoordinateSystem(): GeoCoordinateSystem {
  return when (this) {
    MapRegulatoryRegime.WORLD -> GeoCoordinateSystem.WGS84
    MapRegulatoryRegime.CHINA -> GeoCoordinateSystem.GCJ02
  }
}

internal fun DmMapRegulatoryRegime.toMapRegulatoryRegime(): MapRegulatoryRegime {
  return when (this) {
    DmMapRegulatoryRegime.WORLD -> MapRegulatoryRegime.WORLD
    DmMapRegulatoryRegime.CHINA -> MapRegulatoryRegime.CHINA
  }
}

internal fun MapRegulatoryRegime.toNativeRegulatoryRegime(): DmMapRegulatoryRegime {
  return when (this) {
    MapRegulatoryRegime.WORLD -> DmMapRegulatoryRegime.WORLD
    MapRegulatoryRegime.CHINA -> DmMapRegulatoryRegime.CHINA
  }
}
