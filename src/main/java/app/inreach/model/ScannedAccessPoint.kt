/*
 * Holds one scanned access point's SSID, security type, MAC address and optional signal strength.
 */
package app.inreach.model

import com.garmin.explore.devicedefs.smart.WifiSetupModel

/**
 * The generated equals compares the macAddress ByteArray by reference, not by content.
 */
data class ScannedAccessPoint(
    val ssid: String,
    val securityType: WifiSetupModel.SecurityType,
    val macAddress: ByteArray,
    val signalStrength: Int?
)
