/*
 * Does one overlay type's work on the map thread and holds a nullable render requester.
 */
package app.map

import geomath.GeoCoordinateSystem

interface MapOverlayProvider<OVERLAY : MapOverlay> {
    var renderRequester: MapRefreshable?

    fun doMapThreadWork(overlay: OVERLAY, mapCoordinateSystem: GeoCoordinateSystem)
}
