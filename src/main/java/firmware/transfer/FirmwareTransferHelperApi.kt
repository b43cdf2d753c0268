package firmware.transfer

import app.protocol.ProtobufChannel
import app.transfer.events.BatchTransferListener
import com.garmin.device.filetransfer.firmware.model.FirmwareUpdateTransfer
import gfdi.messaging.DeviceInfo
import java.util.UUID

/**
 * FirmwareTransferHelper implements this by forwarding every call to an
 * InjectableFirmwareTransferHelper.
 */
interface FirmwareTransferHelperApi {
    /**
     * Called when a device is removed; the associated device is known.
     */
    fun onDeviceRemoved(connectionId: String)

    /**
     * Called when the user signs out; the associated device is not known.
     */
    fun onUserSignOut()

    fun removeListener(listener: BatchTransferListener)
    fun addListener(listener: BatchTransferListener)
    /**
     * The implementations here key transfers by connection id, so repeated calls for one
     * connection return the same transfer.
     */
    fun getOrCreateTransfer(deviceInfo: DeviceInfo): FirmwareUpdateTransfer
    fun createHandler(deviceInfo: DeviceInfo): ProtobufChannel?

    companion object Constants {
        // Placeholder UUID used where no UUID is available.
        val PLACEHOLDER_UUID = UUID(0L, 0xFFFDL)
    }
}
