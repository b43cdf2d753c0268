/*
 * Factory that builds a ManageMapsViewModel from the application, map mode settings, download
 * manager, two map engines, connection manager and event tracker it holds. create ignores
 * modelClass and casts the result to T, so it should only be asked for ManageMapsViewModel.
 */
package app.mapsettings2

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import analytics4.EventTracker
import app.map.MapConnectionManager
import com.garmin.mapengine.MapEngine
import map.download.ExploreMapDownloadManager
import ui.map.ChinaMapModeSettingsRepository
import ui.map.mapsettings.maps.ManageMapsViewModel

class ManageMapsViewModelFactory(
    val app: Application,
    val chinaMapModeSettingsRepository: ChinaMapModeSettingsRepository,
    val downloadManager: ExploreMapDownloadManager,
    val mapEngine: MapEngine,
    val mapConnectionManager: MapConnectionManager,
    val eventAnalytics: EventTracker,
    val mapEngineBackground: MapEngine,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Both engines share the MapEngine type, so the compiler cannot catch swapped arguments.
        // mapEngine must stay before mapEngineBackground.
        return ManageMapsViewModel(
            app,
            chinaMapModeSettingsRepository,
            downloadManager,
            mapEngine,
            mapConnectionManager,
            eventAnalytics,
            mapEngineBackground
        ) as T
    }
}
