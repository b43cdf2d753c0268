/*
 * Builds route-failure errors whose message starts with the failure type and lists the route
 * points when they are given, else ends generically.
 */
package com.garmin.mapengine

import geo3.GeoPoint2dDegrees

class RouteEngineException(private val errorMessage: String) : Throwable(errorMessage) {
    companion object {
        fun create(type: Failure, points: List<GeoPoint2dDegrees>? = null): RouteEngineException {
            return if (points != null)
                RouteEngineException("$type - Route calculation failed for: $points")
            else
                RouteEngineException("$type - Failed to calculate Route.")
        }
    }
}
