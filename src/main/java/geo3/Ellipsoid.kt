package geo3

/**
 * A reference ellipsoid by its semi-major axis (meters) and squared first eccentricity.
 */
data class Ellipsoid(val semiMajorAxis: Double, val eccentricitySquared: Double)
