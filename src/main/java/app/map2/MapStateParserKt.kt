/*
 * Turns the text fields of MapFragmentArgs into a map mode, a center point and a scale. Text that
 * fails to parse is logged through Timber and becomes null rather than throwing.
 */
package app.map2

import geo3.GeoPoint2dDegrees
import geomath.GeoCoordinateSystem
import timber.log.Timber

/**
 * Matching is a case-insensitive substring test, and "course" is checked first. For example,
 * "Course-North" gives course-up. A missing or unmatched mode returns null.
 */
fun MapFragmentArgs.toMapMode(): MapMode? {
    val isLockedCourse = mode?.contains("course", true) ?: false
    if (isLockedCourse) { return MapMode.LockedCourseUpMode(null) }
    val isLockedNorth = mode?.contains("north", true) ?: false
    if (isLockedNorth) { return MapMode.LockedNorthUpMode }
    return null
}

fun MapFragmentArgs.toGeoPoint(): GeoPoint2dDegrees? {
    // Text that does not parse becomes null, after Timber.e is called with the raw text and field
    // name.
    val l: Double? = centerLatitude?.let {
        it.toDoubleOrNull().also { l ->
            if (l == null) Timber.e("Failed to parse \"%s\" (%s) as a %s", it, "centerLatitude", Double::class.javaObjectType.name)
        }
    }
    val r: Double? = centerLongitude?.let {
        it.toDoubleOrNull().also { l ->
            if (l == null) Timber.e("Failed to parse \"%s\" (%s) as a %s", it, "centerLongitude", Double::class.javaObjectType.name)
        }
    }
    // The coordinate system name must equal an enum name exactly; a missing or unknown name falls
    // back to WGS84.
    val s: GeoCoordinateSystem = centerCoordinateSystem?.let { system -> GeoCoordinateSystem.values().firstOrNull { it.name == system } }
        ?: GeoCoordinateSystem.WGS84
    // Both coordinates are required, so a parsed latitude with a bad longitude still yields null.
    if ((l == null) || (r == null)) return null
    return GeoPoint2dDegrees(l, r, s)
}

fun MapFragmentArgs.toScale(): Float? {
    // Parses the scale with the same rule: a missing value gives null silently, and bad text is
    // logged first.
    return scale?.let { it.toFloatOrNull().also { s -> if (s == null) Timber.e("Failed to parse \"%s\" (%s) as a %s", it, "scale", Float::class.javaObjectType.name) } }
}
