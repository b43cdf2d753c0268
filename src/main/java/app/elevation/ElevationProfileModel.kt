/*
 * Pairs a line's optional points with an optional GeoRect2 value, mbr.
 */
package app.elevation

import geo3.GeoRect2
import ui.collection.LibraryLinePoints

data class ElevationProfileModel(
    val linePoints: LibraryLinePoints?,
    val mbr: GeoRect2?,
)
