package app.mapsettings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.map.MapConnectionManager
import map.download.ExploreMapDownloadManager
import app.map.MapViewModel
import ui.map.MapSettingsRepository
import ui.map.mapsettings.MapSettingsSharedViewModel

/**
 * Builds the map settings view model that the screens showing one map share (as an activity view
 * model), for the map whose state [MapViewModel] holds.
 */
class MapSettingsViewModelFactory(
    private val mapSettingsRepository: MapSettingsRepository,
    private val mapConnectionManager: MapConnectionManager,
    private val exploreMapDownloadManager: ExploreMapDownloadManager,
) {
    fun create(mapViewModel: MapViewModel): ViewModelProvider.Factory =
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                modelClass.cast(
                    MapSettingsSharedViewModel(
                        mapSettingsRepository,
                        mapConnectionManager,
                        exploreMapDownloadManager,
                        mapViewModel,
                    )
                )!!
        }
}
