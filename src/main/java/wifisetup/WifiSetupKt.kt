package wifisetup

import app.inreach.model.ScannedAccessPoint
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.WifiSetupModel

/**
 * @return difference flags: 1 when the SSID differs, 2 when the security type differs
 */
fun ScannedAccessPoint.diffFlags(other: ScannedAccessPoint): Int {
    // Bits combine with or: SSID and security both differ gives 1 or 2 = 3, security only gives 2,
    // neither gives 0.
    val flags =
        when {
            ssid != other.ssid -> 1 // SSID changed
            else -> 0
        } or
            when {
                securityType == other.securityType -> 0
                else -> 2 // security type changed
            }
    return flags
}

/**
 * Checks to see if the view should enable actions.
 */
internal fun WifiSetupState.isActionable(): Boolean =
    when (this) {
        is WifiSetupState.Connecting -> false
        is WifiSetupState.ConnectionError -> false
        is WifiSetupState.NetworkSaved -> false
        else -> true
    }

/**
 * Get the resource id of the corresponding security type's label.
 *
 * @return [Int] which is the resource id that needs to be displayed.
 */
val WifiSetupModel.SecurityType.securityTypeLabel: Int
    get() =
        when (this) {
            // Any type not listed below, not just an open network, shows the "none" label.
            WifiSetupModel.SecurityType.Wep -> R.string.label_security_type_wep
            WifiSetupModel.SecurityType.Wpa -> R.string.label_security_type_wpa
            WifiSetupModel.SecurityType.Wpa2 -> R.string.label_security_type_wpa2
            else -> R.string.label_security_type_none
        }
