package com.garmin.device.multilink

import app.io.binary.DataSource
import com.google.common.util.concurrent.FutureCallback

/**
 * [FutureCallback] to log the status of Reliable write. Use it to update the progress of
 * reliable write operation for a given ML service.
 *
 * @param agent: Service agent to keep track of the reliable writes.
 * @param progress: Callback to update the progress of reliable write data transfer.
 * @param offset: Pointer to the current position from where reliable write data transfer is in process.
 * @param count: Number of [DataSource] bytes written in this block.
 * @param data: The [DataSource] object that will be transferred to an ML service.
 */
internal class ReliableWriteCallback(
    private val progress: ((Long, Long) -> Unit)?,
    private val offset: Long,
    private val count: Int,
    private val data: DataSource,
    private val agent: MultiLinkServiceAgentImpl,
) : FutureCallback<Void> {
    override fun onFailure(t: Throwable) {
        // A closed handle is logged with its message only, without the stack trace.
        if (t is MultiLinkClosedException) { // Write failed because the service handle was closed
            agent.logger
                .error("Reliable Write failed " + t.message)
        } else {
            agent.logger.error("Reliable Write failed ", t)
        }
    }

    override fun onSuccess(result: Void?) {
        // Reports the end of this block. For example, offset 3904 and count 100 give 4004. A
        // failure does not report progress.
        progress?.invoke(offset + count, data.size)
    }
}
