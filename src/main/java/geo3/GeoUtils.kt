package geo3

import geomath.GeoCoordinateSystem
import java.math.RoundingMode
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import units.Distance

/**
 * NaN coordinates make isValid() false, so approximateValue returns this shared instance
 * unchanged.
 */
private val EMPTY = GeoPoint2dDegrees(
    Double.NaN, Double.NaN, coordinateSystem = GeoCoordinateSystem.WGS84
)


/**
 * Provides an empty [GeoPoint2dDegrees].
 *
 * This function returns a [GeoPoint2dDegrees] instance with invalid latitude and longitude set to `NaN`
 * and a predefined coordinate system (WGS84).
 *
 * @return An empty [GeoPoint2dDegrees] instance.
 */
fun empty(): GeoPoint2dDegrees = EMPTY

/**
 * Calculates the difference in longitude degrees corresponding to a given distance at a specific latitude.
 *
 * This function determines how many degrees of longitude must change to cover a given distance along the Earth's surface,
 * adjusting for the curvature at the specified latitude.
 *
 * @param latitude The latitude in degrees where the calculation is performed.
 * @param distance The distance for which the corresponding longitude change is calculated.
 * @return The difference in longitude degrees corresponding to the given distance at the specified latitude.
 */
fun distanceToLongitudeDegrees(latitude: Double, distance: Distance): Double {
    // Example: 1000 m at latitude 60 gives 1000*0.001/40040*360 = 0.008991, divided by cos 60
    // (0.5) = 0.017982 degrees. Near ±90 the cosine approaches zero and the result grows without
    // bound.
    return distance.meters * .001 / 40040.0 * 360 / cos(Math.toRadians(latitude))
}

/**
 * Converts a distance to degrees of latitude or longitude.
 *
 * This function approximates the conversion by assuming that the Earth's circumference is 40,040 kilometers,
 * and thus scales the provided distance accordingly.
 *
 * @param distance The distance to be converted to degrees.
 * @return The equivalent degrees representing the provided distance.
 */
fun metersToDegrees(distance: Distance) =
    distance.meters * .001 / 40040.0 * 360


/**
 * Truncates a Double value to the specified number of decimal places.
 *
 * This function uses `BigDecimal` to handle the truncation accurately,
 * particularly for avoiding rounding errors inherent in floating-point operations.
 *
 * @param precision The number of decimal places to which the Double value should be truncated.
 * @return The truncated Double value.
 */
fun Double.truncate(precision: Int) =
    toBigDecimal().setScale(precision, RoundingMode.FLOOR).toDouble()

/**
 * Floors both coordinates to 5 decimals, about 1.1 m of latitude. FLOOR goes toward negative
 * infinity, so -12.345678 becomes -12.34568, not -12.34567.
 */
fun GeoPoint2dDegrees.approximateValue(): GeoPoint2dDegrees {
    // Invalid points skip truncation; toBigDecimal goes through the string form and throws
    // NumberFormatException on NaN.
    return if (isValid()) {
        GeoPoint2dDegrees(
        latitudeDegrees.truncate(5),
        longitudeDegrees.truncate(5),
        coordinateSystem = coordinateSystem
    )} else this
}

/**
 * Checks if a geographic point is valid.
 *
 * This function verifies whether the latitude and longitude values of a given geographic point
 * fall within the valid range for latitude and longitude.
 *
 * @return `true` if the point is valid (latitude and longitude are within the valid range), `false` otherwise.
 */
fun GeoPoint2dDegrees.isValid() = latitudeDegrees.isValidLatitude() && longitudeDegrees.isValidLongitude()

/**
 * Validates whether a given latitude value is within the valid range.
 *
 * This function checks if the provided latitude is a number between -90 and 90 degrees,
 * inclusive of these boundaries.
 *
 * @return `true` if the latitude is valid, `false` otherwise.
 */
fun Double.isValidLatitude(): Boolean = !isNaN() && this >= -90 && this <= 90

/**
 * Validates whether a given longitude value is within the valid range.
 *
 * This function checks if the provided longitude is a number between -180 and 180 degrees,
 * inclusive of these boundaries.
 *
 * @return `true` if the longitude is valid, `false` otherwise.
 */
fun Double.isValidLongitude(): Boolean = !isNaN() && this >= -180 && this <= 180


/**
 * Calculates a rectangle that offsets a given geographic point by a specified degree distance.
 *
 * This function creates a rectangular area around the point by offsetting it in all
 * directions by the given distance (in degrees). The rectangle is represented as a [GeoRect2],
 * with two corner points defined by the offset latitude and longitude values.
 *
 * @param degreesOffset The offset distance in degrees to create the rectangle.
 * @return A [GeoRect2] representing the bounding rectangle around the given point, offset by the specified degrees.
 */
fun GeoPoint2dDegrees.offsetRect(degreesOffset: Double): GeoRect2 {
    // Top-left gets the higher latitude and lower longitude, e.g. point (10, 20) with offset 1
    // gives (11, 19) and (9, 21). normalize then clamps corners pushed past the poles or ±180.
    return GeoRect2.create(
        GeoPoint2dDegrees(latitudeDegrees + degreesOffset, longitudeDegrees - degreesOffset, coordinateSystem),
        GeoPoint2dDegrees(latitudeDegrees - degreesOffset, longitudeDegrees + degreesOffset, coordinateSystem),
    ).normalize()
}

/**
 * Calculates the destination point given an initial point, a bearing in radians, and a distance in kilometers.
 *
 * Uses the formula for calculating a new geographical coordinate based on starting point, direction (bearing),
 * and distance (using Earth's radius of 6371 km as an approximation).
 *
 * @param bearing Bearing in radians (direction from the initial point).
 * @param distance Distance to travel in kilometers.
 * @return The destination point.
 */
fun GeoPoint2dDegrees.destination(bearing: Double, distance: Double): GeoPoint2dDegrees {
    val r = 6371.0 // Earth's radius in kilometers
    // The trigonometry below works in radians; distance / r is the angular distance travelled.
    val lat1 = Math.toRadians(latitudeDegrees)
    val lon1 = Math.toRadians(longitudeDegrees)

    // Calculate the destination point
    val lat2 = asin(sin(lat1) * cos(distance / r) + cos(lat1) * sin(distance / r) * cos(bearing))
    // atan2 keeps the correct quadrant. Example: from (0, 0), bearing π/2 and 111.19 km (one
    // degree of arc) end at (0, 1).
    val lon2 = lon1 + atan2(
        sin(bearing) * sin(distance / r) * cos(lat1), cos(distance / r) - sin(lat1) * sin(lat2)
    )

    // Convert radians back to geographical coordinates
    val newLat = Math.toDegrees(lat2)
    // lon2 is not wrapped here, so a result can fall outside ±180.
    val newLon = Math.toDegrees(lon2)
    // The result keeps the source coordinate system; no datum conversion happens here.
    return GeoPoint2dDegrees(newLat, newLon, coordinateSystem)
}

fun GeoPoint2dDegrees.toGcj02(): GeoPoint2dDegrees
{
    // Returns the same instance when already GCJ-02, so the conversion is never applied twice.
    if (coordinateSystem == GeoCoordinateSystem.GCJ02) {
        return this
    }
    // The result is destructured as latitude first, then longitude.
    val(lat, lng) = PresetsFragmentState.convertToGcj02(latitudeDegrees, longitudeDegrees)
    return GeoPoint2dDegrees(
        lat,
        lng,
        GeoCoordinateSystem.GCJ02
    )
}

/**
 * Null means requiresConversion returned false for this target. Only a GCJ-02 target changes the
 * point; any other target returns it with its own system.
 */
fun GeoPoint2dDegrees.convertTo(to: GeoCoordinateSystem): GeoPoint2dDegrees? {
    return if (coordinateSystem.requiresConversion(to)) {
        if (to == GeoCoordinateSystem.GCJ02) {
            toGcj02()
        } else this
    } else null
}
