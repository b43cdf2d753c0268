package mapcore

import app.map.MapPick
import app.map.MapPickResult
import app.map.toGeoCoordinateSystem
import app.map.toMapPoint
import com.garmin.mapengine.FeatureType
import com.garmin.mapengine.MapRegulatoryRegime
import com.garmin.nativemapengine.MapEnginePickResult
import com.garmin.nativemapengine.ObjectType
import com.garmin.nativemapengine.Pick
import geo3.GeoRect2
import geomath.GeoCoordinateSystem

/**
 * The map engine's pick result with its objects' positions in the coordinate system of the
 * result's regulatory regime.
 */
fun MapEnginePickResult.toMapPickResult(): MapPickResult {
    val regime = MapRegulatoryRegime.valueOf(regime.name)
    val coordinateSystem = regime.toGeoCoordinateSystem()
    return MapPickResult(regime, coordinateSystem, picks.map { it.toMapPick(coordinateSystem) })
}

/** The engine's two 32-bit object ids make the high and low halves of the pick's object id. */
private fun Pick.toMapPick(coordinateSystem: GeoCoordinateSystem): MapPick = MapPick(
    title = title,
    featureDescription = description,
    featureDescriptionKey = descriptionKey,
    featureCode = featureCode.toLong(),
    objectId = (objectId1.toLong() shl 32) or (objectId2.toLong() and 0xFFFFFFFFL),
    ordering = ordering,
    reverseGeocodingPriority = reverseGeocodingPriority,
    mbr = GeoRect2(mbr.nw.toMapPoint(coordinateSystem), mbr.se.toMapPoint(coordinateSystem)),
    featureType = when (objectType) {
        ObjectType.POINT -> FeatureType.Point
        ObjectType.LINE -> FeatureType.Line
        ObjectType.POLYGON -> FeatureType.Polygon
        else -> FeatureType.Unknown
    },
)
