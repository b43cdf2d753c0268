package geo3

import geomath.GeoCoordinateSystem

interface MapView {

    fun setDisplayBounds(bounds: Rect2)

    fun getDisplayBounds(): Rect2

    fun getDensity(): Float

    fun setMapCenter(point: GeoPoint2dDegrees)

    fun getScale(): Double

    fun getPixelDistance(point: GeoPoint2dDegrees): Double

    fun toGeoPoint(point: PixelOffset): GeoPoint2dDegrees

    fun setZoomLevel(level: Int)

    fun getScaleFactor(): Float

    fun getZoomLevel(): Int

    fun reset()

    fun getVisibleRect(): GeoRect2

    fun toPixelPoint(point: GeoPoint2dDegrees): PixelOffset

    fun setRotation(rotation: Double)

    fun toDoublePoint(point: GeoPoint2dDegrees): MercatorPoint

    fun fromDoublePoint(doublePoint: MercatorPoint): GeoPoint2dDegrees

    fun getMapCenter(): GeoPoint2dDegrees

    fun getGeoRectFor(screenRect: Rect2): GeoRect2

    fun setScale(scale: Float)

    fun setSize(width: Int, height: Int)

    fun copy(): MapView

    fun getCoordinateSystem(): GeoCoordinateSystem
    companion object {
        /**
         * dpiRatio goes to setVerticalScale, then display bounds and center are applied to a fresh
         * MapViewState.
         */
        fun createView(dpiRatio: Float, displayBounds: Rect2, mapCenter: GeoPoint2dDegrees): MapView {
            val mapState= MapViewState()
            mapState.setVerticalScale(dpiRatio)
            mapState.setDisplayBounds(displayBounds)
            mapState.setMapCenter(mapCenter)
            // The MapViewState itself is returned as the MapView.
            return mapState
        }
    }
}
