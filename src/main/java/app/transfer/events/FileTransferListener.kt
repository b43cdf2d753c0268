package app.transfer.events

/**
 * Listener for events related to the transfer of a specific file.
 */
interface FileTransferListener {

    /**
     * Handler invoked with ongoing progress of the transfer
     *
     * @param progress current progress details
     */
    fun onProgress(progress : FileTransferProgress)

    /**
     * Handler invoked when file transfer has retired after success or failure.
     */
    fun onDetails(details: FileTransferDetails)
}
