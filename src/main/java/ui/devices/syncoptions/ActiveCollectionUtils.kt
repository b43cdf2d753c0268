/*
 * Turns a device's collections into list items for display and saves the device's active
 * collection. observeCollectionItems combines four streams: the unit's collection summaries, their
 * largest line indexes, the units each collection is synced with, and the names of paired and
 * registered devices. Once each stream has emitted at least once, it rebuilds the whole list
 * through buildCollectionItems whenever any of them emits.
 * insertCollectionListEntityAndSetActiveCollection writes the collection's list entry and the
 * active flag together in one database transaction on the IO dispatcher.
 */
package ui.devices.syncoptions

import app.collection.lines.CollectionLineIndexes
import devices.ParcelableUnitId
import app.devicefeatures.toParcelableUnitId
import app.devices2.CollectionItemModel2
import app.devices2.GarminDevicesModel as DevicesModel
import app.library.entity.CollectionDao
import app.library.entity.CollectionListEntity
import app.library.entity.CollectionSummary
import app.library.entity.LibraryDao
import app.library.entity.PartHistory
import app.library.entity.TransactionValueStore
import com.garmin.explore.library.database.CollectionDatabase
import com.garmin.sync.TransactionKey
import device.unit.UnitId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.reactivex.Observable
import io.reactivex.Single
import ui.collection.CollectionOrAllName
import ui.devices.DeviceFragmentHelper
import ui.devices.DeviceListItemModel
import ui.stringformat.CollectionFormatter
import java.util.Date
import java.util.UUID

class ActiveCollectionUtils(
    private val db: CollectionDatabase,
    private val collectionDao: LibraryDao,
    private val deviceFragmentHelper: DeviceFragmentHelper,
    private val transactionDao: TransactionValueStore,
    private val collectionListDao: CollectionDao,
    private val collectionFormatter: CollectionFormatter,
    private val pointCountCache: CollectionLineIndexes,
    ) {
    /**
     * Builds one item per summary, in the summaries' order; the other maps only add detail, and a
     * missing key leaves a null or empty value.
     */
    private fun buildCollectionItems(
        collectionOverviews: List<CollectionSummary>,
        collectionLargestTracks: Map<UUID, Int?>,
        syncedDevices: Map<UUID, List<UnitId>>,
        devices: Map<ParcelableUnitId, String>
    ): List<CollectionItemModel2> {
        return collectionOverviews.map {
            val formattedName = collectionFormatter.formatCollection(
                CollectionOrAllName.create(it.uuid, it.name.orEmpty())
            ).toString()

            // Names the devices the collection is synced with: units A and B named Bike and Watch
            // give "Bike, Watch"; a unit with no known name is dropped, and a collection absent
            // from the map gets an empty string.
            val syncedWith = syncedDevices[it.uuid]
                ?.mapNotNull { devices[it.toParcelableUnitId()] }
                ?.joinToString(", ")
                ?: ""

            CollectionItemModel2(
                it.uuid,
                formattedName,
                syncedWith,
                it.isActive,
                it.waypointCount,
                it.trackCount,
                it.routeCount,
                it.activityCount,
                it.courseCount,
                collectionLargestTracks[it.uuid]
            )
        }
    }

    /**
     * Asks the line index cache for the largest index of each listed collection, keyed by
     * collection UUID.
     */
    private fun observePointCounts(collectionOverviews: List<CollectionSummary>): Observable<Map<UUID, Int?>> {
        return pointCountCache.observeMaxLineIndexes(
            collectionOverviews.map { it.uuid }
        )
            .toObservable()
    }

    /**
     * Collections of the device with their formatted names, largest track indexes and synced device names.
     */
    fun observeCollectionItems(deviceUnitId: UnitId): Observable<List<CollectionItemModel2>> {
        // The summaries are subscribed to twice; switchMap drops the point count query for an
        // older summary list when a newer one arrives.
        return Observable.combineLatest(
            observeSummaries(deviceUnitId),
            observeSummaries(deviceUnitId).switchMap(::observePointCounts),
            collectionDao.observeUnitIdsByItem().toObservable(),
            deviceFragmentHelper.observeDeviceListState().map(::buildDeviceNameMap),
            ::buildCollectionItems
        )
    }

    /** The unit's collection summaries; the DAO's nullable list and items are read as present. */
    private fun observeSummaries(deviceUnitId: UnitId): Observable<List<CollectionSummary>> =
        collectionDao.observeUnitObjectsFlow(deviceUnitId)!!.toObservable().map { it.orEmpty().filterNotNull() }

    suspend fun insertCollectionListEntityAndSetActiveCollection(
        deviceUnitId: UnitId,
        collectionUuid: UUID
    ) {
        withContext(Dispatchers.IO) {
            db.runInTransaction {
                // The entry is stamped with the current transaction value and the current time.
                val currentTransactionValue = this@ActiveCollectionUtils.transactionDao.getValue(
                    TransactionKey.CURRENT
                )
                collectionListDao.saveCollectionListEntity(
                    CollectionListEntity(
                        collection = collectionUuid,
                        unitId = deviceUnitId,
                        isRemoved = false,
                        metadataPart = PartHistory(
                            editDate = Date(),
                            transactionId = currentTransactionValue.toInt()
                        )
                    )
                )

                // Blocks until the Completable finishes, so this write runs before the transaction
                // block returns.
                collectionListDao.setActiveCollection(deviceUnitId, collectionUuid)
                    .blockingAwait()
            }
        }
    }

    private companion object {
        /**
         * For a unit id that is both paired and registered, the registered device's name wins,
         * since associate keeps the last pair for a key.
         */
        private fun buildDeviceNameMap(devices: DevicesModel): Map<ParcelableUnitId, String> =
            (devices.pairedDevices + devices.registeredDevices)
                .associate { it.unitId to it.friendlyName }
    }
}
