package app.settings.lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garmin.realtimesettings.app.datalayer.SettingsDataModel
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

/**
 * A ViewModel factory that creates [SettingsViewModel] instances backed by the given data model.
 */
class SettingsViewModelFactory(val dataModel: SettingsDataModel) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, so every request returns a SettingsViewModel; asking for another
        // type fails with ClassCastException.
        return SettingsViewModel(dataModel) as T
    }
}
