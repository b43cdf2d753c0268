/*
 * Setup progress listener whose progress callback does nothing by default and whose event handling
 * reports failures by default.
 */
package devicesetup.callbacks

import com.garmin.device.pairing.SetupFailureType
import com.garmin.device.pairing.setup.DeviceSetupProgressEvent

interface SetupProgressListener : BaseSetupListener {
    fun onProgress(progress: Long, total: Long) = Unit
    /**
     * By default every event goes to onFailure with a null failure type and message, so
     * implementers that need other handling override this.
     */
    override fun onEvent(eventType: DeviceSetupProgressEvent) = onFailure(eventType, null, null)
    fun onFailure(event: DeviceSetupProgressEvent, failureType: SetupFailureType?, message: String?)
    fun onStepChanged(step: Long)

}
