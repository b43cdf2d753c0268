/*
 * Implements FirmwareCompatDelegate to decide, per device, whether firmware transfers and classic
 * Bluetooth connections are handled here, to build the transfer configuration, and to track
 * firmware update checks. startFirmwareUpdateCheck stores a per-unit cache preference before it
 * starts the update sync, and a later useCachedCalmeLin call for that unit reads the preference
 * once and resets it to false. The check callbacks add unit ids to an in-progress set on start and
 * remove them on failure or finish, pushing a copy of the set to a BehaviorRelay that callers see
 * read-only. On finish, release notes parsed from each update's raw JSON replace the notes stored
 * for that unit.
 */
package com.garmin.explore.deviceinteraction.firmware

import android.annotation.SuppressLint
import android.content.Context
import ch.qos.logback.classic.Logger
import com.garmin.account.database.PairingOwner
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.device.filetransfer.core.CoreTransferConfiguration
import com.garmin.device.filetransfer.core.agent.xml.CalmeLinReadAgent
import com.garmin.device.filetransfer.firmware.model.FileTransferNotSupportedException
import com.garmin.device.filetransfer.firmware.model.FirmwareCompatDelegate
import com.garmin.device.filetransfer.firmware.model.HttpClientFactory
import com.garmin.device.filetransfer.firmware.util.CalmeLinReaderCompat
import com.garmin.device.filetransfer.firmware.util.DowngradeSensitiveTransferRegistryImpl
import com.garmin.device.filetransfer.firmware.util.FirmwareDownloadAgent
import com.garmin.device.pairing.database.SoftwareUpdateNotesDao
import com.garmin.device.pairing.initializer.PairingCachedCalmeLin
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import com.garmin.explore.deviceinteraction.DeviceConnectionEventStreamImpl
import com.garmin.explore.deviceinteraction.RemoteGdiHolder
import com.garmin.explore.deviceinteraction.pairing.PairingDatabaseUtil
import com.garmin.sync.omt.FirmwareUpdate
import device.store.XmlStore
import com.jakewharton.rxrelay2.BehaviorRelay
import conduit.ConduitHelperDelegate
import devicelink.ConnectionState
import app.device4.ExploreDeviceEntity
import filetransfer.CalmeLin
import app.firmware.FirmwareUpdateParser
import gfdi.messaging.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import app.logging.GloggerApi
import logging.Logger2
import firmware.transfer.FirmwareTransferHelper
import firmware.transfer.FirmwareTransferHelperApi
import device.unit.SoftwareUpdateReleaseNote
import device.unit.UnitId
import device.unit.unitIdFromLong
import java.util.concurrent.TimeUnit

class ExploreFirmwareCompatDelegate(
    private val appContext: Context,
    private val conduitHelperDelegate: ConduitHelperDelegate,
    private val releaseNotesDao: SoftwareUpdateNotesDao,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val pairingDatabaseUtil: PairingDatabaseUtil,
    private val deviceConnectionEventStreamImpl: DeviceConnectionEventStreamImpl,
    private val remoteGdiHolder: RemoteGdiHolder
) :
    FirmwareCompatDelegate {
    /**
     * One-shot flag per unit, set by startFirmwareUpdateCheck or setCachedCalmeLinPreference and
     * consumed by useCachedCalmeLin; a missing entry counts as false.
     */
    private val cachedCalmeLinPreferences = HashMap<UnitId, Boolean>()
    /**
     * Units whose check has started but not yet failed or finished; being a set, a repeated start
     * for the same unit adds nothing.
     */
    private val firmwareUpdateCheckInProgress = mutableSetOf<UnitId>()
    private val releaseNotesParser = FirmwareUpdateParser()
    /**
     * Starts with an empty set so subscribers get a value at once; each change emits a new set
     * made by toSet, so later changes to the backing set leave values already emitted unchanged.
     */
    private val firmwareUpdateCheckInProgressStateRelay = BehaviorRelay.createDefault(setOf<UnitId>())

    private val logger: Logger =
        GloggerApi.getLogger("ExploreFirmwareCompatDelegate")

    override fun onTransferHelperInitialized(firmwareTransferHelper: FirmwareTransferHelperApi) {
        logger.info("Firmware Transfer Helper was initialized.")
    }

    /**
     * The device record is fetched here and again inside isExploreOnlyDevice. A unit with no
     * record gives false on both sides of the OR, so the transfer is refused.
     */
    override suspend fun allowFirmwareUpdateTransfer(deviceInfo: DeviceInfo): Boolean {
        val registeredDevice = registeredDeviceDao.fetchRegisteredDevice(UnitId.unitIdFromLong(deviceInfo.unitId))
        val allowTransfer = isExploreOnlyDevice(UnitId.unitIdFromLong(deviceInfo.unitId)) ||
                (registeredDevice?.isExploreHandlingFirmwareUpdates == true)
        logger.info("allowFirmwareUpdateTransfer(${deviceInfo.unitId}) = $allowTransfer")
        return allowTransfer
    }

    /**
     * True only if the pairing database says this app handles the BTC connection type for the
     * unit.
     */
    override suspend fun clientHandlesClassicConnection(deviceInfo: DeviceInfo): Boolean {
        val appHandlesConnectionType = pairingDatabaseUtil.appHandlesConnectionTypeSuspend(
            UnitId.unitIdFromLong(deviceInfo.unitId),
            DeviceConnectionType.BTC
        )
        logger.info("clientHandlesClassicConnection(${deviceInfo.unitId}) = $appHandlesConnectionType")
        return appHandlesConnectionType

    }

    /**
     * A getter, so every access builds a new configuration with new read and download agents.
     */
    override val coreTransferConfig: CoreTransferConfiguration get() = CoreTransferConfiguration(
        /* calmeLinReadAgents = */ listOf(
            CalmeLinReadAgent(
                try {
                    // Created reflectively; any Throwable, such as a missing no-arg constructor or
                    // a failed cast to XmlStore, is caught and a null store is passed to the read
                    // agent.
                    PairingCachedCalmeLin::class.java.newInstance() as XmlStore
                } catch (e: Throwable) {
                    null
                }
            )
        ),
        /* transferAgents = */ listOf(
            FirmwareDownloadAgent(
                serviceFactory = httpClientFactory,
                xmlReader = CalmeLinReaderCompat(
                    firmwareTransferHelper = FirmwareTransferHelper.obtain(),
                    firmwareUpdateDelegate = this
                ),
                transferRegistry = DowngradeSensitiveTransferRegistryImpl(),
                omtClientName = { omtClientName },
                firmwareUpdateDelegate = this@ExploreFirmwareCompatDelegate
            )
        ),
        /* context = */ appContext
    )

    /**
     * A new factory is built on each access from the conduit's current environment and settings.
     */
    override val httpClientFactory: HttpClientFactory
        get() = HttpClientFactory(conduitHelperDelegate.getEnvironment(), conduitHelperDelegate.getSettings())

    /**
     * Always empty.
     */
    override val devices: Collection<DeviceInfo> get() = emptyList()

    /**
     * Read on each access; the download agent gets it through a lambda, so it reads the client id
     * when the lambda is called.
     */
    override val omtClientName: String get() = conduitHelperDelegate.getClientId()

    /**
     * Checks whether the registered device is paired with Explore only.
     *
     * @param unitId Device's UnitId that is connected
     *
     * @return true if Explore is the only pairing owner of the registered device
     */
    private suspend fun isExploreOnlyDevice(unitId: UnitId): Boolean {
        // Owner names that match no PairingOwner are dropped by mapNotNull, and a null owner
        // string counts as Connect only, which gives false.
        registeredDeviceDao.fetchRegisteredDevice(unitId)?.let {
            val owners = it.commaDelimitedPairingOwners?.split(ExploreDeviceEntity.delimiter)?.mapNotNull { name ->
                PairingOwner.values().find { owner -> owner.name == name }
            } ?: listOf(PairingOwner.Connect) // assume device is paired with Connect

            // A duplicate name counts twice, so owners Explore and Explore give size 2 and return
            // false; only a single known owner equal to Explore gives true.
            return owners.contains(PairingOwner.Explore) && owners.size == 1
        }

        // Reached only when no registered record exists; only this path logs its result.
        val isExploreOnly = false
        logger.info("isExploreOnlyDevice($unitId) = $isExploreOnly")
        return isExploreOnly
    }

    private fun addInProgressUnitId(unitId: UnitId) {
        firmwareUpdateCheckInProgress.add(unitId)
        firmwareUpdateCheckInProgressStateRelay.accept(firmwareUpdateCheckInProgress.toSet())
    }

    /**
     * Public as well as used by the check callbacks, so code outside the callbacks can also clear
     * a unit from the in-progress state.
     */
    fun removeInProgressUnitId(unitId: UnitId) {
        firmwareUpdateCheckInProgress.remove(unitId)
        firmwareUpdateCheckInProgressStateRelay.accept(firmwareUpdateCheckInProgress.toSet())
    }

    /**
     * Returns false at once without a BTC MAC address. Otherwise it pings using connectionId,
     * which the log calls bleMacAddress, before checking ownership, so the ping is sent even when
     * the method returns true without waiting.
     */
    @SuppressLint("CheckResult")
    override suspend fun sendSyncRequestOverClassicConnection(deviceInfo: DeviceInfo): Boolean {
        val result = false
        val connectionId = deviceInfo.connectionId
        val btcMacAddress = deviceInfo.btcMacAddress
        if (btcMacAddress == null) {
            return result
        }
        logger.info("sendSyncRequestOverClassicConnection(${deviceInfo.unitId}) using bleMacAddress=$connectionId")

        remoteGdiHolder.pingBTC(connectionId)

        if (pairingDatabaseUtil.appHandlesConnectionTypeSuspend(
                UnitId.unitIdFromLong(deviceInfo.unitId),
                DeviceConnectionType.BTC
            )
        ) {
            return true
        }

        var wasPingSuccessful = false

        try {
            // Waits for the first ClassicDeviceConnected event whose unitId matches. The timeout
            // applies after the filter, so unrelated events never reset the ten seconds.
            deviceConnectionEventStreamImpl.syncStateFlow
                .filter { event ->
                    val dto = (event as? ConnectionState.ClassicDeviceConnected)?.deviceInfoDTO
                    dto != null && dto.unitId == deviceInfo.unitId
                }
                .map { (it as ConnectionState.ClassicDeviceConnected).deviceInfoDTO }
                .doOnNext {
                    // The awaited value is discarded; this flag alone carries success out of the
                    // chain.
                    wasPingSuccessful = true
                }
                .timeout(10L, TimeUnit.SECONDS)
                .firstOrError()
                .doOnError {
                    logger.info("Error while trying to connect to device $btcMacAddress ${deviceInfo.unitId}")
                }.await()
        } catch (e: Exception) {
            // A timeout or stream error ends up here and is only logged, leaving the flag false so
            // the method returns false.
            logger.info("Exception while waiting for device connection $e", e)
        }

        val classicConnectionConnected = wasPingSuccessful

        logger.info("sendSyncRequestOverClassicConnection(${deviceInfo.unitId}) - classicConnectionConnected=$classicConnectionConnected")

        return classicConnectionConnected
    }

    @Throws(FileTransferNotSupportedException::class)
    suspend fun startFirmwareUpdateCheck(
        deviceInfo: DeviceInfo,
        preferCache: Boolean
    ) {
        // configuration flag 90 marks sync 2.0 support
        logger.info("Start firmware update check process for ${deviceInfo.deviceName} with unitId=${deviceInfo.unitId}. hasSync2.0=${deviceInfo.configurationFlags.contains(90)}, preferCache=$preferCache")
        // The preference is stored before the transfer starts, so the later useCachedCalmeLin
        // call for this unit can read it.
        cachedCalmeLinPreferences[UnitId.unitIdFromLong(deviceInfo.unitId)] = preferCache
        // Calls FirmwareTransferHelper.obtain() directly rather than getTransferHelper, so this
        // path never runs the helper's initialize step.
        FirmwareTransferHelper
            .obtain()
            .getOrCreateTransfer(
                deviceInfo = deviceInfo,
            )
            .startFirmwareUpdateSync()
    }

    /**
     * Overwrites any preference stored earlier for the unit, including one set by
     * startFirmwareUpdateCheck.
     */
    override suspend fun setCachedCalmeLinPreference(deviceInfo: DeviceInfo, useCached: Boolean) {
        cachedCalmeLinPreferences[UnitId.unitIdFromLong(deviceInfo.unitId)] = useCached
    }

    override suspend fun useCachedCalmeLin(deviceInfo: DeviceInfo): Boolean {
        val unitId = UnitId.unitIdFromLong(deviceInfo.unitId)

        val useCached = cachedCalmeLinPreferences[unitId] ?: false
        // Reset after reading, so with preferCache true the first call returns true and every
        // later call returns false until the flag is set again.
        cachedCalmeLinPreferences[unitId] = false

        return useCached
    }

    override suspend fun onFirmwareUpdateCheckStarted(deviceInfo: DeviceInfo) {
        logger.info("onFirmwareUpdateCheckStarted ${deviceInfo.deviceName} ${deviceInfo.unitId}")
        // Each start is paired with a removal in the Failed or Finished callback; without one, the
        // unit stays in the published in-progress set.
        addInProgressUnitId(UnitId.unitIdFromLong(deviceInfo.unitId))
    }

    override suspend fun onFirmwareUpdateCheckFailed(device: DeviceInfo, e: Throwable) {
        logger.info("onFirmwareUpdateCheckFailed ${device.deviceName}: $e")
        Logger2.logError(e, "onFirmwareUpdateCheckFailed")
        removeInProgressUnitId(UnitId.unitIdFromLong(device.unitId))
    }

    override suspend fun onFirmwareUpdateCheckFinished(
        deviceInfo: DeviceInfo,
        calmeLin: CalmeLin,
        firmwareUpdates: List<FirmwareUpdate>,
        toTransfer: List<FirmwareUpdate>,
    ) {
        logger.info(
            "onFirmwareUpdateCheckFinished ${deviceInfo.deviceName} ${deviceInfo.unitId} ${System.lineSeparator()}${
                firmwareUpdates.joinToString(System.lineSeparator()) { it.toString() }
            } ")
        val unitId = UnitId.unitIdFromLong(deviceInfo.unitId)
        // Updates whose raw JSON parses to null are skipped instead of failing the whole list.
        val modelList = firmwareUpdates.mapNotNull {
            releaseNotesParser.parseFirmwareUpdate(it.rawJson)
        }
        // Each firmware update can apply to primary or multiple secondary softwares and each
        // of these updates can have release notes for multiple versions. Here we merge all these
        // into a single joined list of SoftwareUpdateReleaseNote.
        val models = try {
            // An update with notes for versions 3 and 2 yields two rows, each note made of its
            // cleaned changelog lines joined by line separators; an update with no notes yields
            // one row with the model's own version and an empty note.
            modelList.map { model ->
                model.releaseNotes.map {
                    it.version to it.cleanedChangeLog.joinToString(System.lineSeparator())
                }.ifEmpty {
                    listOf(model.version to "")
                }.map { changeLog ->
                    SoftwareUpdateReleaseNote(
                        deviceUnitId = unitId,
                        partNumber = model.partNumber,
                        productName = model.productName,
                        isPrimarySoftware = model.isPrimaryFirmware,
                        noteVersion = changeLog.first,
                        note = changeLog.second
                    )
                }
            }.flatten()
        } catch (e: Exception) {
            logger.error("Failed to parse release notes for unitId: ${deviceInfo.unitId}", e)
            Logger2.message("Failed to parse release notes for unitId: ${deviceInfo.unitId}")
            null
        }

        // Parsing failed: keep the release notes stored so far.
        if (models == null) {
            // The unit is removed on both exit paths so the in-progress state never stays stuck
            // after a finished check.
            removeInProgressUnitId(unitId)
            return
        }

        // Delete then insert replaces the unit's notes; an empty model list, for example when
        // there are no updates, leaves the unit with no stored notes.
        releaseNotesDao.deleteSoftwareUpdateNotesForDevice(unitId)
        releaseNotesDao.insertNotes(models)
        removeInProgressUnitId(unitId)
    }

    /**
     * hide() returns a plain Observable, so callers can subscribe but cannot push values into the
     * relay.
     */
    fun firmwareUpdateCheckInProgressState() = firmwareUpdateCheckInProgressStateRelay.hide()

    /**
     * Returns the transfer helper, initializing it on [Dispatchers.IO] if needed.
     */
    internal suspend fun getTransferHelper() =
        withContext(context = Dispatchers.IO) {
            // Runs on the IO dispatcher and initializes the shared helper only once, registering
            // this delegate as its update delegate.
            FirmwareTransferHelper.obtain().apply {
                if (!isInitialized()) {
                    initialize(firmwareUpdateDelegate = this@ExploreFirmwareCompatDelegate)
                }
            }
        }

    companion object
}
