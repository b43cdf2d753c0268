/*
 * Builds ViewModelProvider.Factory objects that construct an ActivitiesViewModel from a fixed set
 * of shared collaborators plus a source type chosen per call. The outer class holds the
 * dependencies, and createViewModelFactory captures them together with the given SourceType in an
 * anonymous factory, so each source type gets its own factory reusing the same dependency objects.
 */
package app.activitysummary

import android.content.res.Resources

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.library.entity.LineDao
import app.settings2.AppPreferences
import app.units.UnitPreferences

import location.ExploreLocationManager

import activities.ActivityStringResources

import ui.collection.library.TalbeRenManager
import ui.compose.saved.activities.ActivitiesViewModel
import ui.compose.saved.activities.SourceType
import ui.compose.util.SavedTabHelper
import ui.stringformat.DateFormatter

class ActivitiesViewModelFactory(
    private val resources: Resources,
    private val lineDao: LineDao,
    private val talbeRenManager: TalbeRenManager,
    private val dateFormatter: DateFormatter,
    private val unitsSettingsRepository: UnitPreferences,
    private val activityStringResources: ActivityStringResources,
    private val settingsRepository: AppPreferences,
    private val locationManager: ExploreLocationManager,
    private val savedTabHelper: SavedTabHelper
) {

    /**
     * Each call returns a new factory; the captured sourceType stays fixed for every view model
     * that factory creates.
     */
    fun createViewModelFactory(sourceType: SourceType): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            /**
             * modelClass is not consulted: an ActivitiesViewModel is always built and then cast to
             * T unchecked.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ActivitiesViewModel(
                    resources,
                    lineDao,
                    talbeRenManager,
                    dateFormatter,
                    unitsSettingsRepository,
                    activityStringResources,
                    settingsRepository,
                    sourceType,
                    locationManager,
                    savedTabHelper
                ) as T
            }
        }
    }
}
