package com.garmin.device.filetransfer.core.agent

import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.util.resolveAgentTransferType
import transfer.agent.TransferAgent

/**
 * Orders file metadata pairs by the value the agent resolves for each file on the helper's device.
 */
internal class MetadataComparator(
    private val agent: TransferAgent, private val helper: AgentQueueHelper
) : Comparator<Pair<FileMetadata, Long?>> {
    /**
     * The pair's Long value is ignored; only the priority resolved for the helper's device decides
     * the order.
     */
    override fun compare(o1: Pair<FileMetadata, Long?>, o2: Pair<FileMetadata, Long?>): Int {
        // sort descending
        val o1priority =
            agent.resolveAgentTransferType(o1.first, helper.device).second
        val o2priority =
            agent.resolveAgentTransferType(o2.first, helper.device).second
        // Arguments are swapped for descending order; compareValues puts a null priority last.
        return compareValues(o2priority, o1priority)
    }
}
