/*
 * Predicate over file transfers that defers to the helper's upload type check; null options pass
 * null upload data types through.
 */
package com.garmin.device.filetransfer.core.agent

import app.transfer.FileTransfer
import com.garmin.device.filetransfer.core.SyncOptions

private class MatchesUploadTypesFilter(
    private val helper: AgentQueueHelper,
    private val options: SyncOptions?
) : (FileTransfer) -> Boolean {
    override fun invoke(ft: FileTransfer): Boolean =
        helper.matchesUploadTypes(ft, options?.uploadDataTypes)
}
