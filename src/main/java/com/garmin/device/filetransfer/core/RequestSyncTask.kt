/*
 * Starts a sync on the agent queue and suspends until its job completes.
 */
package com.garmin.device.filetransfer.core

suspend fun CoreTransferManager.requestSyncTask(options: SyncOptions) {
    agentQueue.startSync(options).join()
}
