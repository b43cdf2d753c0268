package com.garmin.device.filetransfer.core.agent

import com.garmin.device.filetransfer.core.TransferType

/**
 * Priority of an automatic transfer, mapped to its transfer type.
 */
enum class TransferPriority {

    PREFERRED,
    STANDARD,
    ALLOWED,
    SILENT;

    /**
     * Exhaustive when: a new constant won't compile until mapped; only SILENT maps to a utility
     * type.
     */
    fun toTransferType(): TransferType = when (this) {
        PREFERRED -> TransferType.AUTOMATIC_PREFERRED
        STANDARD -> TransferType.AUTOMATIC_STANDARD
        ALLOWED -> TransferType.AUTOMATIC_ALLOWED
        SILENT -> TransferType.UTILITY_SILENT
    }
}
