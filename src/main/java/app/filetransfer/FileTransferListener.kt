package app.filetransfer

import com.garmin.proto.generated.GDICore.ConnectionReadyNotification

/**
 * Client listener for asynchronous updates from [FileTransferClient] file transfer channel
 *
 */
interface FileTransferListener {
    /**
     * Handler for notification of disconnect on the underlying file transfer channel.
     */
    fun onDisconnected()

    /**
     * Handler for notification of a resource update on the connected device.
     *
     * @param event update device resource event
     */
    fun onResourceUpdated(event: ResourceUpdateEvent)

    /**
     * Handler for list files result.
     *
     * @param files List of file items
     */
    fun onFilesListed(files: List<FileInfo>)

    /**
     * Handler for connection ready
     *
     * @param notification connection ready notification
     */
    fun onConnectionReady(notification: ConnectionReadyNotification) {}

    /**
     * Handler for a sync button press reported by the connected device.
     */
    fun onSyncButtonPressed() {}

    /**
     * Handler for item flag changes.
     *
     * @param event flag update event
     */
    fun onFlagsUpdated(event: FlagsUpdateEvent)
}
