/*
 * Blocks every notification from the packages it handles: it ignores currentSend and the
 * notification's contents, logs the package and returns false.
 */
package com.garmin.android.gncs.handlers

import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.util.GNCSCoreUtil

class DoNotSendAppHandler : AbstractAppHandler() {

    override fun shouldSendToDevice(ni: GNCSNotificationInfo, currentSend: Boolean): Boolean {
        GNCSCoreUtil.logDebug("DoNotSendAppHandler: not sending notification for package [" +
                                      ni.packageName + "]")
        return false
    }

}
