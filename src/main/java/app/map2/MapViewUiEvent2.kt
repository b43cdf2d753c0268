/*
 * Describes map view UI events: pan and scale start, change and end, confirmed single and double
 * taps at a screen pixel, and SetMbr with a geographic rectangle plus display bounds. PanChanged
 * holds whole-pixel deltas, and ScaleChanged holds a per-step factor, focus point and time delta
 * in milliseconds.
 */
package app.map2

import geo3.GeoRect2
import geo3.PixelOffset
import geo3.Rect2

sealed class MapViewUiEvent2 {
    object PanStarted : MapViewUiEvent2()
    data class PanChanged(
        val dx: Int, val dy: Int
    ) :
        MapViewUiEvent2()

    object ScaleStarted : MapViewUiEvent2()
    data class ScaleChanged(
        val scale: Float,
        val screenLocation: PixelOffset,
        val timeDeltaMs: Long
    ) : MapViewUiEvent2()

    data class SingleTapConfirmed(
        val screenLocation: PixelOffset
    ) : MapViewUiEvent2()

    data class DoubleTapConfirmed(
        val screenLocation: PixelOffset
    ) : MapViewUiEvent2()

    object ScaleEnded : MapViewUiEvent2()
    object PanEnded : MapViewUiEvent2()

    data class SetMbr(val mbr: GeoRect2, val displayBounds: Rect2) : MapViewUiEvent2()
}
