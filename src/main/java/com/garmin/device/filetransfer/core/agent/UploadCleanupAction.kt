/*
 * Suspending action that passes the removed files, with the helper device's unit ID, to
 * CoreTransferUtil.deleteFiles.
 */
package com.garmin.device.filetransfer.core.agent

import app.filetransfer.FileInfo
import com.garmin.device.filetransfer.core.util.CoreTransferUtil

private class UploadCleanupAction(
    private val helper: AgentQueueHelper,
    private val removedFiles: List<FileInfo>
) {
    suspend operator fun invoke() {
        CoreTransferUtil.deleteFiles(helper.device.unitId, removedFiles)
    }
}
