/*
 * Fills the queue with given or default options, or otherwise only refreshes the device file list.
 */
package com.garmin.device.filetransfer.core.agent

import com.garmin.device.filetransfer.core.SyncOptions

internal class PopulateQueueAction(
    private val options: SyncOptions?,
    private val helper: AgentQueueHelper
) {
    suspend operator fun invoke() {
        if (options != null) {
            helper.doPopulateQueue(options)
        } else if (helper.transactionIds.values.lastOrNull() == null) {
            helper.doPopulateQueue(SyncOptions())
        } else {
            helper.refreshDeviceFileList()
        }
    }
}
