/*
 * Connects device connection events from the Gdi engine to the transfer controller. Each instance
 * registers itself with the engine when it is built. createTransfer builds a FileTransferManager
 * whose events reach the core manager, and the caller's listener too when one is given. When a
 * device connects, the helper looks up that connection's transfer client through Gdi capabilities
 * and, if a MultiLinkCommunicator exists, registers an MlrTransport on it. It then pauses
 * transfers for paired devices. A disconnect resumes transfers for that profile.
 */
package app.filetransfer3

import app.device5.Gdi
import app.filetransfer.FileInfo
import app.filetransfer.FileTransferClient
import app.filetransfer.FileTransferListener
import app.filetransfer.FlagsUpdateEvent
import app.filetransfer.ResourceUpdateEvent
import app.filetransfer2.AbstractTransferController
import app.legacy.connection.ConnectionFailureEvent
import app.legacy.connection.DeviceConnectedEvent
import app.legacy.connection.DeviceConnectionCallback
import app.legacy.connection.DisconnectionEvent
import com.garmin.device.filetransfer.FileTransferManager
import com.garmin.device.filetransfer.core.CoreTransferManager
import com.garmin.device.filetransfer.core.TransferHelper
import com.garmin.proto.generated.GDICore
import gfdi.messaging.DeviceInfo
import multilink.MultiLinkCommunicator
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import transport.MlrTransport

internal class GdiTransferHelper(
    instance: TransferHelper
) : AbstractTransferController(instance),
    DeviceConnectionCallback {

    init {
        // Registration happens in init, so connection callbacks can reach this object as soon as
        // the constructor returns.
        Gdi.getInstance().engine.addCallback(this)
    }

    override fun createTransfer(
        deviceInfo: DeviceInfo,
        manager: CoreTransferManager,
        callback: FileTransferListener?
    ): FileTransferClient {
        // With a null callback the core manager itself is the listener. Otherwise events pass
        // through ForwardingTransferListener.
        val fileTransferListener = callback?.let { ForwardingTransferListener(manager, it) } ?: manager
        val transferManager = FileTransferManager(fileTransferListener)

        return transferManager
    }

    override fun onDeviceConnected(details: DeviceConnectedEvent) {
        // A null lookup, or a client that is not a FileTransferManager, skips transport setup, and
        // the pause step below still runs.
        val transfer = getTransferForConnection(details.profile.connectionId)
        (transfer as? FileTransferManager)?.let { manager ->
            try {
                // Attach a transport over the device's MultiLinkCommunicator when it offers one
                val multiLinkCommunicator =
                    Gdi.getInstance().getCapability(details.profile.connectionId, MultiLinkCommunicator::class.java)
                multiLinkCommunicator?.let { communicator ->
                    manager.registerFactory(MlrTransport(communicator))
                } ?: run {
                    logger.error("No MultiLinkCommunicator found")
                }
            } catch (e: Exception) {
                // Lookup errors are only logged, so a failed transport setup never stops the
                // paired check that follows.
                logger.error("Failed finding MultiLinkCommunicator", e)
            }
        }

        // Only paired connections have their transfers paused. A device that is still pairing is
        // logged and left alone.
        if (Gdi.getInstance().engine.isPaired(details.profile.connectionId)) {
            pauseTransfers(details.profile)
        } else {
            logger.info("Skip connectivity notification for pairing device ${details.profile.connectionId}")
        }
    }

    override fun onDeviceConnectingFailure(failure: ConnectionFailureEvent) {
        // Explicitly uses the DeviceConnectionCallback default behaviour for connection failures.
        super<DeviceConnectionCallback>.onDeviceConnectingFailure(failure)
    }

    override fun onDeviceDisconnected(details: DisconnectionEvent) {
        // Resumes without checking pairing, unlike the connect path, so every disconnect triggers
        // a resume for its profile.
        resumeTransfers(details.profile)
    }

    /**
     * Any exception from the capability lookup is swallowed and turned into null. Callers
     * therefore cannot tell a failed lookup from a missing client.
     */
    override fun getTransferForConnection(connectionId: String): FileTransferClient? {
        return try {
            Gdi.getInstance().getCapability(connectionId, FileTransferClient::class.java)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Each event reaches the core manager before the caller's listener.
     */
    private class ForwardingTransferListener(
        private val manager: CoreTransferManager,
        private val callback: FileTransferListener
    ) : FileTransferListener {
        override fun onFilesListed(info: List<FileInfo>) {
            manager.onFilesListed(info)
            callback.onFilesListed(info)
        }

        override fun onFlagsUpdated(event: FlagsUpdateEvent) {
            manager.onFlagsUpdated(event)
            callback.onFlagsUpdated(event)
        }

        override fun onResourceUpdated(event: ResourceUpdateEvent) {
            manager.onResourceUpdated(event)
            callback.onResourceUpdated(event)
        }

        override fun onDisconnected() {
            manager.onDisconnected()
            callback.onDisconnected()
        }

        override fun onConnectionReady(notification: GDICore.ConnectionReadyNotification) {
            manager.onConnectionReady(notification)
            callback.onConnectionReady(notification)
        }

        override fun onSyncButtonPressed() {
            manager.onSyncButtonPressed()
            callback.onSyncButtonPressed()
        }
    }

    private companion object {
        val logger: Logger = LoggerFactory.getLogger("CFT#GdiTransferHelper")
    }
}
