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
import rs.q_2
import rs.x_2
import java.util.UUID

class DeviceListRepository(
    private val accessTokenDao: AccessTokenDao,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val remoteDeviceManager: DeviceManager,
    private val deviceDao: GcmCacheDevicesDao,
    private val exploreDeviceRetriever: ExploreDeviceRetriever
) {

    /**
     * Keeps the IMEIs of registered devices that also appear in the cached device list, recomputed
     * whenever either source changes.
     */
    private fun observePairedDeviceSet(): x_2<Set<Imei>> {
        return x_2
            .R(
                registeredDeviceDao.observeAllRegisteredDevices(),
                deviceDao.observeDevices().b0()
            ) { registeredDeviceList, deviceInterfaceLibraryDeviceList ->
                matchPairedDevices(registeredDeviceList, deviceInterfaceLibraryDeviceList)
            }
    }

    // Recomputes the paired set on every pairing change on the io scheduler; errors fall back to an empty set.
    fun observeDeviceSet(): q_2<Set<Imei>> = observePairingState()
        .F0(rt.a_2.c())
        .m0 { observePairedDeviceSet() }
        .Q { }
        .K0 { emptySet() }
        .I()

    // Emits once initially and again whenever a unit connects or disconnects while subscribed.
    private fun observePairingState(): q_2<Unit> {
        val relay = lq.b_2.T1(Unit)
        val listener = PairingListener(relay)
        return relay
            .T { remoteDeviceManager.attachSyncListener(listener) }
            .N { remoteDeviceManager.updateSyncState(listener) }
    }

    /**
     * A registered device counts as paired only if some cached device has the same unitId. Devices
     * without an inReachImei are dropped, and repeated IMEIs collapse into one set entry. An empty
     * cache list gives an empty set.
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

    /**
     * One record per registered device, in its order. On duplicate unitIds, associateBy keeps the
     * last cached device, while groupBy keeps every shared entry. A missing match yields null or
     * an empty list.
     */
    private fun buildDeviceInfos(
        exploreRegisteredDeviceList: List<RegisteredDeviceEntity>,
        deviceInterfaceLibraryDeviceList: List<CompositeDevice>,
        gcmCacheDeviceList: List<SharedDeviceInfo>
    ): List<CombinedExploreDeviceDatabaseRecords> {
        val deviceInterfaceLibraryDeviceHash = deviceInterfaceLibraryDeviceList
            .associateBy { it.unitId }

        val gcmCacheDeviceHash = gcmCacheDeviceList
            .groupBy { it.toTypedUnitId() }

        return exploreRegisteredDeviceList
            .map {
                CombinedExploreDeviceDatabaseRecords(
                    it,
                    gcmCacheDeviceHash[it.unitId] ?: emptyList(),
                    deviceInterfaceLibraryDeviceHash[it.unitId]
                )
            }
    }

    /**
     * Only devices registered to the first token's collection are listed. With no collection id,
     * the result is built from an empty list.
     */
    fun observeDeviceInfos(): q_2<List<CombinedExploreDeviceDatabaseRecords>> {
        val activeCollectionStream = q_2.of(accessTokenDao.observeAccessTokens())
            .w0(::activeCollectionFromList)
            .I()
            .n1(::findRegisteredDeviceForCollection)
        val deviceInterfaceLibraryDeviceListStream = deviceDao
            .observeDevices()
        val exploreRegisteredDeviceListStream = q_2
            .p0 { exploreDeviceRetriever.getSharedDevices() }
            .l1(rt.a_2.c())

        return q_2.u(
            activeCollectionStream,
            deviceInterfaceLibraryDeviceListStream,
            exploreRegisteredDeviceListStream,
            ::buildDeviceInfos
        )
    }

    /**
     * True as soon as one registered device in the active collection is inReach capable. An empty
     * list gives false.
     */
    fun observeInReachCapable(): q_2<Boolean> {
        return q_2.of(accessTokenDao.observeAccessTokens())
            .w0(::activeCollectionFromTokens)
            .I()
            .n1(::findRegisteredDeviceById)
            .w0 { registeredDeviceList ->
                var result = false
                for (registeredDevice in registeredDeviceList) {
                    if (registeredDevice.isInReachCapable) {
                        result = true
                        break
                    }
                }
                result
            }
    }

    private fun findRegisteredDeviceForCollection(activeCollection: MaybeValue<UUID>): q_2<List<RegisteredDeviceEntity>> {
        return activeCollection.orNull()
            ?.let { collectionId ->
                registeredDeviceDao.observeCustomerDevices(collectionId)
            }
            ?: q_2.v0(emptyList())
    }

    private fun findRegisteredDeviceById(activeCollection: MaybeValue<UUID>): q_2<List<RegisteredDeviceEntity>> {
        return activeCollection.orNull()
            ?.let { collectionId ->
                registeredDeviceDao.observeCustomerDevices(collectionId)
            }
            ?: q_2.v0(emptyList())
    }

    /**
     * The unit id is ignored, so any connect or disconnect triggers a full recompute.
     */
    private class PairingListener(
        private val relay: lq.b_2<Unit>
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
 * An empty list, a null first token and a null collectionId all pass null on. Later tokens are
 * never consulted.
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
