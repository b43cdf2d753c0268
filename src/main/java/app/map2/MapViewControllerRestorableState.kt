/*
 * Stores the map mode, scale and center as plain values so they can be restored, and rebuilds a
 * MapMode and a center point from them. The secondary constructor reads these values from a live
 * map view. The with functions return copies with one part replaced.
 */
package app.map2

import geo3.GeoPoint2dDegrees
import geo3.MapView
import geo3.getScale
import geomath.GeoCoordinateSystem
import kotlin.math.PI
import qs.Angle
import ui.map.SavedMapMode

data class MapViewControllerRestorableState(
    val mapModeInt: Int,
    val mapModeBearingDegrees: Float?,
    val savedMapMode: SavedMapMode?,
    val scale: Float,
    val centerCoordinateLatitude: Double,
    val centerCoordinateLongitude: Double,
    val coordinateSystem: GeoCoordinateSystem
) {
    constructor(mapMode: MapMode, projection: MapView)
            : this(
        mapModeInt = mapMode.modeIndex,
        mapModeBearingDegrees = mapMode.bearing?.let { (it.radians * (180 / PI)).toFloat() },
        savedMapMode = (mapMode as? MapMode.UnlockedMode)?.savedMode,
        scale = projection.getScale(),
        centerCoordinateLatitude = projection.mapCenter.latitudeDegrees,
        centerCoordinateLongitude = projection.mapCenter.longitudeDegrees,
        coordinateSystem = projection.mapCenter.coordinateSystem
    )

    /**
     * center and mapMode are computed once per object. copy() builds a new object, so each with
     * function gets fresh values.
     */
    val center = GeoPoint2dDegrees(centerCoordinateLatitude, centerCoordinateLongitude, coordinateSystem)

    fun withCenter(center: GeoPoint2dDegrees): MapViewControllerRestorableState =
        copy(
            centerCoordinateLatitude = center.latitudeDegrees,
            centerCoordinateLongitude = center.longitudeDegrees,
            coordinateSystem = center.coordinateSystem
        )

    // 0: unlocked, 1: locked north-up, 2: locked course-up
    val mapMode =
        when (mapModeInt) {
            1 -> MapMode.LockedNorthUpMode
            // A course-up mode with no stored bearing restores as null rather than as a mode
            // without a bearing.
            2 -> mapModeBearingDegrees?.let { MapMode.LockedCourseUpMode(Angle(it.toDouble() * (PI / 180))) }
            // Unlocked needs both a saved mode and a bearing, and missing either gives null.
            // Example: a stored 90 degrees becomes about 1.571 radians.
            0 -> savedMapMode
                ?.let {
                    if (mapModeBearingDegrees == null) {
                        null
                    } else {
                        MapMode.UnlockedMode(Angle(mapModeBearingDegrees.toDouble() * (PI / 180)), it)
                    }
                }
            else ->
                null
        }

    /**
     * Keeps the center and scale; only the three mode fields change.
     */
    fun withMapMode(mapMode: MapMode): MapViewControllerRestorableState =
        copy(
            mapModeInt = mapMode.modeIndex,
            mapModeBearingDegrees = mapMode.bearing?.let { (it.radians * (180 / PI)).toFloat() },
            savedMapMode = (mapMode as? MapMode.UnlockedMode)?.savedMode
        )

    fun withScale(scale: Float): MapViewControllerRestorableState = copy(
        scale = scale,
    )

}
