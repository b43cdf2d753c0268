/*
 * Holds the context, device manager, GCM remote, region check and context holder once, and builds
 * a new RtsLauncher for each device record. Each launcher gets its own launch-state callback and
 * its own remembered transform type.
 */
package app.rts.ui

import android.content.Context

import com.garmin.explore.deviceinteraction.gcm.GcmAppRemote
import com.garmin.welnonix.app.initialization.options.RTSDeviceRecord

import app.context.ContextHolder
import device.model.DeviceManager
import auth.AuthSessionManager

class RtsLauncherFactory(
    private val context: Context,
    private val exploreDeviceManager: DeviceManager,
    private val gcmAppRemote: GcmAppRemote,
    private val ciqAppRemote: ContextHolder,
    private val chinaFeatures: AuthSessionManager
) {
    fun createLauncher(rtsDeviceRecord: RTSDeviceRecord, onRTSLaunchStateChanged: (Boolean) -> Unit): RtsLauncher {
        // The launcher takes chinaFeatures before ciqAppRemote, the reverse of this class's
        // parameter order.
        return RtsLauncher(
            rtsDeviceRecord,
            onRTSLaunchStateChanged,
            context,
            exploreDeviceManager,
            gcmAppRemote,
            chinaFeatures,
            ciqAppRemote
        )
    }
}
