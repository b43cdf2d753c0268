/*
 * Runs the inherited connection-info update only for devices whose info says they are not
 * dual-connection, on the main dispatcher, and always signals completion. execute launches one
 * coroutine in this class's own scope; it either calls super.execute or logs a skip, logs any
 * exception, then calls complete().
 */
package com.garmin.explore.deviceinteraction.pairing

import android.content.Context
import com.garmin.device.pairing.PairingState
import devicesetup.callbacks.SetupProgressListener
import calmelin.UpdateBtConnectionInfoOperation
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ExploreUpdateBluetoothConnectionInfoOperation(
    context: Context,
    pairingState: PairingState,
    deviceSetupListener: SetupProgressListener?
) : UpdateBtConnectionInfoOperation(context, pairingState, deviceSetupListener), CoroutineScope {

    /**
     * Created with no parent, so this scope is not tied to any outer lifecycle.
     */
    private val job = SupervisorJob(null)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun execute() {
        launch {
            try {
                // Comparing with false sends a null deviceInfo or a null flag to the skip branch
                // rather than to super.execute.
                if (pairingState.deviceInfo?.isDualBluetoothConnection == false) {
                    super.execute()
                } else {
                    logger.info("This is a dual connection device so there's no need for updating " +
                            "connection info to Device Interaction")
                }
            } catch (exception: Exception) {
                logger.info("Failed to upload connection info to Device Interaction.", exception)
            }
            finally {
                // Placed in finally so complete() runs after the update, after the skip, or after
                // a logged exception.
                complete()
            }
        }
    }
}
