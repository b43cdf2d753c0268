/*
 * Batch transfer outcomes; isComplete is true for events that end a batch.
 */
package com.garmin.device.filetransfer.core.result

enum class BatchTransferEvent(val isComplete: Boolean) {
    STARTED(false),
    REJECTED(false),
    NO_ITEMS(true),
    FAILURE(true),
    INTERRUPTED(true),
    SUCCESS(true),
}
