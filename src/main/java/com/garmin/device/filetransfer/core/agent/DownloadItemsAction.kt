/*
 * Suspending action returning the file transfers produced by the helper's collectDownloadItems
 * call for the given agent and stored sync options.
 */
package com.garmin.device.filetransfer.core.agent

import app.transfer.FileTransfer
import com.garmin.device.filetransfer.core.SyncOptions
import transfer.agent.TransferAgent

private class DownloadItemsAction(
    private val helper: AgentQueueHelper,
    private val agent: TransferAgent,
    private val options: SyncOptions
) {
    suspend operator fun invoke(): Collection<FileTransfer> =
        helper.collectDownloadItems(agent, options)
}
