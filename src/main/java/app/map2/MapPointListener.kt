/*
 * Callbacks for choosing navigation at a map point or its elevation.
 */
package app.map2

import geo3.GeoPoint2dDegrees

interface MapPointListener {
    fun onNavigationOptionSelected(point: GeoPoint2dDegrees, navigateOption: String? = null)
    fun onPointElevationSelected(point: GeoPoint2dDegrees, elevation: Double?)
}
