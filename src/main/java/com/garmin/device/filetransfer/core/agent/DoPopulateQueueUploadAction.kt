/*
 * Suspending action that, when invoked, hands its stored sync options to the helper's
 * queueAllUploadItems call.
 */
package com.garmin.device.filetransfer.core.agent

import com.garmin.device.filetransfer.core.SyncOptions

internal class DoPopulateQueueUploadAction(
    private val helper: AgentQueueHelper,
    private val options: SyncOptions
) {
    suspend operator fun invoke() {
        helper.queueAllUploadItems(options)
    }
}
