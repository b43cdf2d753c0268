package app.map2

import geo3.GeoRect2

/**
 * A combination of a rect and a zoom.
 */
data class Region2(
    val geoRect: GeoRect2,
    val zoom: Int,
)
