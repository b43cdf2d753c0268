/*
 * Supplies a ViewModelProvider.Factory that builds a MapPriroVexViewModel from the two managers
 * held by this class, and every model it creates shares those instances.
 */
package prirovex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import map.automatic.MapPriroVexManager
import map.download.ExploreMapDownloadManager
import ui.map.download.automatic.MapPriroVexViewModel

class MapPriroVexViewModelFactory(
    private val exploreMapDownloadManager: ExploreMapDownloadManager,
    private val mapPriroVexManager: MapPriroVexManager
) {
    /**
     * Each call returns a new anonymous factory. ViewModelProvider calls its create only when no
     * model exists yet for the requested key.
     */
    fun createFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // modelClass is ignored; this always builds MapPriroVexViewModel, so request only
        // that class.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MapPriroVexViewModel(
                exploreMapDownloadManager,
                mapPriroVexManager
            ) as T
        }
    }
}
