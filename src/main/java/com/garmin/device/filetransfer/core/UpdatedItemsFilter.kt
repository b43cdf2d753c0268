package com.garmin.device.filetransfer.core

import app.transfer.FileTransfer

/**
 * Matches transfers whose [FileTransfer.type] is one of the user visible priority types.
 */
object UpdatedItemsFilter : (FileTransfer) -> Boolean {
    /**
     * The priority type set is looked up again on every call.
     */
    override fun invoke(it: FileTransfer): Boolean {
        return CoreTransferManager.userInitiatedTypes.contains(it.type)
    }
}
