package transfer.agent

import com.garmin.device.filetransfer.core.data.FileDataSource
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.util.CoreTransferException
import gfdi.messaging.DeviceInfo
import java.util.UUID

/**
 * Agent that lists a device's files with their data sources and acknowledges each file once it
 * should no longer be listed.
 */
interface TransferAgent : AgentHooks {

    /**
     * Does nothing by default. An agent that fails files itself must keep this listener to report
     * them through onFileFailed.
     */
    fun setCallback(callback: ErrorListener) {

    }

    /**
     * Notify the agent that a given file should no longer be listed; [failure] is set
     * when the file failed.
     */
    suspend fun acknowledgeFile(device: DeviceInfo, metadata: FileMetadata, failure: CoreTransferException? = null)

    /**
     * Whether the agent can acknowledge the given file; true by default
     */
    fun canAcknowledge(device: DeviceInfo,
                       metadata: FileMetadata,
    ): Boolean {
        // Override this to keep some files from being acknowledged.
        return true
    }

    /**
     * Lists files together with their [FileDataSource]s. [preferCache] prefers cached results.
     */
    suspend fun listFiles(device: DeviceInfo, preferCache: Boolean) : List<Pair<FileMetadata, FileDataSource>>?

    /**
     * Receives failures of files listed by a Transfer agent
     */
    interface ErrorListener {
        /**
         * Report that a file created by this Transfer agent was not delivered
         * and is being failed.
         */
        fun onFileFailed(connectionId: String, fileId: UUID, ex: CoreTransferException)
    }
}
