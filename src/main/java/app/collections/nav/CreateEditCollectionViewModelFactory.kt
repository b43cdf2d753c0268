/*
 * Holds the dependencies of the create/edit collection screen and exposes a
 * ViewModelProvider.Factory that passes them to a new CreateEditCollectionViewModel. They are
 * passed in a fixed constructor order that must match that view model's parameters. The factory
 * ignores the requested modelClass and always builds that one type, so it serves only requests for
 * CreateEditCollectionViewModel.
 */
package app.collections.nav

import android.content.res.Resources
import analytics4.EventTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.library.entity.CollectionRepository
import app.settings2.AppPreferences
import ui.collection.CollectionUtils
import ui.compose.saved.collections.CreateEditCollectionViewModel
import ui.compose.util.CollectionRulesHelper
import ui.compose.util.SavedTabHelper
import ui.feedback.FeedbackTriggersRepository
import ui.util.SearchSettingsSharedPreferencesRepository

class CreateEditCollectionViewModelFactory(
    private val collectionUpdateDao: CollectionRepository,
    private val feedbackTriggersRepository: FeedbackTriggersRepository,
    private val eventAnalytics: EventTracker,
    private val collectionUtils: CollectionUtils,
    private val savedTabHelper: SavedTabHelper,
    private val searchSettingsSharedPreferencesRepository: SearchSettingsSharedPreferencesRepository,
    private val resources: Resources,
    private val settingsRepository: AppPreferences,
    private val collectionRulesHelper: CollectionRulesHelper
) {

    /**
     * The getter runs on each access, so every read returns a new Factory object that shares the
     * same captured dependencies.
     */
    val viewModelFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory {
            // The cast to T is unchecked because T is erased at runtime, so a mismatch would
            // surface only where the caller uses the returned value.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CreateEditCollectionViewModel(
                    collectionUpdateDao,
                    feedbackTriggersRepository,
                    eventAnalytics,
                    collectionUtils,
                    savedTabHelper,
                    searchSettingsSharedPreferencesRepository,
                    resources,
                    settingsRepository,
                    collectionRulesHelper
                ) as T
            }
        }
}
