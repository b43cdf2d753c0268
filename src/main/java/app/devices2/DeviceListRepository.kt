/*
 * Exposes device-list data as RxJava streams built from DAOs, a device manager and a shared-device
 * retriever. A paired IMEI set is recomputed from a zip of registered devices and the current
 * cached-device snapshot each time a connection listener fires. Combined records and the
 * inReach-capable flag both follow the first access token's customer id, switching to that
 * collection's registered devices when it changes. Combined records then join those devices to
 * cached devices and shared entries by unit id.
 */
package app.devices2

import optional.MaybeValue
import app.device.CompositeDevice
import app.device4.AccessToken2
import app.device4.RegisteredDeviceEntity
import com.garmin.account.database.AccessTokenDao
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.device.sharing.management.dtos.SharedDeviceInfo
import devices.ExploreDeviceRetriever
import device.model.DeviceManager
import device.pairing.toTypedUnitId
import device.unit.Imei
import device.unit.UnitId
import devicelink.ConnectionListener
import io.reactivex.Observable
import io.reactivex.Single
import java.util.UUID

class DeviceListRepository(
    private val accessTokenDao: AccessTokenDao,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val remoteDeviceManager: DeviceManager,
    private val deviceDao: GcmCacheDevicesDao,
    private val exploreDeviceRetriever: ExploreDeviceRetriever
) {

    /**
     * firstOrError takes only the current cached-device list, and errors if that stream completes
     * without emitting.
     */
    private fun observePairedDeviceSet(): Single<Set<Imei>> {
        return Single
            .zip(
                registeredDeviceDao.observeAllRegisteredDevices(),
                deviceDao.observeDevices().firstOrError()
            ) { registeredDeviceList, deviceInterfaceLibraryDeviceList ->
                matchPairedDevices(registeredDeviceList, deviceInterfaceLibraryDeviceList)
            }
    }

    // Recomputes the paired set on every pairing change on the io scheduler; errors fall back to an empty set.
    fun observeDeviceSet(): Observable<Set<Imei>> = observePairingState()
        .observeOn(io.reactivex.schedulers.Schedulers.io())
        .flatMapSingle { observePairedDeviceSet() }
        .doOnError { }
        .onErrorReturn { emptySet() }
        .distinctUntilChanged()

    // Emits once initially and again whenever a unit connects or disconnects while subscribed.
    private fun observePairingState(): Observable<Unit> {
        // The default value gives each new subscriber an immediate emission, so the paired set is
        // computed once before any connection event.
        val relay = com.jakewharton.rxrelay2.BehaviorRelay.createDefault(Unit)
        val listener = PairingListener(relay)
        return relay
            .doOnSubscribe { remoteDeviceManager.attachSyncListener(listener) }
            .doOnDispose { remoteDeviceManager.updateSyncState(listener) }
    }

    /**
     * Keeps the inReachImei of each registered device whose unit id is among the cached devices;
     * unmatched devices and null IMEIs are dropped. Example: registered A and B with only A cached
     * gives just A's IMEI.
     */
    private fun matchPairedDevices(
        registeredDeviceList: List<RegisteredDeviceEntity>,
        deviceInterfaceLibraryDeviceList: List<CompositeDevice>
    ): Set<Imei> =
        registeredDeviceList
            .mapNotNull {
                it
                    .takeIf {
                        deviceInterfaceLibraryDeviceList
                            .any { device ->
                                device.unitId == it.unitId
                            }
                    }
                    ?.inReachImei
            }
            .toSet()

    private fun buildDeviceInfos(
        exploreRegisteredDeviceList: List<RegisteredDeviceEntity>,
        deviceInterfaceLibraryDeviceList: List<CompositeDevice>,
        gcmCacheDeviceList: List<SharedDeviceInfo>
    ): List<CombinedExploreDeviceDatabaseRecords> {
        // associateBy keeps the last device for a repeated unit id, while groupBy below keeps
        // every shared entry per unit id.
        val deviceInterfaceLibraryDeviceHash = deviceInterfaceLibraryDeviceList
            .associateBy { it.unitId }

        val gcmCacheDeviceHash = gcmCacheDeviceList
            .groupBy { it.toTypedUnitId() }

        // Example: unit A with two shared entries and no cached device yields (A, [s1, s2], null).
        return exploreRegisteredDeviceList
            .map {
                CombinedExploreDeviceDatabaseRecords(
                    it,
                    gcmCacheDeviceHash[it.unitId] ?: emptyList(),
                    deviceInterfaceLibraryDeviceHash[it.unitId]
                )
            }
    }

    fun observeDeviceInfos(): Observable<List<CombinedExploreDeviceDatabaseRecords>> {
        val activeCollectionStream = accessTokenDao.observeAccessTokens()
            .map(::activeCollectionFromList)
            .distinctUntilChanged()
            .switchMap(::findRegisteredDeviceForCollection)
        val deviceInterfaceLibraryDeviceListStream = deviceDao
            .observeDevices()
        val exploreRegisteredDeviceListStream = Observable
            .fromCallable { exploreDeviceRetriever.getSharedDevices() }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())

        // Emits only after all three sources have emitted, and fills buildDeviceInfos' parameters
        // by position; the shared list is fetched once on the io scheduler.
        return Observable.combineLatest(
            activeCollectionStream,
            deviceInterfaceLibraryDeviceListStream,
            exploreRegisteredDeviceListStream,
            ::buildDeviceInfos
        )
    }

    fun observeInReachCapable(): Observable<Boolean> {
        return accessTokenDao.observeAccessTokens()
            .map(::activeCollectionFromTokens)
            .distinctUntilChanged()
            .switchMap(::findRegisteredDeviceById)
            .map { registeredDeviceList ->
                var result = false
                // True once any device is inReach capable; an empty list, as when there is no
                // collection, yields false.
                for (registeredDevice in registeredDeviceList) {
                    if (registeredDevice.isInReachCapable) {
                        result = true
                        break
                    }
                }
                result
            }
    }

    /**
     * Without an active collection this emits one empty list instead of querying, and switchMap
     * drops the previous query when the id changes.
     */
    private fun findRegisteredDeviceForCollection(activeCollection: MaybeValue<UUID>): Observable<List<RegisteredDeviceEntity>> {
        return activeCollection.orNull()
            ?.let { collectionId ->
                registeredDeviceDao.observeCustomerDevices(collectionId)
            }
            ?: Observable.just(emptyList())
    }

    private fun findRegisteredDeviceById(activeCollection: MaybeValue<UUID>): Observable<List<RegisteredDeviceEntity>> {
        return activeCollection.orNull()
            ?.let { collectionId ->
                registeredDeviceDao.observeCustomerDevices(collectionId)
            }
            ?: Observable.just(emptyList())
    }

    /**
     * Both callbacks ignore the unit id and only push Unit, which triggers a paired-set recompute.
     */
    private class PairingListener(
        private val relay: com.jakewharton.rxrelay2.BehaviorRelay<Unit>
    ) : ConnectionListener {
        override fun onUnitConnected(deviceUnitId: UnitId) {
            relay.accept(Unit)
        }

        override fun onUnitDisconnected(deviceUnitId: UnitId) {
            relay.accept(Unit)
        }
    }
}

/**
 * An empty list, a null first token or a null customer id gives an empty value.
 */
private fun activeCollectionFromList(accessTokens: List<AccessToken2?>): MaybeValue<UUID> = MaybeValue.ofNullable(
    accessTokens
        .firstOrNull()
        ?.customerId
)

private fun activeCollectionFromTokens(accessTokens: List<AccessToken2?>): MaybeValue<UUID> = MaybeValue.ofNullable(
    accessTokens
        .firstOrNull()
        ?.customerId
)
