/*
 * Describes a Wi-Fi network's name, security type and optional password, and compares two such
 * values field by field.
 */
package wifisetup

import com.garmin.explore.devicedefs.smart.WifiSetupModel

data class WiFiNetworkModel(
    val networkName: String,
    val networkSecurityType: WifiSetupModel.SecurityType,
    val password: String?,
) {
    /**
     * Returns a bit mask of the fields that differ: 1 = name, 2 = security type, 4 = password.
     */
    fun diffFields(other: WiFiNetworkModel): Int {
        // Each differing field sets its own bit, so a changed name and password give 1 or 4 = 5,
        // and equal models give 0.
        var retVal = 0
        if (networkName != other.networkName) {
            retVal = retVal or 1
        }
        if (networkSecurityType != other.networkSecurityType) {
            retVal = retVal or 2
        }
        if (password != other.password) {
            retVal = retVal or 4
        }
        return retVal
    }

    companion object
}
