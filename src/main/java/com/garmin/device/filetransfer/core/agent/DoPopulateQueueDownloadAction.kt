/*
 * Suspending action that, when invoked, hands its stored sync options to the helper's
 * queueAllDownloadItems call.
 */
package com.garmin.device.filetransfer.core.agent

import com.garmin.device.filetransfer.core.SyncOptions

internal class DoPopulateQueueDownloadAction(
    private val helper: AgentQueueHelper,
    private val options: SyncOptions
) {
    suspend operator fun invoke() {
        helper.queueAllDownloadItems(options)
    }
}
