package app.inreach.model

import com.garmin.explore.devicedefs.smart.SecurityType

/**
 * Because macAddress is a ByteArray, the generated equals and hashCode compare it by reference.
 */
data class ScannedAccessPoint(
    val ssid: String,
    val securtyType: SecurityType,
    val macAddress: ByteArray,
    val signal: Int?
)
