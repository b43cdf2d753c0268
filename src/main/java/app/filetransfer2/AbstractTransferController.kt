/*
 * Base for transfer controllers built on a TransferHelper. Pause and resume requests go to the
 * transfer manager for the device's connection, and subclasses supply createTransfer to build a
 * client. The configuration is read from config, which must be set before it is used.
 */
package app.filetransfer2

import app.filetransfer.FileTransferClient
import app.filetransfer.FileTransferListener
import com.garmin.device.filetransfer.core.CoreTransferConfiguration
import com.garmin.device.filetransfer.core.CoreTransferManager
import com.garmin.device.filetransfer.core.TransferHelper
import com.garmin.device.filetransfer.core.util.hasSpecialConfigFlag
import gfdi.messaging.DeviceInfo
import notification.NotificationSpec

abstract class AbstractTransferController(instance: TransferHelper) : TransferController {
    companion object {

    }

    protected val helper: TransferHelper = instance

    var config: CoreTransferConfiguration? = null

    open fun pauseTransfers(device: DeviceInfo) {
        // Devices without the special config flag are ignored, and a connection with no manager
        // makes the call do nothing.
        if (!device.hasSpecialConfigFlag) {
            return
        }
        helper.getManager(device.connectionId)?.onDeviceConnected()
    }

    open fun resumeTransfers(device: DeviceInfo) {
        if (!device.hasSpecialConfigFlag) {
            return
        }

        helper.getManager(device.connectionId)?.onDisconnected()

    }


    abstract fun createTransfer(
        deviceInfo: DeviceInfo,
        manager: CoreTransferManager,
        callback: FileTransferListener?
    ): FileTransferClient

    fun setReporter(reporter: NotificationSpec?) {

    }

    override val reporter: NotificationSpec?
        get() = null

    /**
     * Throws IllegalAccessException while config is still null.
     */
    override val configuration: CoreTransferConfiguration
        get() = config ?: throw IllegalAccessException("Attempted to access config without initialize call")

}
