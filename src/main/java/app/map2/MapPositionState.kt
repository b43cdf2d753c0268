/*
 * Sealed set of ways to position the map: center, orientation event, magnification,
 * anchor-to-screen offset, or geographic rect.
 */
package app.map2

import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.PixelOffset
import geo3.Rect2

sealed class MapPositionState {
    data class Center(val point: GeoPoint2dDegrees) : MapPositionState()
    data class Orientation(val orientation: MapViewUiEvent) : MapPositionState()
    /**
     * Mag is the only mutable case, and mag defaults to 0.
     */
    data class Mag(var mag: Int = 0) : MapPositionState()
    data class Anchor(val anchorPoint: GeoPoint2dDegrees, val screenPoint: PixelOffset) : MapPositionState()
    data class Rect(val rect: GeoRect2, val displayBounds: Rect2) : MapPositionState()
}
