/*
 * Maps a file transfer to the type adjustTransferType yields for the helper's device, starting
 * from the custom transfer type given at construction.
 */
package com.garmin.device.filetransfer.core.agent

import app.transfer.FileTransfer
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.util.adjustTransferType

private class UploadTypeMapper(
    private val helper: AgentQueueHelper,
    private val customTransferType: TransferType
) : (FileTransfer) -> TransferType {
    override fun invoke(ft: FileTransfer): TransferType =
        helper.transferHelper.adjustTransferType(ft, helper.device, customTransferType)
}
