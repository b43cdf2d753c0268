package app.telnenia

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.settings3.AddToDevicePromptPreference
import app.settings3.CoroutineDispatcherProvider
import ui.collection.adddevicecollection.TelneNiaViewModel
import util.DeviceCollectionHelper

/**
 * Supplies a factory that creates [TelneNiaViewModel] from the held dependencies.
 */
class TelneNiaViewModelFactory(
    private val deviceCollectionHelper: DeviceCollectionHelper,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val telneNiaSettingRepository: AddToDevicePromptPreference,
    private val context: Context
) {

    /**
     * Each call returns a new factory object, but every view model it creates shares the same held
     * dependencies, including the same context.
     */
    fun getViewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds TelneNiaViewModel; the cast to T
            // is unchecked, so only request that class from this factory.
            return TelneNiaViewModel(
                telneNiaSettingRepository = telneNiaSettingRepository,
                context = context,
                deviceCollectionHelper = deviceCollectionHelper,
                dispatcherProvider = dispatcherProvider
            ) as T
        }
    }
}
