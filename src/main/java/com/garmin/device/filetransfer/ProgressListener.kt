package com.garmin.device.filetransfer

/**
 * Receives the position reached in a transfer and its expected total, both in bytes.
 */
typealias ProgressListener = (position: Long, total: Long) -> Unit
