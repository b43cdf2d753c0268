/*
 * Sealed family of Wi-Fi setup messages, each a DeviceResponse, so a when over WifiSetupEvent can
 * cover every case. Events without data are singletons; the rest carry device or agent state.
 */
package app.inreach.model

sealed class WifiSetupEvent: DeviceResponse {
    object ScanRequest : WifiSetupEvent()

    class VerifyConnectionResponse() : WifiSetupEvent() {
        /**
         * Sets the lateinit field; the no-argument constructor leaves it unset, and reading it
         * then throws UninitializedPropertyAccessException.
         */
        constructor(wifiSetupDevice: WifiSetupDevice) : this() {
            this.wifiSetupDevice = wifiSetupDevice
        }

        lateinit var wifiSetupDevice: WifiSetupDevice
        /**
         * Equality and hashCode depend only on wifiSetupDevice, so both throw while it is unset.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VerifyConnectionResponse) return false

            return wifiSetupDevice == other.wifiSetupDevice
        }

        override fun hashCode(): Int {
            return wifiSetupDevice.hashCode()
        }

        override fun toString(): String {
            return "VerifyConnectionResponse(wifiSetupDevice=$wifiSetupDevice)"
        }
    }

    object ConnectionRequest : WifiSetupEvent()

    data class AccessPointScanCompleteNotification(val wifiSetupDevice: WifiSetupDevice) : WifiSetupEvent()

    data class VerifyConnectionNotification(val wifiSetupAgent: WifiSetupAgent) : WifiSetupEvent()

    data class ConnectionVerificationStatusNotification(val wifiSetupDevice: WifiSetupDevice) : WifiSetupEvent()

    data class UpdateAccessPointRequest(val wifiSetupAgent: WifiSetupAgent) : WifiSetupEvent()

    data class UpdateAccessPointResponse(val wifiSetupDevice: WifiSetupDevice) : WifiSetupEvent()

    data class StoredAccessPointResponse(val wifiSetupDevice: WifiSetupDevice) : WifiSetupEvent()

    object CancelRequest : WifiSetupEvent()
}
