/*
 * Supplies the map download ViewModel with its application, settings repository, download manager
 * and network observer. create builds a new MapDownloadViewModel from these four and casts it to
 * the requested type.
 */
package app.map.download

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import map.download.ExploreMapDownloadManager
import ui.map.MapSettingsRepository
import ui.map.download.MapDownloadViewModel
import util.NetworkConnectionObserver

class MapDownloadViewModelFactory(
	private val app: Application,
	private val mapSettingsRepository: MapSettingsRepository,
	private val downloadManager: ExploreMapDownloadManager,
	private val networkConnectionObserver: NetworkConnectionObserver
) : ViewModelProvider.Factory {

	@Suppress("UNCHECKED_CAST")
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		return MapDownloadViewModel(app, mapSettingsRepository, downloadManager, networkConnectionObserver) as T
	}

}
