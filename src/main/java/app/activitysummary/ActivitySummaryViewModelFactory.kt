/*
 * Creates the activity summary view model for the lifecycle library, handing it the five
 * dependencies given at construction. The requested class is not checked, so create builds the
 * same view model type for any class passed in.
 */
package app.activitysummary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.library.entity.LibraryDao
import elevation.profile.ElevationChartBuilder
import app.collections2.LineSummaryRepository
import ui.collection.library.TalbeRenManager
import ui.compose.saved.activities.ActivitySummaryViewModel
import ui.compose.util.SavedTabHelper

class ActivitySummaryViewModelFactory(

    private val collectionDao: LibraryDao,
    private val talbeRenManager: TalbeRenManager,
    private val linePointDerivedDataManager: LineSummaryRepository,
    private val savedTabHelper: SavedTabHelper,
    private val chartDataManager: ElevationChartBuilder

) : ViewModelProvider.Factory {

    /**
     * The unchecked cast lets the one concrete view model stand in for the generic return type T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ActivitySummaryViewModel(
        collectionDao,
        talbeRenManager,
        linePointDerivedDataManager,
        savedTabHelper,
        chartDataManager
    ) as T

}
