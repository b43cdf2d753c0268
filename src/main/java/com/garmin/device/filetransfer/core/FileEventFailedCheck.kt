package com.garmin.device.filetransfer.core

import app.transfer.events.FileTransferDetails

/**
 * Check whether the transfer [details] are explicitly marked as not failed.
 */
private class FileEventFailedCheck(private val details: FileTransferDetails) : () -> Boolean {
    /**
     * A null isFailed is not an explicit mark, so it returns false just like true does.
     */
    override fun invoke(): Boolean = details.isFailed == false
}
