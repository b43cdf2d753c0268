package transfer.agent

import app.filetransfer2.ConnectionProvider
import com.garmin.device.filetransfer.core.agent.TransferPriority
import com.garmin.device.filetransfer.core.data.FileMetadata
import gfdi.messaging.DeviceInfo

/**
 * Hooks shared by all agents
 */
interface AgentHooks {
    /**
     * The map of keys to their desired [TransferPriority]
     */
    val priorityMap: Map<String, TransferPriority>

    /**
     * The agent's own priority. Unlike the other hooks, it has no default, so every implementation
     * must supply it, along with priorityMap.
     */
    val priority: TransferPriority

    /**
     * Prepares the agent for the given device
     */
    suspend fun prepare(device: DeviceInfo) = Unit

    /**
     * Attaches the agent to the given [ConnectionProvider]
     */
    fun attach(helper: ConnectionProvider) {}

    /**
     * Hook into failure handling; returns a replacement result, or null by default
     */
    fun handleFailure(
        device: DeviceInfo,
        metadata: FileMetadata,
        exception: AgentResult?,
    ): AgentResult? = null

    /**
     * Return the keys that this file needs to be delivered; by default the
     * associated data types of its metadata
     */
    fun getRequiredKeys(metadata: FileMetadata, device: DeviceInfo) = metadata.getAssociatedDataTypes()

    /**
     * Name of the agent; empty by default
     */
    val name get() = ""
}
