/*
 * Lists the states of a Wi-Fi setup flow as a sealed hierarchy, so a when over it must handle
 * every case. Idle and Success are single objects, while each other state carries its own data.
 */
package wifisetup

import app.inreach.model.ScannedAccessPoint
import app.inreach.model.StoredAccessPoint
import com.garmin.explore.devicedefs.smart.WifiSetupModel

sealed class WifiSetupState {
    object Idle : WifiSetupState()
    /**
     * These are plain classes, so two instances holding the same data are not equal.
     */
    class ScanResultsLoaded(val scannedAccessPoints: List<ScannedAccessPoint>) : WifiSetupState()
    class NetworkSelected(val scannedAccessPoint: ScannedAccessPoint) : WifiSetupState()
    /**
     * Defaults give a blank name, open security and no password.
     */
    class NetworkInput(val networkName: String = "", val securityType: WifiSetupModel.SecurityType = WifiSetupModel.SecurityType.Open, val password: String? = null) : WifiSetupState()
    class Connecting(val networkName: String) : WifiSetupState()
    class ConnectionError(val networkName: String, val error: String) : WifiSetupState()
    class CurrentNetwork(val currentStoredAccessPoint: StoredAccessPoint) : WifiSetupState()
    class StoredNetworksLoaded(val storedAccessPoints: List<StoredAccessPoint>, val maxNumberOfNetworks: Int?) : WifiSetupState()
    class NetworkSaved(val network: StoredAccessPoint, val shouldUpdate: Boolean) : WifiSetupState()
    object Success : WifiSetupState()
}
