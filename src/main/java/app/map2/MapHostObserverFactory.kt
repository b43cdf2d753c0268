/*
 * Holds the map engine, connection manager, unit preferences, pick-coordinator factory, wrapper
 * provider and a set of annotation, line and overlay controllers. It combines these with a
 * per-call surface view and view model into a MapHostLifecycleObserver. The same injected
 * instances are shared by every observer this factory creates.
 */
package app.map2

import android.opengl.GLSurfaceView
import app.map.MapConnectionManager
import app.map.MapViewModel
import app.map.engine.MapEngineWrapper
import app.map.items.MapPickCoordinatorFactory
import app.units.UnitPreferences
import com.garmin.mapengine.AssetLabelsOverlayController
import com.garmin.mapengine.LanviMexOverlayController
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapEngine
import com.garmin.mapengine.MapLineController
import java.lang.ref.WeakReference
import ui.map.MapHostLifecycleObserver
import ui.map.MapSettingsRepository
import javax.inject.Provider

class MapHostObserverFactory(
    private val mapEngine: MapEngine,
    private val mapConnectionManager: MapConnectionManager,
    private val mapSettingsRepository: MapSettingsRepository,
    private val unitsSettingsRepository: UnitPreferences,
    private val mapPickCoordinatorFactory: MapPickCoordinatorFactory,
    private val lifecycleAwareMapProvider: Provider<MapEngineWrapper>,
    private val mapAnnotationController: MapAnnotationController,
    private val mapActiveAnnotationController: MapAnnotationController,
    private val mapLineController: MapLineController,
    private val mapLineFullResolutionController: MapLineController,
    private val activeTrackController: MapLineController,
    private val activeRouteController: MapLineController,
    private val currentRecordingController: MapLineController,
    private val activeNavigationController: MapLineController,
    private val lanviMexOverlayController: LanviMexOverlayController,
    private val assetLabelsOverlayController: AssetLabelsOverlayController,
) {
    /**
     * Each call builds a new observer, so separate views get separate observers over the same
     * controllers.
     */
    fun createObserver(
        mapView: GLSurfaceView,
        viewModel: MapViewModel,
    ): MapHostLifecycleObserver {
        // Arguments are positional, and several share the types MapAnnotationController and
        // MapLineController. Swapping two of them still compiles but hands a controller to the
        // wrong role, so this order must match the MapHostLifecycleObserver constructor.
        return MapHostLifecycleObserver(
            mapEngine,
            WeakReference(mapView),
            viewModel,
            mapConnectionManager,
            unitsSettingsRepository,
            mapPickCoordinatorFactory,
            lifecycleAwareMapProvider,
            mapAnnotationController,
            mapActiveAnnotationController,
            mapLineController,
            mapLineFullResolutionController,
            activeTrackController,
            activeRouteController,
            currentRecordingController,
            activeNavigationController,
            lanviMexOverlayController,
            assetLabelsOverlayController,
        )
    }
}
