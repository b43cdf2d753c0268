/*
 * Acts as a process-wide facade that forwards every FirmwareTransferHelperApi call to an
 * InjectableFirmwareTransferHelper built in initialize. obtain hands out one shared instance.
 * initialize must run before any forwarded call, because requireHelper throws
 * IllegalStateException while helper is null. Once a helper exists, later initialize calls are
 * ignored, so the first delegate passed stays in effect.
 */
package firmware.transfer

import app.logging.GloggerApi
import app.protocol.ProtobufChannel
import app.transfer.events.BatchTransferListener
import com.garmin.device.filetransfer.firmware.model.FirmwareCompatDelegate
import com.garmin.device.filetransfer.firmware.model.FirmwareUpdateTransfer
import gfdi.messaging.DeviceInfo

internal class FirmwareTransferHelper : FirmwareTransferHelperApi {
    private var helper: FirmwareTransferHelperApi? = null
    private var firmwareDelegate: FirmwareCompatDelegate? = null

    companion object InstanceHolder {
        private var instance: FirmwareTransferHelper? = null
        private val lock = Object()
        private val logger = GloggerApi.getLogger("FirmwareTransferHelper")

        @Synchronized
        fun obtain(): FirmwareTransferHelper {
            // The instance is created under the lock, so threads making the first call at the same
            // moment all receive the same object.
            return synchronized(lock) {
                if (instance == null) instance = FirmwareTransferHelper()
                instance!!
            }
        }
    }

    fun initialize(firmwareUpdateDelegate: FirmwareCompatDelegate) {
        if (isInitialized()) {
            logger.debug("TransferHelper already initialized")
            return
        }
        firmwareDelegate = firmwareUpdateDelegate
        // The wrapper's own initialize sets up the shared TransferHelper from the delegate's
        // transfer config and devices, then reports back through onTransferHelperInitialized.
        helper = InjectableFirmwareTransferHelper(firmwareUpdateDelegate).apply {
            initialize(firmwareUpdateDelegate)
        }
    }

    /**
     * Called when a device is removed; the associated device is known.
     */
    override fun onDeviceRemoved(connectionId: String) {
        requireHelper().onDeviceRemoved(connectionId)
    }

    /**
     * Called when the user signs out; the associated device is not known.
     */
    override fun onUserSignOut() {
        requireHelper().onUserSignOut()
    }

    override fun removeListener(listener: BatchTransferListener) {
        requireHelper().removeListener(listener)
    }

    override fun addListener(listener: BatchTransferListener) {
        requireHelper().addListener(listener)
    }

    override fun getOrCreateTransfer(deviceInfo: DeviceInfo): FirmwareUpdateTransfer {
        return requireHelper().getOrCreateTransfer(deviceInfo)
    }

    override fun createHandler(deviceInfo: DeviceInfo): ProtobufChannel? {
        return requireHelper().createHandler(deviceInfo)
    }

    fun isInitialized(): Boolean {
        // A non-null helper is the only initialization marker; it is never cleared, so once this
        // returns true it stays true.
        return helper != null
    }

    /**
     * Every forwarded method goes through here, so any call made before initialize fails loudly
     * instead of being dropped.
     */
    private fun requireHelper(): FirmwareTransferHelperApi {
        return helper ?: throw IllegalStateException("helper not yet initialized")
    }
}
