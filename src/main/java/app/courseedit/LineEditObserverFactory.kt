/*
 * Keeps the long-lived map, location, routing and download services and combines them with
 * per-screen values to build a LineEditLifecycleObserver. The caller supplies the view model,
 * coroutine scope, map view model and map settings view model for each screen, and each
 * createLineEditObserver call returns a new observer sharing the same service instances.
 */
package app.courseedit

import app.map.MapConnectionManager
import app.map.MapViewModel
import app.map.RegionSettingsSource
import app.settings3.CoroutineDispatcherProvider
import app.units.UnitPreferences
import com.garmin.mapengine.MapEngine
import kotlinx.coroutines.CoroutineScope
import location.ExploreLocationManager
import map.ElevationLookupSettingLifecycleObserver
import map.download.ExploreMapDownloadManager
import ui.lineedit.LineEditLifecycleObserver
import ui.lineedit.LineEditSharedViewModel
import ui.lineedit.RouteJobManager
import ui.map.MapAnnotationObserver
import ui.map.MapLineEditObserver
import ui.map.MapLineEditPointsObserver
import ui.map.mapsettings.MapSettingsSharedViewModel

class LineEditObserverFactory (
    internal val mapEnginePreferences: RegionSettingsSource,
    private val unitsSettingsRepository: UnitPreferences,
    private val mapEngine: MapEngine,
    private val locationManager: ExploreLocationManager,
    private val mapLineEditObserver: MapLineEditObserver,
    private val routeJobManager: RouteJobManager,
    private val mapLineEditPointsObserver: MapLineEditPointsObserver,
    private val mapAnnotationObserver: MapAnnotationObserver,
    private val elevationLookupSettingLifecycleObserver: ElevationLookupSettingLifecycleObserver,
    private val mapConnectionManager: MapConnectionManager,
    private val exploreMapDownloadManager: ExploreMapDownloadManager,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) {

    fun createLineEditObserver(
        viewModel: LineEditSharedViewModel,
        coroutineScope: CoroutineScope,
        mapViewModel: MapViewModel,
        sharedMapSettingsViewModel: MapSettingsSharedViewModel,
    ): LineEditLifecycleObserver {
        // Arguments are positional, so their order must follow the LineEditLifecycleObserver
        // constructor; the per-call values are mixed in among the shared services.
        return LineEditLifecycleObserver(
            coroutineScope,
            viewModel,
            mapViewModel,
            mapEnginePreferences,
            unitsSettingsRepository,
            mapEngine,
            locationManager,
            routeJobManager,
            mapLineEditObserver,
            mapLineEditPointsObserver,
            mapAnnotationObserver,
            elevationLookupSettingLifecycleObserver,
            mapConnectionManager,
            exploreMapDownloadManager,
            sharedMapSettingsViewModel,
            coroutineDispatcherProvider)
    }
}
