/*
 * Carries the optional line points that updateProfile reads, plus an optional mbr.
 */
package elevation.profile

import geo3.GeoRect2
import ui.collection.LibraryLinePoints

data class ElevationProfileModel(
    val linePoints: LibraryLinePoints?,
    val mbr: GeoRect2?,
)
