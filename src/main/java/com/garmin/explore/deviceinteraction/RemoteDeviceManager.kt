/*
 * Tracks the app's paired devices. Connection callbacks from the remote GDI holder become
 * connection-state events and a live GfdiDevice per connected MAC address. Device lists are built
 * by merging live profiles, the local device cache and the shared-device list. Most state-changing
 * work is posted to one dedicated handler thread, and suspend work runs in this class's own scope
 * on the IO dispatcher. initRemoteDeviceManager must run before anything that posts, because it
 * starts that thread and assigns the handler. stopRemoteDeviceManager undoes the registrations and
 * disconnects tracked devices. Removal of a device always ends in unpairDevice, reached from
 * forgetUnit, the bond-state receiver and the startup bond check.
 */
package com.garmin.explore.deviceinteraction

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.bluetooth.BluetoothDevice
import android.companion.CompanionDeviceManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import app.gdi.GdiManager
import multilink2.BluetoothChecker
import status.ConnectionStatus2
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.android.deviceinterface.Milestone
import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.GNCSListenerServiceConfig
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.runtimeconfig.RemoteConfigManager
import com.garmin.android.runtimeconfig.RuntimeConfigInitializer
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.filetransfer.firmware.model.FileTransferNotSupportedException
import com.garmin.device.pairing.GarminDeviceType
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.sharing.management.dtos.SharedDeviceInfo
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import com.garmin.explore.deviceinteraction.adapter.ConnectionStatus
import com.garmin.explore.deviceinteraction.features.GfdiDevice
import com.garmin.explore.deviceinteraction.firmware.ExploreFirmwareCompatDelegate
import com.garmin.explore.deviceinteraction.pairing.ExplorePairingDatabaseDelegate
import com.garmin.explore.deviceinteraction.pairing.PairingDatabaseUtil
import app.legacy.connection.DeviceConnectedEvent
import app.legacy.connection.DeviceConnectionCallback
import app.legacy.connection.DisconnectionEvent
import app.pairing3.PairingConfig
import app.pairing3.UnitRepository
import gfdi.messaging.DeviceInfo
import app.device3.DeviceJobRegistry
import device.model.BondingKeys
import device.model.DeviceManager
import device.model.DeviceStateSource
import device.model.PairedDevice
import device.pairing.DeviceStore
import deviceservices.GncsInitializer
import device.pairing.IntentCallback
import device.pairing.PairingAdapter
import device.pairing.toTypedUnitId
import auth2.toConnectEnvironment
import devicelink.ConnectionListener
import devicelink.ConnectionState
import devicelink.ExploreDevice
import firmware.transfer.FirmwareTransferHelper
import system.notifications.getPermissionBroadcastAction
import gncs.GncsSetup
import io.reactivex.Observable
import device.location.LocationService
import app.sync4.SyncTimeStore
import app.alvitia.callback.GncsAppCallback
import pairing3.PairingServerDelegate
import pairing3.PairingInitializer
import app.remoteconfig.RemoteConfigOptions
import solvirex.SharedDeviceProvider
import timber.log.Timber
import device.unit.UnitId
import device.unit.unitIdFromLong
import device.unit.unitIdUnsignedLong
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.asFlow

/**
 * The class is its own CoroutineScope, so every bare launch in it shares the SupervisorJob below
 * and runs on Dispatchers.IO unless a dispatcher is given.
 */
@SuppressLint("LogNotTimber")
class RemoteDeviceManager internal constructor(
    private val appContext: Context,
    private val collectionDatabaseDelegate: UnitRepository,
    private val explorePairingServerDelegate: PairingServerDelegate,
    private val deviceConnectionEventStreamImpl: DeviceConnectionEventStreamImpl,
    private val remoteGdiHolder: RemoteGdiHolder,
    private val explorePairingDelegate: PairingConfig,
    private val explorePairingGdiAdapter: dagger.Lazy<PairingAdapter>,
    private val gfdiDeviceFactory: GfdiDevice.Factory,
    private val deviceDao: GcmCacheDevicesDao,
    private val inreachMessagesSyncHistoryDao: SyncTimeStore,
    private val exploreDevicesDbBizManager: DeviceStore,
    private val deviceRetriever: SharedDeviceProvider,
    private val connectedDeviceJobTable: DeviceJobRegistry,
    private val pairingDatabaseUtil: PairingDatabaseUtil,
    private val explorePairingDatabaseDelegate: ExplorePairingDatabaseDelegate,
    private val deviceLocationManager: LocationService,
    private val authRegistry: GdiManager,
    private val gncsRuntimePermissionNotification: IntentCallback,
    private val exploreFirmwareCompatDelegate: ExploreFirmwareCompatDelegate,
    private val capabilityManager: GfdiSupportedCapabilityManager,
    private val hostCapabilitiesHelper: ConnectionStatus2,
    internal val deviceInteractionHelper: DeviceInteractionHelper,
    private val registeredDevicesDao: RegisteredDeviceDao
) : DeviceStateSource, DeviceManager, CoroutineScope {

    companion object {}

    // A SupervisorJob keeps one failing launch, such as a failed unpair, from cancelling the other
    // coroutines started by this manager.
    private val job: Job = SupervisorJob()

    // Assigned only in initRemoteDeviceManager; any post before that throws
    // UninitializedPropertyAccessException.
    private lateinit var handler: Handler
    // Started once in initRemoteDeviceManager; its looper serialises the pairing, handshake,
    // disconnect and device-info work posted below.
    private val handlerThread: HandlerThread = HandlerThread("RemoteDeviceService)")
    // Read once at construction; when true, initGncs returns without setting anything up.
    private val isLowRamDevice = (appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice

    // Keyed by MAC address, holding one GfdiDevice per live link; the synchronized add and remove
    // methods keep creation and cleanup of an entry from interleaving.
    private val garminDevices = ConcurrentHashMap<String, GfdiDevice>()

    // Copy-on-write, so listeners can be notified from the handler or IO threads while others
    // attach or detach; iteration sees a snapshot.
    private val deviceListeners = CopyOnWriteArrayList<ConnectionListener>()

    /**
     * Handles connection changes reported by the remote GDI holder
     */
    private val garminConnectionCallback: DeviceConnectionCallback = object : DeviceConnectionCallback {

        // Connected events leave the callback's thread at once; handleDeviceConnected then either
        // handles a classic link directly on IO or posts the handshake to the handler thread.
        override fun onDeviceConnected(details: DeviceConnectedEvent) {
            this@RemoteDeviceManager.launch(Dispatchers.IO) { handleDeviceConnected(details) }
        }

        override fun onDeviceDisconnected(details: DisconnectionEvent) {
            // Connection type 2 is the classic half of a dual device. Dropping only that link just
            // records its classic MAC and keeps the tracked BLE device. Any other disconnect,
            // including a single-link device, goes through the full handleDisconnect path.
            if (details.profile.isDualBluetoothConnection && details.profile.connectionType == 2) handleClassicDisconnect(
                details.profile
            )
            else handleDisconnect(details.profile)
        }
    }

    private fun handleDeviceConnected(details: DeviceConnectedEvent) {
        val profile = details.profile
        // Same split as on disconnect: only the classic link of a dual device takes the classic
        // path; a BLE or single-link device completes a handshake.
        if (profile.isDualBluetoothConnection && profile.connectionType == 2) {
            handleClassicConnected(profile)
        } else {
            doHandshakeComplete(profile)
        }
    }

    // Runs on the handler thread via saveDeviceInfo. It first closes the pairing session for the
    // address: it cancels the session, sets the alias, then marks the milestone complete and
    // finished with success. Failures of the holder calls are folded into unitOrDefault and do not
    // stop the later steps.
    private fun applyDeviceInfoUpdate(deviceInfoDTO: DeviceInfoDTO) {
        remoteGdiHolder.cancelSession(deviceInfoDTO.macAddress).unitOrDefault()
        PairingInitializer.gdiAdapter.setAlias(deviceInfoDTO.macAddress)
        remoteGdiHolder.completeMilestone(deviceInfoDTO.macAddress).unitOrDefault()
        remoteGdiHolder.setMilestone(deviceInfoDTO.macAddress, Milestone.FINISHED_WITH_SUCCESS).unitOrDefault()
        remoteGdiHolder.updateMilestone(deviceInfoDTO.macAddress, Milestone.FINISHED_WITH_SUCCESS).unitOrDefault()

        // A failed lookup becomes an empty list, which skips all saving and notification below.
        val availableDevices = remoteGdiHolder.getProfilesForUnit(deviceInfoDTO.unitId).unwrapOr(emptyList())

        // Connection type 1 is the BLE link of the device
        val gattDevice = availableDevices.find { it.connectionType == 1 }

        // With no profiles for the unit, nothing is saved and no listener hears of the connection.
        if (availableDevices.any()) {
            // Only the BLE profile gets a tracked GfdiDevice, and only if its MAC is not tracked
            // yet, so repeated updates do not repeat its handshake.
            if (gattDevice != null && garminDevices[gattDevice.macAddress] == null) addGarminDevice(gattDevice)
            // Every profile of the unit is saved, so a dual device stores both its BLE and its
            // classic connection info.
            for (device in availableDevices) pairingDatabaseUtil.saveConnectionInfo(DeviceInfoDTO(device))
            // Each listener is told once per update, using the first profile's unit ID, even when
            // the unit has two profiles.
            for (l in deviceListeners) l.onUnitConnected(availableDevices.first().toTypedUnitId())
        }
    }

    /**
     * Publishes the disconnect and releases the device on the manager handler thread
     * @param profile the DeviceProfile
     */
    private fun handleDisconnect(profile: DeviceProfile?) {
        // The Disconnected event is posted on the calling thread before the cleanup below runs, so
        // subscribers can see it while the device is still tracked. A null profile posts an empty
        // MAC address, and processDisconnect then ignores it.
        deviceConnectionEventStreamImpl.postEvent(ConnectionState.Disconnected(profile?.macAddress ?: ""))

        // Cleanup goes through the handler so it stays ordered with handshakes and device
        // additions for the same MAC.
        handler.post { processDisconnect(profile) }
    }

    /**
     * Stores the classic connection type of a dual device on the manager handler thread
     * @param profile the DeviceProfile
     */
    private fun handleClassicDisconnect(profile: DeviceProfile) {
        // Only the stored classic MAC for the unit is updated; no event is posted and no tracked
        // device is removed.
        handler.post {
            pairingDatabaseUtil.updateMacAddress(profile.toTypedUnitId(), DeviceConnectionType.BTC, profile.macAddress)
        }
    }

    /**
     * Schedules the handshake completion on the manager handler thread
     * @param deviceProfile the DeviceProfile
     */
    internal fun doHandshakeComplete(deviceProfile: DeviceProfile) {
        // Also called directly by other code in the module; the handshake always completes on the
        // handler thread, whatever thread calls it.
        handler.post { handleHandshakeComplete(deviceProfile) }
    }

    // When isBleEnabled is true, this only posts the Connected event. Otherwise it cancels the
    // pairing session and tracks the device if it is in the paired set. It then starts the
    // registration check, and only after all that posts the event.
    private fun handleHandshakeComplete(deviceProfile: DeviceProfile) {
        if (!explorePairingDelegate.isBleEnabled) {
            remoteGdiHolder.cancelSession(deviceProfile.macAddress).unitOrDefault()
            // getDeviceSet may block this handler thread through runBlocking for every cached
            // device that has a live profile.
            val registeredDevices = getDeviceSet()
            // A connection from an address that is not among the paired devices is still reported
            // but gets no GfdiDevice and no saved connection info.
            if (registeredDevices.any { it.address == deviceProfile.macAddress }) {
                addGarminDevice(deviceProfile)
                pairingDatabaseUtil.saveConnectionInfo(DeviceInfoDTO(deviceProfile))
            }

            // Launched on IO so the registration check does not hold up the handler thread; it can
            // finish after the Connected event below has been posted.
            launch {
                deviceInteractionHelper.checkDeviceInteractionRegistration(deviceProfile)
            }
        }

        deviceConnectionEventStreamImpl.postEvent(ConnectionState.Connected(DeviceInfoDTO(deviceProfile)))
    }

    override val syncStateFlow: Observable<ConnectionState>
        get() = deviceConnectionEventStreamImpl.syncStateFlow

    /**
     *  Register a remote device (on the manager handler thread).
     */
    override fun addDeviceProfile(remoteDevice: DeviceProfile) {
        // Registration is queued on the handler thread, so it runs after any earlier posts, such
        // as the initialisation block.
        handler.post { registerRemoteDeviceOnHandler(remoteDevice) }
    }

    private fun registerRemoteDeviceOnHandler(remoteDevice: DeviceProfile) {
        // A scan is started for the address; its result is discarded with unwrapOr, and the device
        // is saved and added to the collection even if the scan request failed.
        remoteGdiHolder.startScan(BluetoothDeviceCandidate(remoteDevice.macAddress, true)).unwrapOr(Unit)
        val unitId = remoteDevice.toTypedUnitId()
        val deviceInfoDTO = DeviceInfoDTO(remoteDevice)
        exploreDevicesDbBizManager.saveDevice(deviceInfoDTO)
        collectionDatabaseDelegate.addToCollection(unitId)
    }

    /**
     *  Returns whether the remote device is connected.
     */
    override fun isMacPaired(remoteDeviceMacAddress: String): Boolean {
        // Reports bonding, not an active link. A failed holder call and a null answer both give
        // false.
        return remoteGdiHolder.isDeviceBonded(remoteDeviceMacAddress).unwrapOr(false) ?: false
    }

    /**
     * Returns all paired devices whether connected or not
     */
    override suspend fun loadDevices(): Set<PairedDevice> {
        // Suspend version of getDeviceSet. Only cached entries with a BLE identifier are listed. A
        // live profile for that identifier wins; otherwise the entry is rebuilt from the cache.
        val deviceInfoList = ArrayList<PairedDevice>()
        val devices = deviceDao.pairedDevicesSuspend()
        // Units whose cached entry has any device flag set count as connected; the status below is
        // CONNECTED only for those.
        val pairedDevices: Set<UnitId> = devices.filter { it.hasAnyDeviceFlag() }.map { it.unitId }.toMutableSet()

        for (a in devices) {
            if (a.bleIdentifier == null) continue
            // Prefer the live remote device profile when there is one
            val deviceProfile = getRemoteDeviceProfile(a.bleIdentifier!!)
            if (deviceProfile != null) {
                deviceInfoList.add(getExploreDeviceFromRemoteDeviceProfileSuspendable(deviceProfile))
                continue
            }
            // No remote device with this mac address, get properties from the cached device
            val deviceType =
                GarminDeviceType.lookupByProductNumber[a.productNumber]
                    ?: GarminDeviceType.NONE
            // The first ExploreDevice argument gets the BLE identifier, which is the same slot the
            // live-profile path fills with the MAC address.
            val deviceName = a.bleIdentifier ?: ""
            val registerDevice = registeredDevicesDao.fetchRegisteredDevice(a.unitId)
            // A registered nickname wins over the cached display name; with neither, the name is
            // empty.
            val intelligentName =
                (registerDevice?.nickname ?: a.displayName ?: "")
            // For example, a cached entry with a device flag set is CONNECTED here even when the
            // remote holder has no live profile for it.
            val connectionStatus = if (pairedDevices.contains(a.unitId)) ConnectionStatus.CONNECTED
            else ConnectionStatus.DISCONNECTED
            // Cached bonding material is passed on in the cache's own field order; the
            // live-profile path passes no keys.
            val bondingKeys = BondingKeys(
                a.bleInfo,
                a.bleData,
                a.bleKey
            )
            // For cached entries the fifth argument, which the live-profile path fills from the
            // EXPLORE_SYNC capability flag, is always true, and the image URL is empty.
            val deviceInfo =
                ExploreDevice(
                    deviceName,
                    intelligentName,
                    deviceType,
                    connectionStatus,
                    true,
                    "",
                    a.unitId,
                    bondingKeys,
                    deviceDao.pairedTimestampSuspend(a.unitId)
                )
            deviceInfoList.add(deviceInfo)
        }

        return deviceInfoList.toMutableSet()
    }

    /**
     * Returns all paired devices whether connected or not
     */
    override fun getDeviceSet(): Set<PairedDevice> {
        val deviceInfoList = ArrayList<PairedDevice>()
        val pairedDevicesDB = deviceDao.pairedDevicesSnapshot
        // getUnitIds applies the same any-device-flag rule as loadDevices, so both methods decide
        // CONNECTED the same way.
        val pairedDevices = getUnitIds()

        for (a in pairedDevicesDB) {
            if (a.bleIdentifier == null) continue
            // Prefer the live remote device profile when there is one
            val deviceProfile = getRemoteDeviceProfile(a.bleIdentifier!!)
            if (deviceProfile != null) {
                // The Immediate variant blocks the calling thread until the suspend lookups
                // finish.
                deviceInfoList.add(getExploreDeviceFromRemoteDeviceProfileImmediate(deviceProfile))
                continue
            }
            // No remote device with this mac address, get properties from the cached device
            val deviceType =
                GarminDeviceType.lookupByProductNumber[a.productNumber]
                    ?: GarminDeviceType.NONE
            val deviceName = a.bleIdentifier ?: ""
            val registerDevice = registeredDevicesDao.getRegisteredDevice(a.unitId)
            val intelligentName =
                (registerDevice?.nickname ?: a.displayName ?: "")
            val connectionStatus = if (pairedDevices.contains(a.unitId)) ConnectionStatus.CONNECTED
            else ConnectionStatus.DISCONNECTED
            val deviceInfo =
                ExploreDevice(
                    deviceName,
                    intelligentName,
                    deviceType,
                    connectionStatus,
                    true,
                    "",
                    a.unitId,
                    BondingKeys(
                        a.bleInfo,
                        a.bleData,
                        a.bleKey
                    ),
                    deviceDao.pairedTimestamp(a.unitId)
                )
            deviceInfoList.add(deviceInfo)
        }

        return deviceInfoList.toMutableSet()
    }

    /**
     * Returns the shared devices that are not cached locally, optionally limited to a GarminDeviceType
     */
    override fun getDevicesByType(deviceType: GarminDeviceType): List<PairedDevice> {
        // Lists shared BLE entries (connection type 1) whose unit is not already in the local
        // cache. Units are compared through the unsigned long form of the cached unit ID.
        val ownedDevices = deviceRetriever.getSharedDevices()
        val databaseDevices = deviceDao.pairedDevicesSnapshot
        val onlyShared =
            ownedDevices.filter { it.connectionType == 1 }
                .filterNot {
                    databaseDevices.any { device ->
                        device.unitId.unitIdUnsignedLong() == it.unitID
                    }
                }

        var pairedDevices: List<ExploreDevice> =
            onlyShared.mapNotNull {
                // Shared entries without a MAC address are dropped.
                val macAddress = it.macAddress ?: return@mapNotNull null
                // A registered nickname wins; otherwise the shared entry's display name is used.
                val intelligentName = (registeredDevicesDao.getRegisteredDevice(it.toTypedUnitId())?.nickname ?: it.displayName)
                val sharedDeviceType =
                    GarminDeviceType.lookupByProductNumber[it.productNumber] ?: GarminDeviceType.NONE
                // Shared devices are always reported DISCONNECTED, with the fifth flag false and
                // the shared image URL; their keys come from the shared long-term key, EDIV and
                // rand fields.
                ExploreDevice(
                    macAddress,
                    intelligentName,
                    sharedDeviceType,
                    ConnectionStatus.DISCONNECTED,
                    false,
                    it.imageURL,
                    it.toTypedUnitId(),
                    BondingKeys(
                        it.gbleLongTermKey, it.gbleEdiv, it.gbleRand
                    ),
                    deviceDao.pairedTimestamp(UnitId(it.unitID.toUInt()))
                )
            }

        // NONE means no filter. Passing NONE returns every uncached shared BLE device, including
        // those whose product number was not found. Any other type keeps only devices whose model
        // equals it.
        if (deviceType != GarminDeviceType.NONE) {
            // Return all of a specific device type
            pairedDevices = pairedDevices.filter { it.model == deviceType }
        }

        return pairedDevices
    }

    /**
     * Returns the shared devices, not cached locally, for the given registered unit IDs
     */
    override fun getDevicesByIds(registeredDevicesIds: List<UnitId>): List<PairedDevice> {
        // Builds devices only for IDs that are shared, carry a MAC and are not in the local cache.
        // Unlike getDevicesByType, it takes the first shared entry for the unit whatever its
        // connection type. Unknown IDs are skipped silently, so the result can be shorter than the
        // input.
        val pairedDevices = ArrayList<PairedDevice>()
        val ownedDevices = deviceRetriever.getSharedDevices()
        val databaseDevices = deviceDao.pairedDevicesSnapshot
        for (unitId in registeredDevicesIds) {
            val sharedDeviceInfo = ownedDevices.firstOrNull { it.unitID == unitId.unitIdUnsignedLong() }
            // When no shared entry matched, this compares against null and finds nothing; the
            // check below then skips the ID anyway.
            val cachedDevice = databaseDevices.firstOrNull { it.unitId == sharedDeviceInfo?.toTypedUnitId() }
            val macAddress = sharedDeviceInfo?.macAddress
            // All three conditions must hold. For example, an ID that is both shared and cached is
            // left out, since the cached copy is listed by getDeviceSet.
            if (cachedDevice == null && sharedDeviceInfo != null && macAddress != null) {
                val intelligentName =
                    (registeredDevicesDao.getRegisteredDevice(sharedDeviceInfo.toTypedUnitId())?.nickname ?: sharedDeviceInfo.displayName)
                val deviceType =
                    GarminDeviceType.lookupByProductNumber[sharedDeviceInfo.productNumber] ?: GarminDeviceType.NONE
                pairedDevices.add(
                    ExploreDevice(
                        macAddress,
                        intelligentName,
                        deviceType,
                        ConnectionStatus.DISCONNECTED,
                        false,
                        sharedDeviceInfo.imageURL,
                        sharedDeviceInfo.toTypedUnitId(),
                        BondingKeys(
                            sharedDeviceInfo.gbleLongTermKey, sharedDeviceInfo.gbleEdiv, sharedDeviceInfo.gbleRand
                        ),
                        deviceDao.pairedTimestamp(unitId)
                    )
                )
            }
        }
        return pairedDevices
    }

    /**
     * Returns a paired device corresponding to a mac address
     */
    override fun getDeviceByMac(macAddress: String): PairedDevice? {
        // Only live remote profiles are looked up, so a cached device with no live profile gives
        // null; an empty MAC address also gives null.
        val remoteDeviceProfile = getRemoteDeviceProfile(macAddress)

        return remoteDeviceProfile?.let {
            getExploreDeviceFromRemoteDeviceProfileImmediate(it)
        }
    }

    /**
     * Returns the unit IDs of the connected cached devices.
     */
    override fun getUnitIds(): Set<UnitId> {
        // Connected means the cached entry has any device flag set; it does not check the remote
        // holder.
        return deviceDao.pairedDevicesSnapshot.filter { it.hasAnyDeviceFlag() }.map { it.unitId }.toMutableSet()
    }

    /**
     *  Bond to a shared device.
     */
    override fun isProfileSupported(deviceProfile: DeviceProfile): Boolean {
        // Despite its name, this imports a shared device for the profile's unit. It saves the
        // device, adds it to the collection and notifies listeners. It returns false with no side
        // effects when the unit is not shared or the shared entry has no MAC.
        val ownedDevices = deviceRetriever.getSharedDevices()
        val unitId = deviceProfile.toTypedUnitId()
        val sharedDeviceInfo = ownedDevices.firstOrNull {
            it.toTypedUnitId() == unitId
        }

        val macAddress: String? = sharedDeviceInfo?.macAddress
        if (sharedDeviceInfo == null || macAddress == null) {
            // shared device not available
            return false
        }

        // Unparsable or missing shared fields fall back to defaults. For example, a product number
        // "abc" becomes 0, a null software version becomes 0 and a null connection type becomes 1
        // (BLE).
        val dto = DeviceInfoDTO(
            sharedDeviceInfo.unitID,
            sharedDeviceInfo.productNumber.toIntOrNull() ?: 0,
            macAddress,
            sharedDeviceInfo.displayName,
            sharedDeviceInfo.softwareVersion?.toIntOrNull() ?: 0,
            sharedDeviceInfo.connectionType ?: 1,
            deviceProfile.configuration
        )
        exploreDevicesDbBizManager.saveDevice(dto, sharedDeviceInfo)
        collectionDatabaseDelegate.addToCollection(unitId)

        // Listeners hear of the unit before the optional classic record below is saved.
        for (l in deviceListeners) l.onUnitConnected(unitId)

        // If the same unit is also shared with connection type 2, a classic record is saved as
        // well. That record takes its MAC, product and version from the profile's dual-pairing
        // fields, and only its display name from the shared entry.
        val dualPairedDevice: SharedDeviceInfo? =
            ownedDevices.find { it.unitID == sharedDeviceInfo.unitID && it.connectionType == 2 }
        if (dualPairedDevice != null) {
            exploreDevicesDbBizManager.saveDevice(
                DeviceInfoDTO(
                    deviceProfile.unitId,
                    deviceProfile.productNumber,
                    deviceProfile.dualPairingMacAddress,
                    dualPairedDevice.displayName,
                    deviceProfile.softwareVersion,
                    2,
                    deviceProfile.configuration
                ), dualPairedDevice
            )
        }

        return true
    }

    /**
     * Disconnects and drops all tracked devices
     */
    override fun clearAll() {
        // Each tracked device is cleaned up before the map is emptied. Entries added concurrently
        // between the two steps are dropped without cleanup.
        for (device in garminDevices.values) device.cleanup()
        garminDevices.clear()
    }

    /**
     * @param unitId
     * @return Unit's device info.
     */
    override suspend fun getDeviceInfo(unitId: UnitId): DeviceInfo? {
        return pairingDatabaseUtil.retrieveDevice(unitId)
    }

    // Applied on the handler thread, so it is ordered after earlier handshakes and disconnects for
    // the same address.
    override fun saveDeviceInfo(deviceInfoDTO: DeviceInfoDTO) {
        handler.post { applyDeviceInfoUpdate(deviceInfoDTO) }
    }

    /**
     * Passes the foreground state of the app to every paired device.
     *
     * @param isForeground
     */
    override suspend fun setForeground(isForeground: Boolean) {
        // loadDevices gives live MACs or cached BLE identifiers, so units cached with only a
        // classic identifier do not get the foreground state.
        loadDevices().map { it.address }
            .forEach { remoteGdiHolder.setForeground(it, isForeground) }
    }

    override suspend fun storeBondingKeys(address: String, rand: ByteArray?, ltk: ByteArray?, eDiv: ByteArray?) {
        // Searches every device record of every cached unit for the MAC; if none matches, it
        // returns without saving or reloading.
        val targetRecord = deviceDao.pairedDevicesSuspend().flatMap { it.devices }.firstOrNull { it.macAddress == address } ?: return
        // All three key fields are replaced, so a null argument clears the stored value rather
        // than keeping the old one.
        val newRecord = targetRecord.copy(gbleEdiv = eDiv, gbleRand = rand, gbleLongTermKey = ltk)
        deviceDao.saveDevice(newRecord)
        // The reload is posted so the pairing adapter re-reads the cached keys on the handler
        // thread after the save.
        handler.post { reloadDevices() }
    }

    override suspend fun setUnitEnabled(unitId: UnitId, enabled: Boolean) {
        deviceLocationManager.setTrackingEnabled(unitId, enabled)
    }

    /**
     * Registers the cached classic and BLE devices with the pairing GDI
     */
    override fun reloadDevices() {
        // Pushes the cache into the pairing adapter. Classic identifiers are added as devices, and
        // BLE identifiers get their stored keys. A unit with both identifiers goes through both
        // loops. Unlike the listing methods, an unknown product number passes a null type here.
        val devices = deviceDao.pairedDevicesSnapshot
        val classicDevices = devices.filter { it.classicIdentifier != null && it.classicIdentifier != "" }
        val bleDevices = devices.filter { it.bleIdentifier != null && it.bleIdentifier != "" }
        for (device in classicDevices) {
            val deviceType = GarminDeviceType.lookupByProductNumber[device.productNumber]
            PairingInitializer.gdiAdapter.addDevice(device.classicIdentifier!!, true, deviceType)
        }
        for (device in bleDevices) {
            val deviceType = GarminDeviceType.lookupByProductNumber[device.productNumber]
            PairingInitializer.gdiAdapter.storeKeys(device.bleIdentifier!!, deviceType, device.bleInfo, device.bleData, device.bleKey)
        }
    }

    /**
     * Performs the disconnect processing in the manager handler thread
     *
     * @param profileIn the DeviceProfile
     */
    private fun processDisconnect(profileIn: DeviceProfile?) {
        // A null profile maps to -1, so it and any negative unit ID are ignored. For example,
        // processDisconnect(null) returns at once.
        val unitId = profileIn?.unitId ?: -1L
        if (unitId < 0L) return
        val macAddress = profileIn?.macAddress ?: ""
        val id = UnitId.unitIdFromLong(unitId)
        // The tracked device and its job are removed before the cached entry is marked
        // disconnected.
        removeGarminDevice(id, macAddress)
        deviceDao.setDisconnected(id)
    }

    // Synchronized with the add method, so a removal cannot interleave with creation for the same
    // MAC. An untracked MAC still removes the unit's job.
    @Synchronized
    fun removeGarminDevice(unitId: UnitId, macAddress: String) {
        connectedDeviceJobTable.removeJob(unitId)
        garminDevices[macAddress]?.cleanup()
        garminDevices.remove(macAddress)
    }

    @Synchronized
    private fun addGarminDevice(profile: DeviceProfile) {
        // An existing device is reused, so a job is created only for a new entry;
        // onHandshakeComplete runs on every call, new or reused.
        val device = garminDevices.getOrPut(profile.macAddress) {
            gfdiDeviceFactory.create(profile, connectedDeviceJobTable.createJob(profile.toTypedUnitId()))
        }
        device.onHandshakeComplete(profile)
    }

    // An empty address is logged and gives null without asking the holder; a failed holder lookup
    // also gives null.
    fun getRemoteDeviceProfile(macAddress: String): DeviceProfile? {
        return if (!TextUtils.isEmpty(macAddress)) remoteGdiHolder.getDeviceProfile(macAddress)
            .unwrapOr(null) else {
            Timber.tag("ExploreRemoteDeviceMgr").d("Invalid remote device mac address")
            null
        }
    }

    /**
     * Starts the manager thread and registers callbacks and receivers
     */
    fun initRemoteDeviceManager() {
        // The thread must be started before its looper is read, and the handler must exist before
        // the post below.
        handlerThread.start()
        handler = Handler(handlerThread.looper)

        // Pairing is initialized first because everything after it uses the pairing gateway. Cached
        // states are reset to disconnected before the connection callback is registered, so a
        // connection reported afterwards is not overwritten.
        handler.post {
            PairingInitializer.initialize(
                explorePairingDelegate, explorePairingGdiAdapter.get(), explorePairingServerDelegate,
                explorePairingDatabaseDelegate
            )

            // Firmware transfer is set up on the handler thread, after pairing, and before any
            // connection callback can arrive.
            FirmwareTransferHelper.obtain().initialize(exploreFirmwareCompatDelegate)

            // init all cached devices
            resetCachedDeviceStates()
            remoteGdiHolder.addConnectionCallback(garminConnectionCallback)

            // Registered from the handler thread, but with no handler argument, so onReceive runs
            // on the main thread.
            appContext.registerReceiver(onHandshake, IntentFilter(getPermissionBroadcastAction(appContext)))

            // Runs after PairingInitializer.initialize, since reloadDevices uses its gdiAdapter.
            reloadDevices()

            appContext.registerReceiver(onBond, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))

            // The bond check suspends on DAO calls, so it moves off the handler thread.
            launch(Dispatchers.IO) {
                checkForNoLongerBondedDevices()
            }
        }

        // These run at once on the caller's thread, possibly before the posted block above has
        // run.
        initRuntimeConfig()
        initGncs()
    }

    /**
     * Forgets cached devices that are no longer bonded, have no keys and are not shared
     */
    internal suspend fun checkForNoLongerBondedDevices() {
        // Does nothing when Bluetooth is unavailable or the host capability helper reports
        // disabled.
        if (!BluetoothChecker.isBluetoothAvailable(appContext)) return

        if (!hostCapabilitiesHelper.isEnabled) return

        val paired = deviceDao.pairedDevicesSnapshot
        // Unregistered units are checked only if they have a BLE connection; registered units are
        // all checked, and each unit is looked up in the registry once per filter.
        val unregistered = paired.filter { registeredDevicesDao.fetchRegisteredDevice(it.unitId) == null && it.hasBleConnection() }
        val registered = paired.filter { registeredDevicesDao.fetchRegisteredDevice(it.unitId) != null }

        for (data in unregistered) {
            val macAddress = data.bleIdentifier
            val hasBonding = data.bleInfo != null && data.bleData != null && data.bleKey != null
            val advertiser = BluetoothChecker.isKnownAddress(data.bleIdentifier)
            val isShared = deviceRetriever.getSharedDevices().any { it.macAddress == data.bleIdentifier }

            // An unregistered device is unpaired only when all of the following hold: at least one
            // of its three key fields is missing, its address is not known to BluetoothChecker, no
            // shared entry has its MAC, and it has a BLE identifier. For example, complete keys
            // alone keep it.
            if (!hasBonding && !advertiser && !isShared && macAddress != null) {
                unpairDevice(macAddress)
            }
        }

        for (data in registered) {
            val deviceName = data.bleIdentifier
            val advertiser = BluetoothChecker.isKnownAddress(data.classicIdentifier) || BluetoothChecker.isKnownAddress(deviceName)
            val isShared = deviceRetriever.getSharedDevices().any { it.macAddress == deviceName }

            // A registered unit is forgotten when neither its classic nor its BLE address is known
            // and it is not shared; bonding keys are not considered here.
            if (!advertiser && !isShared) {
                forgetUnit(data.unitId)
            }
        }
    }

    /**
     * Starts a firmware update sync for the device
     */
    @Throws(FileTransferNotSupportedException::class)
    override suspend fun checkFileTransferSupport(deviceInfo: DeviceInfo, preferCache: Boolean) {
        exploreFirmwareCompatDelegate.startFirmwareUpdateCheck(deviceInfo, preferCache)
    }

    override val devicesStateFlow: Flow<Set<UnitId>>
        get() = deviceConnectionEventStreamImpl.devicesStateFlow

    /**
     * The service's cleanup calls this to stop the manager
     */
    override fun initialize(context: Context) = stopRemoteDeviceManager(context)

    /**
     * Unregisters callbacks and receivers and disconnects the tracked devices
     */
    @SuppressLint("CheckResult")
    fun stopRemoteDeviceManager(foregroundContext: Context) {
        // Must follow the posted block of initRemoteDeviceManager, because unregisterReceiver
        // throws IllegalArgumentException for a receiver that was never registered.
        remoteGdiHolder.removeConnectionCallback(garminConnectionCallback)

        appContext.unregisterReceiver(onBond)
        appContext.unregisterReceiver(onHandshake)

        // For each tracked device, the holder entry is removed first. Type 1 then posts
        // Disconnected and queues the handler cleanup. Type 2 only records the classic MAC. Any
        // other type gets neither.
        for (device in garminDevices.values) {
            remoteGdiHolder.removeDevice(device.remoteDeviceProfile.macAddress)
            when (device.remoteDeviceProfile.connectionType) {
                1 -> handleDisconnect(device.remoteDeviceProfile)
                2 -> handleClassicDisconnect(device.remoteDeviceProfile)
            }
        }
    }

    @SuppressLint("NewApi")
    fun disassociateCompanionDevice(mac: String) {
        // Companion associations exist only from API 26; below that, this does nothing. The
        // association list holds MAC strings, and disassociate is called only for a MAC that is in
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val companionDeviceManager =
                appContext.getSystemService(CompanionDeviceManager::class.java)!!
            companionDeviceManager.associations.contains(mac).let {
                if (it) companionDeviceManager.disassociate(mac)
            }
        }
    }

    /**
     * Unpairs a device from the device cache and from the underlying GDI holder
     */
    override suspend fun unpairDevice(macAddress: String) {
        // Companion disassociation happens first, even for an address missing from the cache. Only
        // a cached match, by BLE or classic identifier, clears sync state, removes the cache
        // entry, notifies listeners and the pairing and firmware delegates, and drops the tracked
        // device.
        disassociateCompanionDevice(macAddress)
        val paired = deviceDao.pairedDevicesSuspend().firstOrNull { it.bleIdentifier == macAddress || it.classicIdentifier == macAddress }
        if (paired != null) {
            inreachMessagesSyncHistoryDao.clearSyncState(paired.unitId)
            deviceDao.unpairDeviceSuspend(paired.unitId)

            for (l in deviceListeners) l.onUnitDisconnected(paired.unitId)

            explorePairingDatabaseDelegate.notifyDeviceRemoved(appContext, paired.unitId.unitIdUnsignedLong(), paired.productNumber, null)

            exploreFirmwareCompatDelegate.removeInProgressUnitId(paired.unitId)

            // Disconnect link immediately if connected
            removeGarminDevice(paired.unitId, macAddress)
        }

        // These steps run whether or not the address was cached, so an unknown MAC is still
        // removed from firmware transfer, the pairing adapter, the GDI registry and the holder.
        FirmwareTransferHelper.obtain().onDeviceRemoved(macAddress)

        // Runs on the caller's thread here, not the handler; the adapter then reflects the cache
        // without the removed unit.
        reloadDevices()

        authRegistry.forgetDevice(macAddress)

        // A failed holder removal is ignored with unwrapOr.
        remoteGdiHolder.removeDevice(macAddress).unwrapOr(Unit)
    }

    /**
     * Emits whether the unit is among the connected units
     */
    override fun observeConnected(unitId: UnitId): Flow<Boolean> {
        // Maps each set the stream emits; for example, emitting {A, B} gives true for A. Repeated
        // sets give repeated values.
        return devicesStateFlow.map { unitId in it }
    }

    /**
     * Discovery is not started by this manager, so there is no scan of its own to stop
     */
    override fun stopDiscovery() {
    }

    /**
     * Emits whether the unit is among the devices reported by the firmware delegate
     */
    override fun observeFirmwareUpdateAvailable(unitId: UnitId): Flow<Boolean> {
        // The Rx observable is turned into a Flow, and each emitted set is tested for the unit.
        return exploreFirmwareCompatDelegate.firmwareUpdateCheckInProgressState().map {
            unitId in it
        }.asFlow()
    }

    override val connectedUnitIdsFlow: Observable<Set<UnitId>>
        get() = deviceConnectionEventStreamImpl.connectedUnitIdsFlow

    /**
     * Removes a device from the collection and forgets both of its addresses
     */
    override suspend fun forgetUnit(unitId: UnitId) {
        // A missing cache entry skips both unpairs, but the GNCS check below still runs.
        val toDelete = deviceDao.deviceSuspend(unitId)
        collectionDatabaseDelegate.fetchUnitData(unitId)

        // The BLE address is unpaired before the classic one, and each call runs the full
        // unpairDevice sequence.
        toDelete?.bleIdentifier?.let { unpairDevice(it) }
        toDelete?.classicIdentifier?.let { unpairDevice(it) }

        // Checked after unpairing, so the removed unit no longer counts; when no remaining paired
        // device offers GNCS, the permission notification is reset.
        val hasGncsAdvertisement = capabilityManager.pairedDevicesHaveCapabilitySuspend(GfdiSupportedCapability.GNCS)
        if (!hasGncsAdvertisement) gncsRuntimePermissionNotification.onReset()
    }

    /**
     * Marks every cached device as disconnected
     */
    fun resetCachedDeviceStates() {
        // Called during initialisation before the connection callback is registered, so a later
        // connection is not overwritten by this reset.
        for (cachedDevice in deviceDao.pairedDevicesSnapshot) deviceDao.setDisconnected(cachedDevice.unitId)
    }

    override val registeredUnitIdsFlow: Flow<Set<UnitId>>
        get() = deviceConnectionEventStreamImpl.registeredUnitIdsFlow

    /**
     * Removes a Device Listener
     */
    override fun detachSyncListener(listener: ConnectionListener) {
        // Removes the first matching entry only; a listener attached twice stays attached once.
        deviceListeners.remove(listener)
    }

    // Delegates to detachSyncListener, so it removes the listener.
    override fun updateSyncState(listener: ConnectionListener) = detachSyncListener(listener)

    override val pairedUnitIdsFlow: Observable<Set<UnitId>>
        get() = deviceConnectionEventStreamImpl.pairedUnitIdsFlow

    /**
     * Adds a Device Listener
     */
    override fun attachSyncListener(listener: ConnectionListener) {
        // Duplicates are allowed, and a listener added twice is notified twice.
        deviceListeners.add(listener)
    }

    // Suspend version of getDeviceByMac, with the same rules for empty addresses and missing live
    // profiles.
    override suspend fun findDeviceByMac(macAddress: String): PairedDevice? {
        val remoteDeviceProfile = getRemoteDeviceProfile(macAddress)
        return remoteDeviceProfile?.let {
            getExploreDeviceFromRemoteDeviceProfileSuspendable(it)
        }
    }

    // Builds a device from a live profile. The name is the registered nickname, else the profile's
    // full name. The product number is turned into a string for the type lookup. Status comes from
    // the cached records, and sync support from the profile's configuration flags. No bonding keys
    // are passed.
    private suspend fun getExploreDeviceFromRemoteDeviceProfileSuspendable(remoteDeviceProfile: DeviceProfile): ExploreDevice {
        val macAddress = remoteDeviceProfile.macAddress
        val deviceName =
            registeredDevicesDao.fetchRegisteredDevice(remoteDeviceProfile.toTypedUnitId())?.nickname
                ?: remoteDeviceProfile.deviceFullName
        val deviceType =
            GarminDeviceType.lookupByProductNumber[remoteDeviceProfile.productNumber.toString()]
                ?: GarminDeviceType.NONE
        val connectionStatus = getConnectionStatusSuspend(remoteDeviceProfile.macAddress)
        val exploreSyncSupported = remoteDeviceProfile.configurationFlags
            .contains(GfdiSupportedCapability.EXPLORE_SYNC.intValue)
        val unitId = remoteDeviceProfile.toTypedUnitId()
        val device = deviceDao.pairedTimestampSuspend(remoteDeviceProfile.toTypedUnitId())

        return ExploreDevice(
            macAddress,
            deviceName,
            deviceType,
            connectionStatus,
            exploreSyncSupported,
            "",
            unitId,
            devicePairedTimestamp = device
        )
    }

    // runBlocking blocks the caller, which is the handler thread when called through getDeviceSet
    // during a handshake.
    private fun getExploreDeviceFromRemoteDeviceProfileImmediate(remoteDeviceProfile: DeviceProfile): ExploreDevice {
        return runBlocking { getExploreDeviceFromRemoteDeviceProfileSuspendable(remoteDeviceProfile) }
    }

    // CONNECTED only if some cached device record has this MAC and isConnected; an uncached MAC
    // gives DISCONNECTED.
    private suspend fun getConnectionStatusSuspend(macAddress: String): ConnectionStatus {
        val connected = deviceDao.pairedDevicesSuspend().flatMap { it.devices }.any { it.macAddress == macAddress && it.isConnected }
        return if (connected) ConnectionStatus.CONNECTED else ConnectionStatus.DISCONNECTED
    }

    // Skipped entirely on low-RAM devices; otherwise the GNCS initializer is installed before the
    // listener service is configured.
    private fun initGncs() {
        if (isLowRamDevice) return

        val initializer = GncsInitializer
        GncsSetup.setInitializer(initializer)

        // The service gets the app context, the current remote config, a callback built on the
        // pairing config, and smart notifications turned on.
        val builder: GNCSListenerServiceConfig.GNCSListenerServiceConfigBuilder =
            GNCSListenerServiceConfig.GNCSListenerServiceConfigBuilder()
                .context(appContext)
                .remoteConfig(RemoteConfigManager.getInstance().getRemoteConfig())
                .appCallback(GncsAppCallback(explorePairingDelegate))
                .smartNotificationsSupported(true)

        GNCSListenerService.init(builder)
    }

    // Remote config uses the user's preferred environment, with logging off.
    private fun initRuntimeConfig() {
        val builder: RemoteConfigOptions.Builder =
            RemoteConfigOptions.Builder().setContext(appContext)
                .setEnvironment(AuthenticationHelper.getPreferredUserEnvironment().toConnectEnvironment())
                .setLoggingEnabled(false)

        val exploreCloudEnvironments = listOf(ConnectEnvironment.CHINA, ConnectEnvironment.CHINA_TEST)

        // Only the two listed environments get client credentials set on the builder before it is
        // built.
        when (AuthenticationHelper.getPreferredUserEnvironment().toConnectEnvironment()) {
            in exploreCloudEnvironments -> { builder.setClientCredentials("", "") }
            else -> {}
        }

        RuntimeConfigInitializer.getInstance().initialize(builder.build())
    }

    private val onHandshake: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Permission broadcasts are forwarded only when isBleEnabled is false.
            if (!explorePairingDelegate.isBleEnabled) {
                gncsRuntimePermissionNotification.onIntent(intent)
            }
        }
    }

    private val onBond: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context, intent: Intent) {
            // Only bond-state changes are handled, matching the filter this receiver was
            // registered with.
            if (intent.action == BluetoothDevice.ACTION_BOND_STATE_CHANGED) {
                handleBondingStateChanged(intent)
            }
        }
    }

    /**
     * Handles the classic connection of a dual bluetooth device.
     *
     * @param deviceProfile the connected DeviceProfile
     */
    internal fun handleClassicConnected(deviceProfile: DeviceProfile) {
        // Only applies to dual type connections.
        if (!deviceProfile.isDualBluetoothConnection) return

        // Acts only on the classic link when isBleEnabled is false. It cancels the session, stores
        // the classic MAC and reloads the pairing adapter before posting ClassicDeviceConnected.
        // It is reached from an IO coroutine, not the handler thread.
        if (deviceProfile.connectionType == 2 && !explorePairingDelegate.isBleEnabled) {
            remoteGdiHolder.cancelSession(deviceProfile.macAddress).unitOrDefault()
            deviceDao.updateMacAddress(
                deviceProfile.toTypedUnitId(), DeviceConnectionType.BTC, deviceProfile.macAddress
            )
            reloadDevices()
            deviceConnectionEventStreamImpl.postEvent(ConnectionState.ClassicDeviceConnected(DeviceInfoDTO(deviceProfile)))
        }
    }

    /**
     * Parses intent from bonding state change to handle unpairing events.
     *
     * @param intent from the bond state BroadcastReceiver registered by this manager
     */
    private fun handleBondingStateChanged(intent: Intent) {
        // Ignored when isBleEnabled is true. A missing bond-state extra reads as -1, and only
        // BOND_NONE leads to action.
        if (explorePairingDelegate.isBleEnabled) return
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        if (device != null) when (intent.getIntExtra(
            BluetoothDevice.EXTRA_BOND_STATE, -1
        )) {
            BluetoothDevice.BOND_NONE -> {
                // A device whose bond was removed is unpaired on IO, unless its address is null or
                // empty.
                if (!device.address.isNullOrEmpty()) {
                    launch(Dispatchers.IO) { unpairDevice(device.address) }
                }
            }
        }
    }

    // Each access combines IO with the same SupervisorJob, so launches without a dispatcher run on
    // IO under that job.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job
}
