package app.collections.nav

import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.mbrOf
import geo3.mergeMbrs

// Merges the bounds of the waypoints with the bounds of the lines; null when there is nothing to bound.
fun computeCollectionMbr(
    linesMbr: List<GeoRect2>,
    waypointLocations: List<GeoPoint2dDegrees>,
): GeoRect2? =
    waypointLocations.takeIf { it.isNotEmpty() }
        ?.let { it.mbrOf() }
        .let { listOfNotNull(it) + linesMbr }
        .takeIf { it.isNotEmpty() }
        ?.reduce { mbr1, mbr2 ->
            mergeMbrs(mbr1, mbr2, true).mbr
        }
