/*
 * Holds the scheduler, data access objects and managers that a software update view model needs,
 * and hands them over through a ViewModelProvider.Factory.
 */
package app.softwareupdate2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.device.pairing.database.SoftwareUpdateNotesDao
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import device.model.DeviceManager
import devices.SoftwareUpdateCheckWorker
import ui.devices.softwareupdates.SoftwareUpdateFragmentViewModel

class SoftwareUpdateViewModelFactory(
    private val softwareUpdateCheckWorkerRequester: SoftwareUpdateCheckWorker.SoftwareUpdateCheckScheduler,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val gfdiSupportedCapabilityManager: GfdiSupportedCapabilityManager,
    private val softwareUpdateReleaseNotesDao: SoftwareUpdateNotesDao,
    private val deviceManager: DeviceManager
) {
    /**
     * Each call returns a new factory, but every factory passes the same held dependencies.
     */
    fun createViewModelFactory(): ViewModelProvider.Factory {
        return object: ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SoftwareUpdateFragmentViewModel(
                    softwareUpdateCheckWorkerRequester,
                    registeredDeviceDao,
                    gfdiSupportedCapabilityManager,
                    softwareUpdateReleaseNotesDao,
                    deviceManager
                ) as T
            }
        }
    }
}
