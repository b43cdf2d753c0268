package com.garmin.device.filetransfer.core

import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails

/**
 * Check whether the batch [result] did not have a successful batch transfer result.
 */
private class BatchNotSuccessCheck(private val result: BatchTransferEventDetails) : () -> Boolean {
    /**
     * Any event other than SUCCESS returns true, including NO_ITEMS.
     */
    override fun invoke(): Boolean = result.event != BatchTransferEvent.SUCCESS
}
