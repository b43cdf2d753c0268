/*
 * Declares a map view that converts between geographic points, pixel offsets and Mercator points.
 * It also holds display bounds, density, center, scale and zoom state. The companion builds
 * instances as MapViewState.
 */
package geo3

import geomath.GeoCoordinateSystem

interface MapView {

    fun setDisplayBounds(bounds: Rect2)

    val displayBounds: Rect2

    var density: Float

    fun setMapCenter(point: GeoPoint2dDegrees)

    /** The view's rotation; see MapViewState. */
    var scale: Double

    fun getPixelDistance(point: GeoPoint2dDegrees): Double

    fun toGeoPoint(point: PixelOffset): GeoPoint2dDegrees

    fun setZoomLevel(level: Int)

    var scaleFactor: Float

    val zoomLevel: Int

    fun reset()

    fun getVisibleRect(): GeoRect2

    fun toPixelPoint(point: GeoPoint2dDegrees): PixelOffset

    fun toDoublePoint(point: GeoPoint2dDegrees): MercatorPoint

    fun fromDoublePoint(doublePoint: MercatorPoint): GeoPoint2dDegrees

    val mapCenter: GeoPoint2dDegrees

    fun getGeoRectFor(screenRect: Rect2): GeoRect2

    fun setSize(width: Int, height: Int)

    fun copy(): MapView

    val coordinateSystem: GeoCoordinateSystem
    companion object {
        /**
         * Sets density, then display bounds, then center, and returns the MapViewState itself as
         * the MapView.
         */
        fun createView(dpiRatio: Float, displayBounds: Rect2, mapCenter: GeoPoint2dDegrees): MapView {
            val mapState= MapViewState()
            mapState.density = dpiRatio
            mapState.setDisplayBounds(displayBounds)
            mapState.setMapCenter(mapCenter)
            return mapState
        }
    }
}
