/*
 * Checks whether a MAC address is among the companion device associations known to
 * CompanionDeviceManager.
 */
package app.util

import android.companion.CompanionDeviceManager
import android.content.Context

class DeviceLinkChecker {
    @Suppress("PrivatePropertyName")
    private val logger = TaggedLogger("DeviceUtil")

    fun isDeviceLinked2(context: Context, macAddress: String): Boolean {
        val companionDeviceManager: CompanionDeviceManager? =
            context.getSystemService(CompanionDeviceManager::class.java)
        if (companionDeviceManager == null) {
            logger.logInfo("isDeviceLinked() - CompanionDeviceManager NULL ??? - returning true so no more action will follow")
            return true
        }
        // This is an exact string match, so the address must have the same format and letter case
        // as the stored association.
        val macAddresses: List<String> = companionDeviceManager.associations
        return macAddresses.contains(macAddress)
    }
}
