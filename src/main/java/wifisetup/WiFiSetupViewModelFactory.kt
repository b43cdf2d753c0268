package wifisetup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wifisetup.WifiSetupService
import device.model.DeviceManager
import device.unit.UnitId
import ui.devices.wifi.WiFiSetupViewModel

/**
 * Convenience factory for building [ViewModelProvider.Factory] of type [WiFiSetupViewModel] for a given [wiFiSetupManager] and [exploreDeviceManager].
 */
class WiFiSetupViewModelFactory(
    val wiFiSetupManager: WifiSetupService,
    val exploreDeviceManager: DeviceManager
) {

    /**
     * Obtain a [WiFiSetupViewModel] factory for a given device [deviceUnitId].
     */
    fun createFactory(deviceUnitId: UnitId) = object : ViewModelProvider.Factory {
        // Ignores modelClass and always builds a new WiFiSetupViewModel for deviceUnitId. The
        // erased cast passes here, so a wrong requested type fails only at the caller's use.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return (WiFiSetupViewModel(wiFiSetupManager, exploreDeviceManager, deviceUnitId) as T)
        }
    }
}
