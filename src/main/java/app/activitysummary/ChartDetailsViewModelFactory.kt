/*
 * Supplies a ViewModelProvider.Factory that builds a ChartDetailsViewModel from the seven
 * dependencies held here.
 */
package app.activitysummary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.collections2.LineSummaryRepository
import app.library.entity.LibraryDao
import app.units.UnitPreferences
import elevation.profile.ElevationChartBuilder
import linedata.LineDataStore
import ui.collection.library.TalbeRenManager
import ui.compose.saved.activities.ChartDetailsViewModel
import ui.compose.util.SavedTabHelper

class ChartDetailsViewModelFactory(
    private val collectionDao: LibraryDao,
    private val talbeRenManager: TalbeRenManager,
    private val linePointDerivedDataManager: LineSummaryRepository,
    private val savedTabHelper: SavedTabHelper,
    private val lineDataStore: LineDataStore,
    private val chartDataManager: ElevationChartBuilder,
    private val unitsSettingsRepository: UnitPreferences,
) {

    /**
     * The getter makes a new factory object on each read, and all of these share the same held
     * dependencies.
     */
    val viewModelFactory:ViewModelProvider.Factory
        get()= object :  ViewModelProvider.Factory{
            // The requested modelClass is not read. For any request, a ChartDetailsViewModel is
            // built from the seven dependencies in constructor order and then cast to T.
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ChartDetailsViewModel(
                    collectionDao,
                    talbeRenManager,
                    linePointDerivedDataManager,
                    savedTabHelper,
                    lineDataStore,
                    chartDataManager,
                    unitsSettingsRepository
                )as T
        }
}
