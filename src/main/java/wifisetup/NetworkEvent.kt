/*
 * Defines the closed set of events for the Wi-Fi setup flow. Cases with data wrap a stored or
 * scanned access point, a password, a network model or a network limit. Cases without data are
 * singleton objects, so they compare by identity.
 */
package wifisetup

import app.inreach.model.ScannedAccessPoint
import app.inreach.model.StoredAccessPoint

sealed class NetworkEvent {
    data class SavedNetwork(val model: StoredAccessPoint) : NetworkEvent()
    data class ScannedNetwork(val model: ScannedAccessPoint) : NetworkEvent()
    data class MaxNumberOfNetworks(val maxNumberOfNetworks: Int) : NetworkEvent()
    data class UpdatePassword(val model: StoredAccessPoint) : NetworkEvent()
    data class TestNetworkConnection(val model: StoredAccessPoint) : NetworkEvent()
    data class ForgetNetwork(val model: StoredAccessPoint) : NetworkEvent()
    /**
     * Carries the scanned access point together with the password typed for it, so both arrive as
     * one event.
     */
    data class Password(val model: ScannedAccessPoint, val password: String) : NetworkEvent()
    data class NetworkNameAndSecurity(val model: WiFiNetworkModel) : NetworkEvent()
    object StartEvent : NetworkEvent()
    object StartScanEvent : NetworkEvent()
    object RefreshEvent : NetworkEvent()
    object DoneEvent : NetworkEvent()
    object RestartEvent : NetworkEvent()
    object FinishEvent : NetworkEvent()
    object DismissEvent : NetworkEvent()
}
