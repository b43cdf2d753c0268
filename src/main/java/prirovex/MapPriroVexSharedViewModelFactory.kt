/*
 * Supplies a ViewModelProvider.Factory that builds a MapPriroVexSharedViewModel from the four
 * managers and the dispatcher provider held by this class. Every view model the factory creates
 * receives those same instances.
 */
package prirovex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.map.MapConnectionManager
import app.settings3.CoroutineDispatcherProvider
import app.sync.action.NavigationManager
import map.automatic.MapPriroVexManager
import map.download.ExploreMapDownloadManager
import ui.map.download.automatic.MapPriroVexSharedViewModel

class MapPriroVexSharedViewModelFactory(
    private val mapPriroVexManager: MapPriroVexManager,
    private val exploreMapDownloadManager: ExploreMapDownloadManager,
    private val mapConnectionManager: MapConnectionManager,
    private val navigationManager: NavigationManager,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * Each call returns a new anonymous factory. ViewModelProvider calls its create only when its
     * ViewModelStore has no model for the requested key, so later lookups reuse the first
     * instance.
     */
    fun createFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // modelClass is ignored and a MapPriroVexSharedViewModel is always built, so
        // asking for any other class fails with ClassCastException.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MapPriroVexSharedViewModel(
                mapPriroVexManager,
                exploreMapDownloadManager,
                mapConnectionManager,
                navigationManager,
                coroutineDispatcherProvider
            ) as T
        }
    }
}
