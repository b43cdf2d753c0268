/*
 * Converts a track point to a validated geo point, or null if a coordinate is absent or invalid.
 */
package app.livetrack

import di.providers.TrackPoint
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils

fun TrackPoint.toValidRange() =
    latitude?.let { lat -> longitude?.let { lon -> GeoPoint2dDegrees(lat, lon)} }
        ?.takeIf(GeoUtils::isValid)
