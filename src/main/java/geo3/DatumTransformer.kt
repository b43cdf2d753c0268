package geo3

import geomath.GeoCoordinateSystem
import geomath.GeoDatum
import geomath.GeoDatumStandardEllipsoid
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Shifts points between a datum and WGS 84.
 */
class DatumTransformer {

    /**
     * Computes the shift vector between the specified point and WGS 84 for the
     * given datum. The returned vector's latitude and longitude are in radians.
     *
     * @param datum The datum defining the transformation to shift by.
     * @param inPt The point whose shift is being computed.
     */
    internal fun computeShift(datum: GeoDatum, inPt: GeoPoint3dRadians): GeoPoint3dRadians {
        val dX = datum.deltaX
        val dY = datum.deltaY
        val dZ = datum.deltaZ

        val latRadians = inPt.latitude
        val longRadians = inPt.longitude
        val cosLat = cos(latRadians)
        val cosLong = cos(longRadians)
        val sinLat = sin(latRadians)
        val sinLong = sin(longRadians)

        // Differences in semi-major axis and flattening between WGS 84 and the datum's ellipsoid.
        val dstEllipsoid = datum.ellipsoid
        val ellipsoidSettings = GeoDatumStandardEllipsoid.WGS_84
        val semiMajorDiff = ellipsoidSettings.semiMajorAxis - dstEllipsoid.semiMajorAxis
        val dFlatDiff = ((1.0 / (ellipsoidSettings.inverseFlattening)) -
                (1.0 / (dstEllipsoid.inverseFlattening)))

        // Semi-axes, flattening and eccentricity of the datum's ellipsoid.
        val ellipsoidA = ellipsoidSettings.semiMajorAxis - semiMajorDiff
        // ellipsoidA reduces to the datum's semi-major axis and flattening to the datum's
        // flattening, so the curvature terms below describe the datum's ellipsoid.
        val flattening = 1.0 / ellipsoidSettings.inverseFlattening - dFlatDiff
        val ellipsoidB = (1.0 - flattening) * ellipsoidA
        // e = sqrt(f(2 - f)). For WGS 84, f = 1/298.257223563 gives e of about 0.0818.
        val eccentricity = sqrt(flattening * (2.0 - flattening))

        // Compute some common terms
        val eSqSqRtSinLat = eccentricity * sinLat
        // Radius of curvature in the prime vertical. The longitude shift divides by it plus
        // altitude.
        val primeMeridianRadius = ellipsoidA / sqrt(1.0 - eSqSqRtSinLat.pow(2.0))
        val eSinLatSquaredPower = (1.0 - eSqSqRtSinLat.pow(2.0)).pow(1.5)
        val eSquared = eccentricity * eccentricity
        // Meridian radius of curvature. The latitude shift divides by it plus altitude, turning
        // length offsets into radians.
        val meridianRadiusOfCurvature1 = (1.0 - eSquared) * ellipsoidA / eSinLatSquaredPower
        val axisRatio = ellipsoidB / ellipsoidA

        // Compute the shift in latitude (radians)
        val latShift = (-(dX * sinLat * cosLong) + (-(dY * sinLat * sinLong) + dZ * cosLat) +
                semiMajorDiff * primeMeridianRadius * eSquared * sinLat * cosLat / ellipsoidA +
                (ellipsoidA / ellipsoidB * meridianRadiusOfCurvature1 + primeMeridianRadius * axisRatio) *
                dFlatDiff * sinLat * cosLat) * (1.0 / (meridianRadiusOfCurvature1 + inPt.altitude))

        // Compute the shift in longitude (radians)
        var longShift = -dX * sinLong + dY * cosLong
        // Keep the cosine of the latitude away from zero.
        var boundedCosLat = cosLat
        val tolerance = 0.000001
        // Near a pole cos(lat) tends to zero and the longitude shift would blow up. Its magnitude
        // is held at 1e-6 with its sign kept.
        if ((boundedCosLat > 0.0) && (boundedCosLat < tolerance)) {
            boundedCosLat = tolerance
        }
        if ((boundedCosLat < 0.0) && (boundedCosLat > -tolerance)) {
            boundedCosLat = -tolerance
        }
        val denominator = (primeMeridianRadius + inPt.altitude) * boundedCosLat
        longShift *= 1.0 / denominator
        // The longitude shift is limited to half a circle either way.
        if (longShift < -PI) {
            longShift = -PI
        } else if (longShift > PI) {
            longShift = PI
        }

        // The third component is the height shift in the offsets' length units. The result is
        // tagged WGS84 whatever the datum.
        return GeoPoint3dRadians(latShift, longShift,
                dX * cosLat * cosLong + (dY * cosLat * sinLong + dZ * sinLat) +
                        -semiMajorDiff * (ellipsoidA / primeMeridianRadius) +
                        dFlatDiff * axisRatio * primeMeridianRadius * sinLat * sinLat,
                        GeoCoordinateSystem.WGS84)
    }

    /**
     * <p>
     * Adds the shift associated with the given datum to the specified
     * point. The shift is computed in latitude/longitude at the input point
     * and added to it.
     * </p>
     * <p>
     * This method IS NOT EXACTLY THE INVERSE of <code>subtractShift()</code>.
     * <code>addShift(subtractShift(pt))</code> WILL RETURN A <I>SLIGHTLY
     * DIFFERENT</I> POINT THAN THE ORIGINAL ONE.
     * </p>
     *
     * @param datum The datum defining the transformation.
     * @param inPt The input point to transform.
     */
    fun addShift(datum: GeoDatum, inPt: GeoPoint3dDegrees): GeoPoint3dDegrees {

        // The shift is evaluated at the input point. The result keeps the input's coordinate
        // system, not the WGS84 tag of the shift.
        val radiansIn = inPt.toRadians()
        val shift = computeShift(datum, radiansIn)
        val outAlt = inPt.altitude + shift.altitude
        // Truncate latitude and longitude values to stay inside defined bounds.
        // Latitude should never shift more than a quarter-circle.
        val outLat = (radiansIn.latitude + shift.latitude).coerceIn(-PI * 0.5, PI * 0.5)
        // Latitude is held at the poles and longitude wrapped by one turn into ±π. E.g. latitude
        // π/2 + 0.01 becomes π/2, longitude π + 0.01 becomes -π + 0.01.
        val outLong = MercatorProjection.normalizeLon(radiansIn.longitude + shift.longitude)
        return GeoPoint3dRadians(outLat, outLong, outAlt, inPt.point2d.coordinateSystem).toDegrees()

    }

    /**
     * <p>
     * Subtracts the shift associated with the given datum from the
     * specified point. The shift is computed in latitude/longitude at the
     * input point and subtracted from it.
     * </p>
     *
     * @param datum The datum defining the transformation.
     * @param inPt The input point to transform.
     */
    fun subtractShift(datum: GeoDatum, inPt: GeoPoint3dDegrees): GeoPoint3dDegrees {
        val radiansIn = inPt.toRadians()
        // Mirrors addShift, taking away the shift evaluated at the input point.
        val shift = computeShift(datum, radiansIn)
        val outAlt = inPt.altitude - shift.altitude
        // Truncate latitude and longitude values to stay inside defined bounds.
        // Latitude should never shift more than a quarter-circle.
        val outLat = (radiansIn.latitude - shift.latitude).coerceIn(-PI * 0.5, PI * 0.5)
        // Same bounds as addShift: latitude held within ±π/2, longitude wrapped into ±π.
        val outLong = MercatorProjection.normalizeLon(radiansIn.longitude - shift.longitude)
        return GeoPoint3dRadians(outLat, outLong, outAlt, inPt.point2d.coordinateSystem).toDegrees()
    }
}
