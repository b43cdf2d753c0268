/*
 * Holds the collection DAO, event tracker and primary-collection store, and passes them with a
 * chosen device to a factory that builds the sync settings view model.
 */
package app.devices2

import analytics4.EventTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.library.entity.CollectionDao
import app.settings3.DeviceUnitUuidStore
import ui.devices.DeviceListItemModel
import ui.devices.SyncSettingsViewModel

class SyncSettingsFactoryProvider(
    private val collectionListDao: CollectionDao,
    private val eventAnalytics: EventTracker,
    private val chosenPrimaryCollectionUUIDRepository: DeviceUnitUuidStore
) {

    fun createFactory(
        device: DeviceListItemModel
    ): ViewModelProvider.Factory {
        return SyncSettingsViewModelFactory(device, this)
    }

    /**
     * The factory keeps the provider so that it can read the provider's private dependencies when
     * create runs.
     */
    class SyncSettingsViewModelFactory(
        private val device: DeviceListItemModel,
        private val provider: SyncSettingsFactoryProvider
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is not checked: the result is always a SyncSettingsViewModel, cast to the
         * requested type.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SyncSettingsViewModel(
                device,
                provider.collectionListDao,
                provider.eventAnalytics,
                provider.chosenPrimaryCollectionUUIDRepository
            ) as T
        }
    }
}
