/*
 * Binds a map surface to an Android lifecycle. On create it takes a fresh engine wrapper from the
 * provider, builds a surface renderer for the weakly held GL view, and passes both, along with
 * every annotation, line and overlay controller, to the wrapper. On resume it subscribes the
 * wrapper to view-model state, throttled projections and distance-unit settings, redraws on
 * connection changes, and feeds sampled render results back to the view model. Pause clears those
 * subscriptions, and destroy releases the wrapper and drops every reference. The wrapper and
 * renderer handle are set only in onCreate, so every later call uses safe calls and does nothing
 * if the view was already gone at creation.
 */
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
import io.reactivex.Observable
import ui.map.pick.MapPickCoordinator
import ui.settings.units.DistanceSystem
import app.units.UnitPreferences
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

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

    /**
     * Set only when the view was still alive in onCreate, and later handed back to release so the
     * wrapper can tear down the same renderer.
     */
    private var viewHandle: MapRenderer3? = null
    /**
     * Null before ON_CREATE, after ON_DESTROY, or when the weakly held view had been collected
     * before creation.
     */
    private var _presenter: MapEngineWrapper? = null
    /**
     * Shared across resume cycles: onPause calls clear, which disposes the contents but lets later
     * resumes add to the container again.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Recomputed on every read by asking the current wrapper with the factory, so it turns null
     * once the wrapper is released.
     */
    val pickCoordinator: MapPickCoordinator?
        get() = _presenter?.getPickCoordinator(mapPickCoordinatorFactory)

    /**
     * With no presenter this returns Observable.empty() instead of null, so callers always get a stream.
     */
    fun observePicks(): Observable<MapPickInfo> {
        return _presenter?.observePicks(mapPickCoordinatorFactory) ?: Observable.empty()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // The weak reference may already be empty, and then no wrapper or renderer is created at
        // all.
        val view = mapView.get()
        if (view != null) {
            // Each ON_CREATE asks the provider again, so a recreated host gets the instance the
            // provider supplies rather than the released one.
            _presenter = mapProvider.get()

            // The renderer must exist before resume is called, because it is one of the arguments
            // passed to it.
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
        // Lifecycle pairs each ON_RESUME with an ON_PAUSE, so each resume adds one fresh set of
        // subscriptions that the next pause removes.
        disposables.add(mapViewModel.states.subscribe(
            { state -> _presenter?.setModel(state) },
            { error -> timber.log.Timber.e(error) }))
        disposables.add(mapViewModel.throttledProjections.subscribe(
            { projection -> _presenter?.setProjection(projection) },
            { error -> timber.log.Timber.e(error) }))

        // Render results are sampled before they are handed to the view model.
        val renderResults = _presenter?.observeRenderResult() ?: Observable.empty()
        // throttleLast forwards only the latest result in each 500 ms window; for example, ten
        // results arriving within one window produce a single publish of the tenth.
        disposables.add(renderResults
            .throttleLast(500, TimeUnit.MILLISECONDS)
            .subscribe { info -> mapViewModel.publishRenderResults(info) })

        // Each emission of the user's distance system is turned into renderer settings and applied
        // to the wrapper.
        disposables.add(observeRendererSettings()
            .subscribe(
                { rendererSettings -> _presenter?.applySettings(rendererSettings) },
                { error -> timber.log.Timber.e(error) }
            ))

        // The emitted connection info is ignored; any emission just asks the GL view, if it is
        // still alive, to draw a new frame.
        disposables.add(mapConnectionManager.observeConnectionsInfo()
            .subscribe(
                { mapView.get()?.requestRender() },
                { error -> timber.log.Timber.e(error) },
            ))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        disposables.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The view may already have been collected, so release can receive a null view together
        // with the handle.
        _presenter?.release(mapView.get(), viewHandle)
        _presenter = null
        viewHandle = null
        // After this the host cannot create a renderer again, because onCreate would find the
        // reference empty.
        mapView.clear()
    }

    /**
     * The first settings argument is always true; only the distance system varies with the user's
     * preference.
     */
    private fun observeRendererSettings(): Observable<MapRendererSettings> =
        unitSettingsRepository.distanceSystemObservable
            .map { system -> MapRendererSettings(true, system.toRendererDistanceSystem()) }

    /**
     * The when is used as an expression over an enum, so it must be exhaustive, and a new
     * DistanceSystem constant will not compile until it is mapped here.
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
