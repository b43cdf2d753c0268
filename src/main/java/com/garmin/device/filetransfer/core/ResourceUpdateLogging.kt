/*
 * Logs a resource update event's string form as a transfer message.
 */
package com.garmin.device.filetransfer.core

import app.filetransfer.ResourceUpdateEvent

suspend fun CoreTransferManager.logResourceUpdated(event: ResourceUpdateEvent) {
    logTransferMessage(event.toString())
}
