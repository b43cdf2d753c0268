/*
 * Maps a transfer handler to its name as a character sequence.
 */
package com.garmin.device.filetransfer.core.agent

import transfer.agent.TransferHandler

private object UploadLogTagMapper : (TransferHandler) -> CharSequence {
    override fun invoke(handler: TransferHandler): CharSequence = handler.name
}
