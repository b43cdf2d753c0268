package ui.map

import android.opengl.GLSurfaceView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.garmin.mapengine.AssetLabelsOverlayController
import com.garmin.mapengine.LanviMexOverlayController
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapEngine
import com.garmin.mapengine.MapLineController
import com.garmin.mapengine.MapRendererSettings
import app.map.engine.MapEngineWrapper
import app.map.MapConnectionManager
import app.map.MapRenderer3
import app.map.MapStateStore
import app.map.items.MapPickCoordinatorFactory
import app.map.items.MapPickInfo
import rs.q_2
import ui.map.pick.MapPickCoordinator
import ui.settings.units.DistanceSystem
import app.units.UnitPreferences
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Ties one map presenter and its surface renderer to the host lifecycle: both are made in
 * onCreate, and both are handed to release() and dropped in onDestroy.
 */
class MapHostLifecycleObserver(
    private val mapEngine: MapEngine,
    private val mapView: WeakReference<GLSurfaceView?>,
    private val mapViewModel: MapStateStore,
    private val mapConnectionManager: MapConnectionManager,
    private val unitSettingsRepository: UnitPreferences,
    private val mapPickCoordinatorFactory: MapPickCoordinatorFactory,
    private val mapProvider: javax.inject.Provider<MapEngineWrapper>,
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
) : LifecycleObserver {

    private var viewHandle: MapRenderer3? = null
    private var _presenter: MapEngineWrapper? = null
    private val disposables = vs.a_2()

    /**
     * Null before onCreate, after onDestroy, or when the view was already gone at create time.
     */
    val pickCoordinator: MapPickCoordinator?
        get() = _presenter?.getPickCoordinator(mapPickCoordinatorFactory)

    /**
     * With no presenter this returns q_2.X() instead of null, so callers always get a stream.
     */
    fun observePicks(): q_2<MapPickInfo> {
        return _presenter?.observePicks(mapPickCoordinatorFactory) ?: q_2.X()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // The weak reference may already be cleared. Then no presenter is made, and every later
        // _presenter?. call does nothing.
        val view = mapView.get()
        if (view != null) {
            _presenter = mapProvider.get()

            // The handle is kept so that onDestroy releases the same view and renderer pair that
            // resume() was given.
            viewHandle = mapEngine.createSurfaceRenderer(view)

            _presenter?.resume(
                view,
                viewHandle,
                mapAnnotationController,
                mapActiveAnnotationController,
                mapLineController,
                mapLineFullResolutionController,
                activeTrackController,
                activeRouteController,
                currentRecordingController,
                activeNavigationController,
                lanviMexOverlayController,
                assetLabelsOverlayController
            )
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Every resume adds these five subscriptions to disposables. onPause hands the same
        // container to g().
        disposables.a(mapViewModel.states.m0(
            { state -> _presenter?.setModel(state) },
            { error -> timber.log.Timber.e(error) }))
        disposables.a(mapViewModel.throttledProjections.i1(
            { projection -> _presenter?.setProjection(projection) },
            { error -> timber.log.Timber.e(error) }))

        // Render results are sampled before they are handed to the view model.
        val renderResults = _presenter?.observeRenderResult() ?: q_2.X()
        // The window is 500 ms.
        disposables.a(renderResults
            .x1(500, TimeUnit.MILLISECONDS)
            .h1 { info -> mapViewModel.publishRenderResults(info) })

        disposables.a(observeRendererSettings()
            .i1(
                { rendererSettings -> _presenter?.applySettings(rendererSettings) },
                { error -> timber.log.Timber.e(error) }
            ))

        // The connection info itself is ignored. Any emission only asks for a redraw, and only if
        // the view is still referenced.
        disposables.a(mapConnectionManager.observeConnectionsInfo()
            .i1(
                { mapView.get()?.requestRender() },
                { error -> timber.log.Timber.e(error) },
            ))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        disposables.g()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // mapView.get() can be null here if the view was collected. release() gets whatever is
        // left.
        _presenter?.release(mapView.get(), viewHandle)
        _presenter = null
        viewHandle = null
        // This is cleared after release() so that release() still receives the view.
        mapView.clear()
    }

    /**
     * The first settings argument is always true. Only the distance system follows the user
     * preference.
     */
    private fun observeRendererSettings(): q_2<MapRendererSettings> =
        q_2.of(unitSettingsRepository.distanceSystemObservable)
            .w0 { system -> MapRendererSettings(true, system.toRendererDistanceSystem()) }

    /**
     * The when has no else branch, so a new DistanceSystem value will not compile until it is
     * mapped here.
     */
    private fun DistanceSystem.toRendererDistanceSystem(): MapRendererSettings.DistanceSystem {
        return when (this) {
            DistanceSystem.METRIC -> MapRendererSettings.DistanceSystem.METRIC
            DistanceSystem.US -> MapRendererSettings.DistanceSystem.US
            DistanceSystem.NAUTICAL -> MapRendererSettings.DistanceSystem.NAUTICAL
            DistanceSystem.NAUTICAL_US -> MapRendererSettings.DistanceSystem.NAUTICAL_US
        }
    }
}
