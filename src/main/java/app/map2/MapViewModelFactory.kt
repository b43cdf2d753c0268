/*
 * Supplies a ViewModelProvider.Factory that builds a MapAutoDownloadViewModel from the given
 * settings, whatever class is requested.
 */
package app.map2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.mapdownload2.AutoMapDownloadSettings

class MapViewModelFactory (private val mapPriroVexSettingsRepository : AutoMapDownloadSettings){

    fun createFactory(): ViewModelProvider.Factory {
        // Each call returns a new factory object.
        return object : ViewModelProvider.Factory {
            override fun <T: ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return MapAutoDownloadViewModel(mapPriroVexSettingsRepository) as T
            }
        }
    }
}
