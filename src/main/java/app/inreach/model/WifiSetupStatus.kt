/*
 * Sealed Wi-Fi setup states; only ValueUInt carries data, an unsigned number.
 */
package app.inreach.model

sealed class WifiSetupStatus {
    object Idle : WifiSetupStatus()
    data class ValueUInt(val value: UInt) : WifiSetupStatus()
    object Done : WifiSetupStatus()
    object Failed : WifiSetupStatus()
}
