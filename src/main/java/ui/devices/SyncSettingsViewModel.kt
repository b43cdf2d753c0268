/*
 * Holds a device's sync-settings state in a relay that the UI toggles and reads, and writes
 * collection changes for the device through the collection DAO. setCollectionSynced changes only
 * the in-memory state, while updateDeviceCollection changes it and also persists the toggle on the
 * IO dispatcher. hasPendingChanges compares the toggled list with the initial one, and that
 * decides whether reportChangedSyncItems logs an event carrying the enabled percentage.
 * onSyncSettingsChanged chooses the next settings step and, when it settles on a primary
 * collection, stores that collection as active before emitting the step.
 */
package ui.devices

import analytics.ExploreAnalytics
import analytics4.EventTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.devicefeatures.toUnitId
import app.devices2.CollectionItemModel2
import app.devices2.SyncSettingsItem
import app.devices2.SyncSettingsState
import app.di.SyncedItemsCount
import app.library.entity.CollectionDao
import app.library.entity.CollectionListEntity
import app.library.entity.CollectionUuids
import app.settings3.DeviceUnitUuidStore
import com.jakewharton.rxrelay2.BehaviorRelay
import device.unit.UnitId
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle
import java.util.UUID

class SyncSettingsViewModel(
    private val device: DeviceListItemModel,
    private val collectionListDao: CollectionDao,
    private val eventAnalytics: EventTracker,
    private val chosenPrimaryCollectionUUIDRepository: DeviceUnitUuidStore
) : ViewModel() {
    /**
     * Holds only the latest state and has no value until the first accept, so every reader here
     * returns early or yields false or 0 until then.
     */
    val settingsSubject: BehaviorRelay<SyncSettingsState> = BehaviorRelay.create()

    fun setCollectionSynced(
        uuid: UUID,
        isRemoved: Boolean
    ) {
        // A toggle before any state is published is dropped, not queued.
        val oldState = settingsSubject.value?:return

        val newDeviceCollections: List<CollectionItemModel2> =
            oldState.deviceCollection.map {
                if (it.collectionUUID == uuid) {
                    // Only entries whose UUID matches change; if several share the UUID, all of
                    // them change.
                    it.copy(isCollectionEnabled = !isRemoved)
                } else {
                    it
                }
            }

        settingsSubject.accept(oldState.copy(
            deviceCollection = newDeviceCollections))
    }

    fun hasPendingChanges(): Boolean {
        val state = settingsSubject.value?:return false
        val initial = state.initialCollections ?: return false
        val device = state.deviceCollection ?: return false
        // Both lists are sorted by collection UUID so each pair holds the same collection,
        // assuming both lists hold the same UUIDs; zip stops at the shorter list, so extra entries
        // on either side are never compared.
        return initial.sortedWith(CollectionUuidComparator()).zip(device.sortedWith(SyncItemUuidComparator()))
            .any {
                it.first.isCollectionEnabled != it.second.isCollectionEnabled
            }
    }

    fun reportChangedSyncItems() {
        // Nothing is logged when every enabled flag still matches its initial value, even if
        // toggles were made and then undone.
        if (hasPendingChanges()) {
            eventAnalytics.logEvent(
                ExploreAnalytics.Event.ChangedSyncItems,
                SyncedItemsCount(getSyncedPercent())
            )
        }
    }

    fun reportPrimaryCollectionChange(currentPrimaryUUID: UUID) {
        // The library collection gets its own event, and any other UUID falls into the generic
        // one.
        val event = if (currentPrimaryUUID == CollectionUuids.libraryCollectionUuid) {
            ExploreAnalytics.Event.ChangePrimaryCollectionToLibrary
        } else {
            ExploreAnalytics.Event.ChangePrimaryCollectionToOther
        }
        eventAnalytics.logSimpleEvent(event)
    }

    // Share of enabled collections in percent, rounded down to a multiple of ten.
    fun getSyncedPercent():Int {
        val oldState = settingsSubject.value ?: return 0
        val oldCollections = oldState.deviceCollection ?: return 0

        var activeCounter = 0
        oldCollections.forEach {
            if (it.isCollectionEnabled) {
                activeCounter++
            }
        }
        var size = oldCollections.size.toDouble()
        if (size <= 0.0 ) {
            size = 1.0
        }
        // For example, 7 of 9 enabled gives 7/9*10 = 7.77, truncated to 7, then 70. An empty list
        // has its size forced to 1, so it yields 0 instead of dividing by zero.
        return ((activeCounter.toDouble()/size)*10.0).toInt() * 10
    }


    fun updateDeviceCollection(collectionUuid: UUID, deviceUnitId: UnitId, isRemoved: Boolean) {
        // The state changes at once, while the DAO write runs later in viewModelScope, so a failed
        // write leaves the screen showing the new value.
        setCollectionSynced(collectionUuid, isRemoved)
        viewModelScope.launch(Dispatchers.IO) {
            collectionListDao.updateCollectionListEntity(
                unitId = deviceUnitId,
                collection = collectionUuid,
                isRemoved = isRemoved
            ).await()
        }
    }

    fun setNewCollectionAsPrimary(newPrimaryCollection: UUID?, deviceUnitId: UnitId) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null choice falls back to the library collection.
            collectionListDao.setActiveCollection(
                unitId = deviceUnitId,
                collection = newPrimaryCollection ?: CollectionUuids.libraryCollectionUuid
            ).await()
        }
    }

    fun onSyncSettingsChanged(syncEverything: Boolean): Single<SyncSettingsItem> {
        // rxSingle runs the block as a coroutine and emits its final value, so a failing DAO call
        // ends the Single with an error.
        return rxSingle {
            var primaryCollection: UUID? = null
            var lastStep: SyncSettingsItem

            // Syncing everything skips the lookup, shows the heading step and makes the library
            // the primary collection.
            if (syncEverything) {
                lastStep = SyncSettingsItem.HeadingItem
                primaryCollection = CollectionUuids.libraryCollectionUuid
            } else {
                val unitId = device.unitId.toUnitId()
                // Drops the library collection, sorts the rest by name and keeps only the
                // entities.
                val allCollectionList = collectionListDao.getCollectionNamesForUnit(unitId)
                    .filter { (collectionEntity, _) ->
                        collectionEntity.collection != CollectionUuids.libraryCollectionUuid
                    }
                    .sortedWith(CollectionNameComparator())
                    .map {
                        it.first
                    }
                // Keeps only entries not marked removed, while allCollectionList still includes
                // them for the fallback lookup below.
                val collectionList = allCollectionList
                    .filterNot {
                        it.isRemoved
                    }

                // With no non-library collections the help step is shown and no primary collection
                // is stored.
                if (allCollectionList.isEmpty()) {
                    lastStep = SyncSettingsItem.HelpItem
                } else {
                    val chosenPrimaryCollectionUUID =
                        chosenPrimaryCollectionUUIDRepository.getUuid(unitId)

                    if (chosenPrimaryCollectionUUID != null) {
                        // A non-removed entry is preferred, and a removed one is accepted as a
                        // fallback. The result is null only when the stored UUID matches no listed
                        // collection, which leads to the link step.
                        val entry = collectionList.find {
                            it.collection == chosenPrimaryCollectionUUID
                        } ?: allCollectionList.find {
                            it.collection == chosenPrimaryCollectionUUID
                        }

                        if (entry == null) {
                            lastStep = SyncSettingsItem.LinkItem
                        } else {
                            primaryCollection = entry.collection
                            lastStep = SyncSettingsItem.SwitchItem
                        }
                    } else {
                        lastStep = SyncSettingsItem.LinkItem
                    }
                }
            }

            // Only the sync-everything and matched-switch cases set a primary collection, and the
            // write is awaited so the step is emitted after it completes.
            primaryCollection?.let {
                collectionListDao.setActiveCollection(
                    unitId = device.unitId.toUnitId(),
                    collection = it
                ).await()
            }

            lastStep
        }
    }


    private class CollectionNameComparator: Comparator<Pair<CollectionListEntity, String?>> {
        override fun compare(
            o1: Pair<CollectionListEntity, String?>?,
            o2: Pair<CollectionListEntity, String?>?
        ): Int {
            // compareValues orders null below any value, so collections without a name sort first.
            return compareValues(o1?.second, o2?.second)
        }
    }

    private class CollectionUuidComparator: Comparator<CollectionItemModel2> {
        override fun compare(
            o1: CollectionItemModel2?,
            o2: CollectionItemModel2?
        ): Int {
            return compareValues(o1?.collectionUUID, o2?.collectionUUID)
        }
    }

    private class SyncItemUuidComparator: Comparator<CollectionItemModel2> {
        override fun compare(
            o1: CollectionItemModel2?,
            o2: CollectionItemModel2?
        ): Int {
            return compareValues(o1?.collectionUUID, o2?.collectionUUID)
        }
    }
}
