package app.filetransfer

import com.garmin.device.filetransfer.FileTransferException

/**
 * Interface providing methods for interacting with active file transfers between
 * the connected device and the phone client.
 */
interface TransferHandle {
    /**
     * Get the pre-emption priority of the connected transfer item
     */
    val priority: Int

    /**
     * Cancel the connected transfer
     */
    fun cancel()

    /**
     * Instruct the connected device to resume/begin the
     * execution of this transfer.
     */
    suspend fun resume()

    /**
     * Change the priority of the current transfer operation.
     *
     * @param newPriority new priority for the connected file
     */
    @Throws(FileTransferException::class)
    suspend fun setPriority(newPriority: Int)

    /**
     * Suspend execution until the result of the transfer is available
     */
    suspend fun awaitResult()

    /**
     * Returns the number of bytes transferred so far, or null if not yet known.
     */
    fun getBytesSent(): Long?

    /**
     * Set a progress listener that will be called as data is transferred.
     */
    fun setProgressListener(progress: (complete: Long, total: Long) -> Unit)
}
