package app.inreach.model

import com.garmin.explore.devicedefs.smart.ConnectionStatus
import com.garmin.explore.devicedefs.smart.SecurityType

/**
 * password and macAddress are ByteArrays, so the generated equals compares them by reference.
 */
data class StoredAccessPoint(
    val ssid: String,
    val securityType: SecurityType,
    val passwordLength: Int,
    val passwordIsHex: Boolean,
    val isFavorite: Boolean?,
    val timeStamp: Int?,
    val password: ByteArray?,
    val macAddress: ByteArray?,
    val connectionStatus: ConnectionStatus?
)
