/*
 * Builds the software-update screen state for one device and exposes it to the fragment.
 * requestUpdateCheck enqueues a manual check at most once per ViewModel instance.
 * updateStateBasedOnReleaseNotes reads the stored release notes, the registered device record and
 * the device capabilities in a coroutine, then writes Loading, Loaded or Failed into uiState. The
 * state property exposes uiState as LiveData, and uiState starts at Loading until the first
 * successful pass.
 */
package ui.devices.softwareupdates

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.softwareupdate2.DeviceInfo
import app.softwareupdate2.SoftwareUpdateState
import com.garmin.account.database.PairingOwner
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.device.pairing.database.SoftwareUpdateNotesDao
import com.garmin.explore.deviceinteraction.GfdiSupportedCapability
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import device.model.DeviceManager
import device.unit.UnitId
import devices.SoftwareUpdateCheckWorker.SoftwareUpdateCheckScheduler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SoftwareUpdateFragmentViewModel(
    private val checkRequester: SoftwareUpdateCheckScheduler,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val capabilityManager: GfdiSupportedCapabilityManager,
    private val releaseNotesDao: SoftwareUpdateNotesDao,
    private val deviceManager: DeviceManager,
) : ViewModel() {
    /**
     * Stays true for the life of this ViewModel, so repeated calls from the screen enqueue only
     * one manual check.
     */
    private var checkRequested = false

    internal val uiState: MutableStateFlow<SoftwareUpdateState> = MutableStateFlow(SoftwareUpdateState.Loading)

    fun requestUpdateCheck(unitId: UnitId) {
        if (!checkRequested) {
            checkRequested = true
            checkRequester.enqueueManualCheck(unitId)
        }
    }

    /**
     * Each read wraps a read-only view of uiState in a new LiveData, so an observer should keep
     * the instance it was given.
     */
    val state: LiveData<SoftwareUpdateState> get() = uiState.asStateFlow().asLiveData()

    private fun isFirmwareUpdateHandled(
        pairingOwners: List<PairingOwner>,
        isExploreHandlingFirmwareUpdates: Boolean,
    ): Boolean {
        // Uses exact list equality, so [Explore] gives true, while [Explore, Connect] gives true
        // only if the Explore-handling flag is set.
        return (pairingOwners == listOf(PairingOwner.Explore)) || isExploreHandlingFirmwareUpdates
    }

    /**
     * Forwards the device manager's firmware-update-available flow for the unit unchanged.
     */
    fun observeUpdateInProgress(unitId: UnitId): Flow<Boolean> {
        return deviceManager.observeFirmwareUpdateAvailable(unitId)
    }

    fun updateStateBasedOnReleaseNotes(isFirmwareUpdateCheckInProgress: Boolean, unitId: UnitId) {
        viewModelScope.launch {
            val releaseNotes = releaseNotesDao.getAllSoftwareUpdatesNotesForDeviceSuspended(unitId)
            // If the device is not registered or has no product name, the coroutine returns
            // without writing uiState, so the previous state (Loading at first) stays visible.
            val registeredDevice = registeredDeviceDao.fetchRegisteredDevice(unitId)
                ?: return@launch
            val productName = registeredDevice.productName ?: return@launch
            // Null capabilities count as an empty set, so supportsWifi becomes false.
            val deviceCapabilites = capabilityManager.deviceCapabilities(unitId) ?: emptySet()
            val supportsWifi = deviceCapabilites.contains(GfdiSupportedCapability.WIFI_SETUP)

            val deviceInfo = DeviceInfo(
                unitId,
                productName,
                supportsWifi,
                isFirmwareUpdateHandled(
                    registeredDevice.pairingOwners,
                    registeredDevice.isExploreHandlingFirmwareUpdates,
                ),
                registeredDevice.pairingOwners.contains(PairingOwner.Connect),
            )

            // An in-progress check takes precedence over notes: with a check running and three
            // notes the state is Loading, and with no check running and no notes it is Failed.
            uiState.value = when {
                isFirmwareUpdateCheckInProgress -> SoftwareUpdateState.Loading
                releaseNotes.isNotEmpty() -> SoftwareUpdateState.Loaded(
                    releaseNotes,
                    deviceInfo,
                )
                else -> SoftwareUpdateState.Failed
            }
        }
    }
}
