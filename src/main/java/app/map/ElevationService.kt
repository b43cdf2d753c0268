package app.map

import com.garmin.mapengine.MapRegulatoryRegime
import com.garmin.nativemapengine.ElevationLookup
import com.garmin.nativemapengine.GeoPoint
import geo3.GeoPoint2dDegrees
import geo3.convertTo
import geomath.GeoCoordinateSystem
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import optional.MaybeValue
import optional.toMaybeValue
import units.Distance

/**
 * Looks up terrain elevation in the loaded map data. Points are first brought into the coordinate system the map
 * data uses, and the lookups follow the regulatory regime of the region; both follow the region settings.
 */
class ElevationService(private val elevationLookup: ElevationLookup) {

    var coordinateSystem: GeoCoordinateSystem = GeoCoordinateSystem.WGS84

    var regime: MapRegulatoryRegime = MapRegulatoryRegime.WORLD

    /** The elevation at [point], or null where the map data has none. */
    fun elevationAt(point: GeoPoint2dDegrees): Distance? =
        elevationLookup.elevationMetersAtPoint(point.toLookupPoint(), regime.toEngineRegime())?.let { Distance(it) }

    /** The elevations in meters at [points], in order; null where the map data has none. */
    fun elevationsAtPoints(points: List<GeoPoint2dDegrees>): List<Float?> =
        elevationLookup.elevationMetersAtPoints(ArrayList(points.map { it.toLookupPoint() }), regime.toEngineRegime())
            .map { it?.toFloat() }

    /** The elevation at [point], looked up off the calling thread. */
    fun observeElevation(point: GeoPoint2dDegrees): Single<MaybeValue<Distance>> =
        Single.fromCallable { elevationAt(point).toMaybeValue() }
            .subscribeOn(Schedulers.io())

    /** The map engine's regime of the same name. */
    private fun MapRegulatoryRegime.toEngineRegime() = com.garmin.nativemapengine.MapRegulatoryRegime.valueOf(name)

    private fun GeoPoint2dDegrees.toLookupPoint(): GeoPoint =
        (convertTo(coordinateSystem) ?: this).let { GeoPoint(it.latitudeDegrees, it.longitudeDegrees) }
}
