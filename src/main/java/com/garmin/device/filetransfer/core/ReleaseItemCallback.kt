/*
 * Wraps retryAdHoc as a callback that passes each transfer item straight to the manager.
 */
package com.garmin.device.filetransfer.core

import com.garmin.android.gncs.datasource.TransferItem

/**
 * Reference to [CoreTransferManager.retryAdHoc].
 */
private class ReleaseItemCallback(private val manager: CoreTransferManager) : (TransferItem) -> Unit {
    override fun invoke(p1: TransferItem) {
        manager.retryAdHoc(p1)
    }
}
