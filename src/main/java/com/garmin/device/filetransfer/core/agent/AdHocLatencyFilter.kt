/*
 * Accepts a file transfer exactly when its metadata reports ad hoc latency.
 */
package com.garmin.device.filetransfer.core.agent

import app.transfer.FileTransfer

internal object AdHocLatencyFilter : (FileTransfer) -> Boolean {
    override fun invoke(ft: FileTransfer): Boolean {
        return ft.metadata.hasAdHocLatency()
    }
}
