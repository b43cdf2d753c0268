/*
 * Only logs a transfer message noting that the next item continues.
 */
package com.garmin.device.filetransfer.core

suspend fun CoreTransferManager.continueNextItem() {
    logTransferMessage("continue nextItem")
}
