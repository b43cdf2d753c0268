/*
 * Builds map views for the device screen at a given center and zoom. Bounds passed to
 * setScreenBounds replace the screen bounds for every later create call; until then the screen
 * metrics supply them.
 */
package app.map

import geo3.GeoPoint2dDegrees
import geo3.MapView
import geo3.MapViewFactory
import geo3.Rect2

class ViewportProvider(
    private val mapConfigurationsRuntime: MapDeviceInfo
) : MapViewFactory {
    /**
     * Null until setScreenBounds is called; nothing here resets it to null.
     */
    private var displayBounds: Rect2? = null

    override fun create(mapCenter: GeoPoint2dDegrees, mag: Int): MapView {
        val metrics = mapConfigurationsRuntime.getScreenMetrics()
        val ratio = metrics.dpiRatio
        val bounds = displayBounds ?: metrics.screenBounds
        val view = MapView.createView(
            dpiRatio = ratio,
            displayBounds = bounds,
            mapCenter = mapCenter
        )
        view.setZoomLevel(mag)
        return view
    }

    override fun setScreenBounds(screenBounds: Rect2) {
        this.displayBounds = screenBounds
    }
}
