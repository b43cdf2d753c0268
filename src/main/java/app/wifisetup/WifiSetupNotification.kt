/*
 * Two results a Wi-Fi setup flow can report: a finished scan's access points, or the verified
 * device state.
 */
package app.wifisetup

import app.inreach.model.ScannedAccessPoint
import app.inreach.model.WifiSetupDevice

sealed class WifiSetupNotification {
    data class ScanCompleteNotification(val scanResult: List<ScannedAccessPoint>) : WifiSetupNotification()
    data class VerifyConnectionCompleteNotification(val wifiSetupDevice: WifiSetupDevice) : WifiSetupNotification()
}
