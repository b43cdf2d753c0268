/*
 * Holds one device's byte progress for a transfer type and turns it into a percentage that is kept
 * from dropping below previousPercent; toString prints that percentage rounded.
 */
package com.garmin.device.filetransfer.core.result

import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.util.deviceKey
import gfdi.messaging.DeviceInfo
import kotlin.math.roundToInt

data class BatchProgress(
    val device: DeviceInfo,
    val transferType: TransferType,
    val bytesTransferred: Long,
    val totalBytes: Long,
    var previousPercent: Float = 0f,
) {
    /**
     * This is computed once, on the first read, so changing previousPercent afterwards does not
     * change it. Example: previousPercent 80 with 50 of 100 bytes gives 50, which is below 80, so
     * 0.5 × 20 = 10 is computed and then raised to 80.
     */
    val percent by lazy {
        if (totalBytes == 0L) {
            previousPercent
        } else if (bytesTransferred >= totalBytes) {
            100f
        } else {
            val percent = (bytesTransferred.toFloat() / totalBytes) * 100f
            if (percent < previousPercent) {
                // Never report less than the previous percent
                val delta = 100f - previousPercent
                ((bytesTransferred.toFloat() / totalBytes) * delta)
                    .coerceAtLeast(previousPercent)
                    .coerceAtMost(100f)
            } else {
                percent
            }
        }
    }

    override fun toString(): String =
        "BatchProgress(${device.deviceKey}, $transferType, ${percent.roundToInt()}%" +
            ", sentBytes=$bytesTransferred, totalBytes=$totalBytes" +
            ", previousPercent${previousPercent.roundToInt()}%)"
}
