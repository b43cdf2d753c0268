/*
 * Maps each renderer distance system to the engine's unit system one to one, with US becoming
 * ENGLISH; the when has no else branch, so adding a constant breaks compilation until it is
 * mapped.
 */
package app.map

import com.garmin.mapengine.MapRendererSettings
import com.garmin.nativemapengine.GeoUnitSystem

fun MapRendererSettings.DistanceSystem.toGeoUnitSystem(): GeoUnitSystem =
    when (this) {
        MapRendererSettings.DistanceSystem.METRIC -> GeoUnitSystem.METRIC
        MapRendererSettings.DistanceSystem.US -> GeoUnitSystem.ENGLISH
        MapRendererSettings.DistanceSystem.NAUTICAL -> GeoUnitSystem.NAUTICAL
        MapRendererSettings.DistanceSystem.NAUTICAL_US -> GeoUnitSystem.NAUTICAL_US
    }
