package app.transfer.events

/**
 * Simple implementer of [FileTransferListener] that invokes multiple listeners with any event received.
 *
 * @constructor wraps the provided [listeners] for forwarding
 */
open class CompositeFileTransferListener(
    val listeners: Collection<FileTransferListener>
) : FileTransferListener {

    /**
     * Forwards the [FileTransferProgress] to all wrapped listeners.
     */
    override fun onProgress(progress: FileTransferProgress) = listeners.forEach {
        // Listeners are called in collection order. An Exception is swallowed, but other
        // Throwables propagate and stop the remaining calls.
        try {
            it.onProgress(progress)
        } catch (e: Exception) {
            // a failing listener does not stop forwarding to the others
        }
    }

    /**
     * Forwards the [FileTransfer] to all wrapped listeners.
     */
    override fun onDetails(details: FileTransferDetails) = listeners.forEach {
        // Same isolation as onProgress. Only Exception subclasses are caught.
        try {
            it.onDetails(details)
        } catch (e: Exception) {
            // a failing listener does not stop forwarding to the others
        }
    }
}
