/*
 * Adapts a map renderer to the app's model, projection, pick handling and lifecycle. setModel
 * makes the RenderMapModel the renderer's event listener. resume attaches the GL view, the source
 * and the overlay controllers, then resumes the view. release hands the overlays back to the
 * source, pauses the view, reports the renderer to the leak watcher and drops the pick
 * coordinator. The pick coordinator is built lazily from a factory and shared by observePicks and
 * getPickCoordinator until release.
 */
package app.map.engine

import android.opengl.GLSurfaceView
import app.map.MapRenderer2
import app.map.MapRenderer3
import app.map.RenderMapModel
import app.map.items.MapPickCoordinatorFactory
import app.map.items.MapPickInfo
import com.garmin.mapengine.AssetLabelsOverlayController
import com.garmin.mapengine.LanviMexOverlayController
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapLineController
import com.garmin.mapengine.MapRenderedType
import com.garmin.mapengine.MapRendererSettings
import geo3.MapView
import vallavex.ObjectReporter
import io.reactivex.Observable
import ui.map.pick.MapPickCoordinator

/**
 * This is a wrapper for [MapRenderer2] with binding to custom classes like [RenderMapModel].
 */
class MapEngineWrapper(
    val mapEngineMap: MapRenderer2,
    private val applicationLeaksWatcher: ObjectReporter
) {

    /**
     * Cleared by release, so the first pick request after it builds a new coordinator from the
     * supplied factory.
     */
    private var pickCoordinator: MapPickCoordinator? = null

    fun setModel(model: RenderMapModel) {
        mapEngineMap.setMapEventListener(model)
    }

    fun observePicks(coordinatorProvider: MapPickCoordinatorFactory): Observable<MapPickInfo> {
        // When a coordinator already exists, the given factory is ignored and the existing stream
        // is returned.
        return pickCoordinator?.pickInfoStream() ?: run {
            val coordinator = coordinatorProvider(mapEngineMap)
            pickCoordinator = coordinator
            coordinator.pickInfoStream()
        }
    }

    fun getPickCoordinator(coordinatorProvider: MapPickCoordinatorFactory): MapPickCoordinator {
        var coordinator = pickCoordinator
        if (coordinator == null) {
            coordinator = coordinatorProvider(mapEngineMap)
            pickCoordinator = coordinator
        }
        return coordinator
    }

    fun setProjection(projection: MapView) {
        mapEngineMap.setProjection(projection)
    }

    fun observeRenderResult(): Observable<List<MapRenderedType>> {
        // hide() exposes the relay only as an Observable, so callers cannot push values into it.
        return mapEngineMap.renderedTypesRelay.hide()
    }

    fun resume(
        mapView: GLSurfaceView?,
        source: MapRenderer3?,
        mapAnnotationController: MapAnnotationController,
        mapActiveAnnotationController: MapAnnotationController,
        mapLineController: MapLineController,
        mapLineFullResolutionController: MapLineController,
        activeTrackController: MapLineController,
        activeRouteController: MapLineController,
        currentRecordingController: MapLineController,
        activeNavigationController: MapLineController,
        lanviMexOverlayController: LanviMexOverlayController,
        assetLabelsOverlayController: AssetLabelsOverlayController,
    ) {
        // If either the view or the source is null, nothing is attached and the view is not
        // resumed.
        if (mapView != null && source != null) {
            mapEngineMap.setViews(
                mapView, source, mapAnnotationController, mapActiveAnnotationController,
                mapLineController, mapLineFullResolutionController, activeTrackController,
                activeRouteController, currentRecordingController, activeNavigationController,
                lanviMexOverlayController, assetLabelsOverlayController
            )
            mapView.onResume()
        }
    }

    /**
     * The null checks let release run even when resume attached nothing.
     */
    fun release(mapView: GLSurfaceView?, source: MapRenderer3?) {
        source?.let {
            mapEngineMap.setOverlays(it)
        }
        mapView?.onPause()
        applicationLeaksWatcher.reportRetained(mapEngineMap, "MapEngineMap instances watcher.")
        pickCoordinator = null
    }

    fun applySettings(mapRendererSettings: MapRendererSettings) {
        mapEngineMap.applySettings(mapRendererSettings)
    }
}
