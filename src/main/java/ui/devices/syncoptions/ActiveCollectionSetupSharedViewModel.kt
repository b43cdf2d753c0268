package ui.devices.syncoptions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.library.entity.CollectionUuids
import device.unit.UnitId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import ui.devices.DeviceListItemModel
import java.util.UUID

/**
 * Shared by the setup fragments through the activity. All lateinit fields must be assigned before
 * any method runs, or access throws UninitializedPropertyAccessException.
 */
class ActiveCollectionSetupSharedViewModel : ViewModel() {
    lateinit var deviceUnitId: UnitId
    lateinit var utils: ActiveCollectionUtils
    lateinit var devices: Observable<DeviceListItemModel>
    lateinit var pageRelay: Relay<ActiveCollectionSetupPage>

    private suspend fun saveActiveCollection(collectionUuid: UUID) {
        utils.insertCollectionListEntityAndSetActiveCollection(
            deviceUnitId,
            collectionUuid
        )
    }

    fun goToChooseActiveCollection() {
        pageRelay.accept(ActiveCollectionSetupPage.CHOOSE_ACTIVE_COLLECTION)
    }

    fun setActiveCollection(uuid: UUID) {
        // Runs in viewModelScope, so clearing the view model cancels a save that has not finished.
        viewModelScope.launch(Dispatchers.IO) {
            saveActiveCollection(uuid)
        }
    }

    fun setDefaultActiveCollection() {
        // Used when the user accepts the default instead of picking a collection.
        viewModelScope.launch(Dispatchers.IO) {
            saveActiveCollection(CollectionUuids.libraryCollectionUuid)
        }
    }
}
