/*
 * Overrides a refusal from earlier handlers when the settings allow it. A notification already
 * marked to send passes unchanged, while a refused one is sent unless its package is disabled or
 * its type is restricted.
 */
package com.garmin.android.gncs.handlers

import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.gncs.settings.GNCSSettings
import com.garmin.android.gncs.settings.SmartNotificationsConfig
import com.garmin.android.util.GNCSCoreUtil

class SendOverrideAppHandler : AbstractAppHandler() {

    override fun shouldSendToDevice(ni: GNCSNotificationInfo, currentSend: Boolean): Boolean {
        var sendToDevice = currentSend
        // Settings are read only when currentSend is false. The package check runs first, so a
        // disabled package is logged as disabled even if its type is also restricted.
        if (!sendToDevice) {
            if (!GNCSSettings.getInstance().isPackageEnabled(ni.packageName)) {
                // the package is disabled in the settings
                GNCSCoreUtil.logDebug("SendOverrideAppHandler: not sending notification for disabled package ["
                        + ni.packageName + "]")
            } else if (SmartNotificationsConfig.getInstance().isRestrictedType(ni.type)) {
                // the notification type is restricted
                GNCSCoreUtil.logDebug("SendOverrideAppHandler: not sending notification for restricted type ["
                        + ni.type + "]")
            } else {
                sendToDevice = true
                GNCSCoreUtil.logDebug("SendOverrideAppHandler: sending notification for package ["
                        + ni.packageName + "]")
            }
        }
        return sendToDevice
    }

}
