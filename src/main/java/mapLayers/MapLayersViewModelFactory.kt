/*
 * Supplies a ViewModelProvider.Factory that builds the map layers bottom sheet view model from the
 * two managers given to this class.
 */
package mapLayers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.map.MapConnectionManager
import map.download.ExploreMapDownloadManager
import ui.lineedit.maplayers.MapLayersBottomSheetFragmentViewModel

internal class MapLayersViewModelFactory(
    private val mapConnectionManager: MapConnectionManager,
    private val exploreMapDownloadManager: ExploreMapDownloadManager
) {
    /**
     * Each call returns a new factory object that shares the same two managers.
     */
    fun createFactory(): ViewModelProvider.Factory {
        return object :
            ViewModelProvider.Factory {
            /**
             * modelClass is not consulted; each call builds a new bottom sheet view model and
             * casts it to T.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return MapLayersBottomSheetFragmentViewModel(
                    mapConnectionManager,
                    exploreMapDownloadManager
                ) as T
            }
        }
    }
}
