package app.filetransfer2

import app.filetransfer.FileTransferClient
import com.garmin.device.filetransfer.core.CoreTransferConfiguration
import clock.Clock
import notification.NotificationSpec

interface TransferController {
    val reporter: NotificationSpec?
    val configuration: CoreTransferConfiguration

    /**
     * Minimum gap between slot grants in TransferThrottle.tryAcquireSlot.
     */
    val throttleMillis: Int get() = 500

    val clock: Clock get() = Clock.system

    /**
     * 150000 ms is 2.5 minutes, used as each throttle monitor's timeout.
     */
    val timeoutMillis: Long
        get() = 150000L

    fun getTransferForConnection(connectionId: String): FileTransferClient?

    /**
     * Hook run just before a failed batch schedules its background retry; nothing to prepare by
     * default.
     */
    fun prepareBackgroundRetry() {}
}
