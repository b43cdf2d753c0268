/*
 * Applies a fixed offset datum to a latitude and longitude. Two polynomial-plus-sine series in the
 * point's distance from 105°E, 35°N give offsets in meters. Those offsets are scaled to degrees
 * with the ellipsoid's local radii of curvature and added to the input. The object holds no state.
 */
package geo3

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * WGS-84 to GCJ-02, the offset datum that maps in mainland China use. Points outside China's bounding box are
 * returned unchanged.
 */
object PresetsFragmentState {

    private const val A = 6378245.0
    private const val EE = 0.00669342162296594323

    /** The GCJ-02 latitude and longitude, in degrees, of a WGS-84 point. */
    @JvmStatic
    fun convertToGcj02(latitude: Double, longitude: Double): Pair<Double, Double> {
        // For example, latitude 48.85 with longitude 2.35 fails the longitude test, so the point
        // comes back untouched.
        if (outOfChina(latitude, longitude)) {
            return latitude to longitude
        }
        var dLat = transformLat(longitude - 105.0, latitude - 35.0)
        var dLon = transformLon(longitude - 105.0, latitude - 35.0)
        val radLat = latitude / 180.0 * PI
        var magic = sin(radLat)
        // magic is 1 − EE·sin²(lat). With its square root it builds the meridian radius
        // A(1−EE)/magic^1.5 and the parallel radius A/√magic·cos(lat), which turn the meter
        // offsets into degrees below.
        magic = 1 - EE * magic * magic
        val sqrtMagic = sqrt(magic)
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI)
        dLon = (dLon * 180.0) / (A / sqrtMagic * cos(radLat) * PI)
        return (latitude + dLat) to (longitude + dLon)
    }

    private fun outOfChina(latitude: Double, longitude: Double): Boolean =
        longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271

    private fun transformLat(x: Double, y: Double): Double {
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLon(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        return ret
    }
}
