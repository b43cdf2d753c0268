/*
 * Converts a degree-based point to GeoPoint2, latitude first.
 */
package navigation

import geo3.GeoPoint2dDegrees
import app.inreach.model.GeoPoint2

fun GeoPoint2dDegrees.toLatLng(): GeoPoint2 {
    return GeoPoint2(latitudeDegrees, longitudeDegrees)
}
