/*
 * Supplies a factory for the activity type filter view model, passing it the line DAO, the string
 * resources helper and the Android resources held since construction.
 */
package app.activitysummary

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.library.entity.LineDao
import activities.ActivityStringResources
import ui.compose.saved.activities.ActivityTypeFilterViewModel

class ActivityTypeFilterViewModelFactoryProvider(

    private val lineDao: LineDao,
    private val activityStringResources: ActivityStringResources,
    private val resources: Resources

) {

    /**
     * Each call returns a new anonymous factory, and every factory shares the same three
     * dependencies.
     */
    fun createFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ActivityTypeFilterViewModel(lineDao, activityStringResources, resources) as T
    }

}
