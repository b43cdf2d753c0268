package ui.devices.syncoptions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.library.entity.CollectionUuids
import device.unit.UnitId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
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

    /** The device being set up, as subscribeDevice last saw it. */
    private val deviceRelay = BehaviorRelay.create<DeviceListItemModel>()

    /** Each collection that has been saved as the device's active one. */
    private val savedSelections = PublishRelay.create<UUID>()

    /** Whether the first page has been chosen; a later subscribeCollections leaves the page as it is. */
    private var firstPageChosen = false

    private suspend fun saveActiveCollection(collectionUuid: UUID) {
        utils.insertCollectionListEntityAndSetActiveCollection(
            deviceUnitId,
            collectionUuid
        )
        savedSelections.accept(collectionUuid)
    }

    /** The pages to show, in order. */
    fun pages(): Observable<ActiveCollectionSetupPage> = pageRelay.hide()

    /** The device being set up. */
    fun selectedDevice(): Observable<DeviceListItemModel> = deviceRelay.hide()

    /** Keeps the device being set up current for selectedDevice. */
    fun subscribeDevice(): Disposable = devices.subscribe(deviceRelay)

    /**
     * Chooses the first page from the device's collections: with the library alone, the first collection's page;
     * otherwise the choice between an existing and a new collection.
     */
    fun subscribeCollections(): Disposable = utils.observeCollectionItems(deviceUnitId)
        .filter { !firstPageChosen }
        .take(1)
        .subscribe {
            firstPageChosen = true
            pageRelay.accept(
                if (it.size <= 1) ActiveCollectionSetupPage.MY_FIRST_COLLECTION
                else ActiveCollectionSetupPage.USE_EXISTING_OR_NEW_COLLECTION
            )
        }

    /** Once a collection is saved as active, the setup is done; a fitness device goes on to its sync help. */
    fun subscribeSelection(): Disposable = savedSelections.subscribe {
        val fitness = deviceRelay.value?.isFitness() == true
        pageRelay.accept(if (fitness) ActiveCollectionSetupPage.FITNESS_DEVICE_HELP else ActiveCollectionSetupPage.DONE)
    }

    fun selectCollection(uuid: UUID) = setActiveCollection(uuid)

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
