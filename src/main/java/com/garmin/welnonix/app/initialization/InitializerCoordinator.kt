/*
 * Picks the composition WelnoNixInitializerActivity starts with and reports launch state true to
 * the tunnel in every case. If the device is reachable, it uses the requested compositionId. If
 * not, it uses 36352 when that composition's file is cached, and otherwise 36356. clearTop is
 * always the inverse of newInstance.
 */
package com.garmin.welnonix.app.initialization

import android.content.Context
import app.util.TaggedLogger
import com.garmin.welnonix.app.datahandler.RTSPhoneStorageCoordinator
import com.garmin.welnonix.app.util.isDeviceAvailable

class InitializerCoordinator(var context: Context,
                             var deviceUnitId: Long,
                             var bleMacAddress: String) {

    private val logger = TaggedLogger("InitializerCoordinator")

    /**
     * @return true if the composition file is already stored in cache
     */
    private suspend fun isDeviceSettingsHomeCompositionCached(): Boolean {
        // The same id is the one the cached branch of launchWelnoNix launches with.
        val compositionHomePageId = 36352
        val compositionFile = RTSPhoneStorageCoordinator.getCompositionFile(context, deviceUnitId, compositionHomePageId)
        return compositionFile.exists()
    }

    suspend fun launchWelnoNix(compositionId: Int, newInstance: Boolean) {

        logger.logInfo("launchWelnoNix: Launching activity.")

        val isGFDINode = isDeviceAvailable(context,bleMacAddress)
        // The cache is checked even when the device is available, but its result only matters when
        // it is not.
        val isCompositionAvailable = isDeviceSettingsHomeCompositionCached()
        if (isGFDINode) {
            logger.logInfo("launchWelnoNix: GFDI handler available, starting initializer")

            // For example, newInstance false gives clearTop true.
            WelnoNixInitializerActivity.startWithComposition(context, compositionId, clearTop = !newInstance)

            WelnoNixInitializer.consumerAppTunnel.onRTSLaunchState(true)
        } else if (isCompositionAvailable) {
            logger.logInfo("launchWelnoNix: No GFDI handler but cache is available, starting initializer")

            WelnoNixInitializerActivity.startWithComposition(context, 36352, clearTop = !newInstance)

            WelnoNixInitializer.consumerAppTunnel.onRTSLaunchState(true)
        } else {
            logger.logInfo("launchWelnoNix: No GFDI handler or cache but fallback composition is loaded, starting initializer")

            // This last branch launches 36356 without checking whether it is stored.
            WelnoNixInitializerActivity.startWithComposition(context, 36356, clearTop = !newInstance)

            WelnoNixInitializer.consumerAppTunnel.onRTSLaunchState(true)
        }
    }
}
