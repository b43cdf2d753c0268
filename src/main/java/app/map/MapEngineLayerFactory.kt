/*
 * Binds a given MapEngine to the stored device info, overlay factory and map-files lock, returning
 * a new MapRenderController as a MapRenderer2 on each call.
 */
package app.map

import com.garmin.mapengine.MapEngine

class MapEngineLayerFactory(
    private val runtimeConfig: MapDeviceInfo,
    private val mapOverlayFactory: MapOverlay.OverlayFactory,
    private val mapFilesLock: LockedTimestamp,
) {
    fun createLayer(mapEngine: MapEngine): MapRenderer2 {
        return MapRenderController(mapEngine, runtimeConfig, mapOverlayFactory, mapFilesLock)
    }
}
