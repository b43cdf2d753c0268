/*
 * Pairs a transferred byte count with the total transfer time.
 */
package app.device.file

data class FileTransferMetrics constructor(
        val transferredSize: Long,
        val totalTransferTime: Long
        )
