/*
 * Holds seven dependencies and passes them into a ViewModelProvider.Factory that builds a
 * LineDetailsViewModel. Each call to createFactory returns a new anonymous factory, but every
 * factory shares the same dependency instances held here.
 */
package app.line.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.library.entity.LibraryDao
import elevation.profile.ElevationChartBuilder
import linedata.LineDataStore
import location.ExploreLocationManager
import ui.collection.library.TalbeRenManager
import ui.compose.saved.line.LineDetailsViewModel
import ui.compose.util.SavedTabHelper
import ui.navigationv2.util.NavigationCapableDevicesHelper

class LineDetailsViewModelFactory(
    private val collectionDao: LibraryDao,
    private val talbeRenManager: TalbeRenManager,
    private val savedTabHelper: SavedTabHelper,
    private val lineDataStore: LineDataStore,
    private val navigationCapableDevicesHelper: NavigationCapableDevicesHelper,
    private val chartDataManager: ElevationChartBuilder,
    private val exploreLocationManager: ExploreLocationManager,
) {

    fun createFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            /**
             * modelClass is ignored, and the result is cast to T unchecked, so callers must
             * request LineDetailsViewModel.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Arguments are passed by name, so their order may differ from the constructor
                // fields; chartDataManager receives the ElevationChartBuilder.
                return LineDetailsViewModel(
                    collectionDao = collectionDao,
                    talbeRenManager = talbeRenManager,
                    lineDataStore = lineDataStore,
                    savedTabHelper = savedTabHelper,
                    navigationCapableDevicesHelper = navigationCapableDevicesHelper,
                    chartDataManager = chartDataManager,
                    exploreLocationManager = exploreLocationManager,
                ) as T
            }
        }
    }

}
