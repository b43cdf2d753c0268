package app.filetransfer2

import com.garmin.device.filetransfer.core.TransferType

/**
 * Implemented by transfers that report which TransferType they run as.
 */
interface TypedTransfer {
    val transferType: TransferType?
}
