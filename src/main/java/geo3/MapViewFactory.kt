/*
 * Sets screen bounds and creates map views from a center and mag.
 */
package geo3

interface MapViewFactory  {
    fun setScreenBounds(screenBounds: Rect2)
    fun create(mapCenter: GeoPoint2dDegrees, mag: Int): MapView
}
