package app.filetransfer2

import com.garmin.device.filetransfer.adhoc.AdHocLatency
import com.garmin.device.filetransfer.core.TransferType

internal fun AdHocLatency.toPriorityTransferType() = when (this) {
    AdHocLatency.IMMEDIATE -> TransferType.IMMEDIATE_MESSAGE

    // DURING_ACTIVITY and SOON share one elevated type but map differently in toTransferType.
    AdHocLatency.DURING_ACTIVITY,
    AdHocLatency.SOON -> TransferType.USER_INITIATED_HIGHEST

    AdHocLatency.STANDARD -> TransferType.USER_INITIATED_GENERAL
}

internal fun AdHocLatency.toTransferType() = when (this) {
    AdHocLatency.IMMEDIATE -> TransferType.IMMEDIATE_MESSAGE
    AdHocLatency.DURING_ACTIVITY -> TransferType.USER_INITIATED_GENERAL
    AdHocLatency.SOON -> TransferType.AUTOMATIC_PREFERRED
    AdHocLatency.STANDARD -> TransferType.AUTOMATIC_ALLOWED
}

/**
 * The active sync's type is kept only when its sortKey lies between this request's plain and
 * elevated types. Otherwise the nearer bound is used.
 */
internal fun AdHocLatency.resolveTransferType(activeSync: TransferType?): TransferType {
    val transfer = toTransferType()

    return if (activeSync == null || activeSync.sortKey < transfer.sortKey) {
        // No active sync, or its sort key is below this request's type: use the request's type
        transfer
    } else {
        val precedenced = toPriorityTransferType()

        if (activeSync.sortKey > precedenced.sortKey) {
            // The active sync is above even the elevated type of this request: use the elevated type
            precedenced
        } else {
            // Otherwise take on the active sync's type
            activeSync
        }
    }
}
