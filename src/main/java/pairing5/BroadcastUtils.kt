/*
 * Helpers for pairing broadcast receivers: they decide whether an Intent concerns a given device
 * and log an Intent's extras. A device unit id, when given and found positive in the intent,
 * settles the match on its own. Otherwise the MAC addresses are compared against a DeviceProfile
 * extra, or against a plain address extra when no profile is present.
 */
package pairing5

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.pairing2.PairingIntents
import com.garmin.device.datatypes.DeviceProfile
import org.slf4j.Logger

internal class BroadcastUtils {
    companion object BroadcastMatcher {
        @JvmStatic
        fun matchesDevice(intent: Intent?, deviceUnitId: Long?, macAddress: String?): Boolean {
            val macAddresses: Collection<String> =
                if (macAddress == null) setOf() else setOf(macAddress)
            return matchesDeviceUnitOrAddresses(intent, deviceUnitId, macAddresses)
        }

        fun matchesDeviceUnitOrAddresses(
            intent: Intent?,
            deviceUnitId: Long?,
            macAddresses: Collection<String>
        ): Boolean {
            // An intent with no extras can never match.
            if (intent == null || intent.extras == null) {
                return false
            }

            // try to match with device unit id if provided
            if (deviceUnitId != null && deviceUnitId != -1L) {
                val deviceParcelable =
                    intent.getParcelableExtra<DeviceProfile>(PairingIntents.actionLinkLost)
                val intentDeviceUnitId = deviceParcelable?.unitId
                    ?: intent.getLongExtra(PairingIntents.actionPairingTimeout, -1)
                // Only a positive intent id is decisive; an id of 0 or -1 falls through to address
                // matching.
                if (intentDeviceUnitId > 0) {
                    return intentDeviceUnitId == deviceUnitId
                }
            }

            // try to match with any of the provided mac addresses
            var matches = false
            // Matches when any address equals the profile's MAC or its dual-pairing MAC, ignoring
            // case; without a profile, the string extra is compared instead. An empty address list
            // returns false.
            for (macAddress in macAddresses) {
                val deviceParcelable =
                    intent.getParcelableExtra<DeviceProfile>(PairingIntents.actionLinkLost)
                matches = matches or (deviceParcelable?.let { parcelable ->
                    macAddress.equals(parcelable.macAddress, ignoreCase = true)
                            || macAddress.equals(parcelable.dualPairingMacAddress, ignoreCase = true)
                } ?: run {
                    val intentMacAddress = intent.getStringExtra(PairingIntents.actionBondRemoved)
                    !TextUtils.isEmpty(intentMacAddress) && intentMacAddress.equals(macAddress, ignoreCase = true)
                })
            }
            return matches
        }

        @JvmStatic
        fun logReceivedBroadcast(logger: Logger, action: String?, extras: Bundle?, fromWhere: String? = null) {
            val sb = StringBuilder()
            if (fromWhere != null) sb.append("[").append(fromWhere).append("]")
            sb.append(" ").append(action).append(":")
            if (extras == null) {
                sb.append("no extras")
            } else {
                extras.keySet().forEach {
                    sb.append("\n  ")
                    // Null values are skipped but still leave an empty indented line behind.
                    extras[it]?.let { value ->
                        val type = value.javaClass.name
                        sb.append(String.format("%s (%s) (%s)", it, value.toString(), type))
                    }
                }
            }
            // Produces output such as "#receivedBroadcast[where] action:" followed by one line per
            // extra.
            logger.debug("#receivedBroadcast$sb")
        }
    }
}
