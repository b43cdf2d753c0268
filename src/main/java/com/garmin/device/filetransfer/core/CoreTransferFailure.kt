package com.garmin.device.filetransfer.core

import com.garmin.android.lib.garminmobileanalytics.ErrorPriorityType

/**
 * Why a file transfer or a batch of transfers failed.
 *
 * @property cause the side that stopped the transfer
 * @property category orders failures when one is reported for a batch: the earliest category wins
 * @property isRetryable a later attempt may succeed, so the item stays queued
 * @property blocking the failure stops other files of the same type from transferring
 * @property isInterruption the transfer was stopped rather than failed; a started transfer counts
 * as interrupted, one not started as rejected
 * @property analyticsError the code and priority under which the failure is reported
 */
enum class CoreTransferFailure(
    val cause: Cause,
    val category: Category,
    val isRetryable: Boolean,
    val blocking: Boolean = false,
    val isInterruption: Boolean = false,
    val analyticsError: AnalyticsError,
) {
    SKIPPED(Cause.APP, Category.NONE, false, analyticsError = AnalyticsError(1, null)),
    CANCELLED_BY_APP(Cause.APP, Category.NONE, false, isInterruption = true, analyticsError = AnalyticsError(2, null)),
    APP_INTERRUPTED(Cause.APP, Category.INTERRUPTED, true, isInterruption = true, analyticsError = AnalyticsError(3, ErrorPriorityType.LOW)),
    DEVICE_INTERRUPTED(Cause.DEVICE_INTERRUPT, Category.INTERRUPTED, true, isInterruption = true, analyticsError = AnalyticsError(4, ErrorPriorityType.LOW)),
    CANCELLED_BY_DEVICE(Cause.DEVICE_INTERRUPT, Category.NONE, false, isInterruption = true, analyticsError = AnalyticsError(5, null)),
    ARCHIVED_BY_DEVICE(Cause.DEVICE, Category.NONE, false, analyticsError = AnalyticsError(6, null)),
    DEVICE_CONNECTION_LOST(Cause.DEVICE_INTERRUPT, Category.CONNECTION, true, isInterruption = true, analyticsError = AnalyticsError(7, ErrorPriorityType.LOW)),
    DEVICE_NOT_CONNECTED(Cause.DEVICE_INTERRUPT, Category.CONNECTION, true, isInterruption = true, analyticsError = AnalyticsError(8, ErrorPriorityType.LOW)),
    DEVICE_REMOVED(Cause.DEVICE_INTERRUPT, Category.CONNECTION, false, isInterruption = true, analyticsError = AnalyticsError(9, null)),
    DEVICE_IS_BUSY(Cause.DEVICE, Category.BUSY, true, analyticsError = AnalyticsError(10, ErrorPriorityType.LOW)),
    INACTIVITY_TIMEOUT(Cause.DEVICE, Category.TIMEOUT, true, analyticsError = AnalyticsError(11, ErrorPriorityType.MEDIUM)),
    DESTINATION_TIMEOUT(Cause.DESTINATION, Category.TIMEOUT, true, analyticsError = AnalyticsError(12, ErrorPriorityType.MEDIUM)),
    NO_SPACE(Cause.DESTINATION, Category.STORAGE, true, blocking = true, analyticsError = AnalyticsError(13, ErrorPriorityType.MEDIUM)),
    RESOURCE_UNAVAILABLE(Cause.DESTINATION, Category.STORAGE, true, blocking = true, analyticsError = AnalyticsError(14, ErrorPriorityType.MEDIUM)),
    NETWORK_UNAVAILABLE(Cause.NETWORK, Category.NETWORK, true, analyticsError = AnalyticsError(15, ErrorPriorityType.LOW)),
    DEVICE_LIST_FILES_FAILED(Cause.DEVICE, Category.FAILURE, true, analyticsError = AnalyticsError(16, ErrorPriorityType.HIGH)),
    SOURCE_LIST_FILES_FAILED(Cause.SOURCE, Category.FAILURE, true, analyticsError = AnalyticsError(17, ErrorPriorityType.HIGH)),
    DEVICE_FAILED_TRANSFER(Cause.DEVICE, Category.FAILURE, true, analyticsError = AnalyticsError(18, ErrorPriorityType.HIGH)),
    DEVICE_DISABLED_ITEM(Cause.DEVICE, Category.FAILURE, false, analyticsError = AnalyticsError(19, ErrorPriorityType.MEDIUM)),
    DEVICE_UNKNOWN_ITEM(Cause.DEVICE, Category.FAILURE, false, analyticsError = AnalyticsError(20, ErrorPriorityType.MEDIUM)),
    FILE_NOT_SUPPORTED(Cause.DEVICE, Category.FAILURE, false, analyticsError = AnalyticsError(21, ErrorPriorityType.MEDIUM)),
    DATA_SPECIFIC_ERROR(Cause.DEVICE, Category.FAILURE, false, analyticsError = AnalyticsError(22, ErrorPriorityType.HIGH)),
    SOURCE_FAILED(Cause.SOURCE, Category.FAILURE, true, analyticsError = AnalyticsError(23, ErrorPriorityType.HIGH)),
    DESTINATION_FAILED(Cause.DESTINATION, Category.FAILURE, true, analyticsError = AnalyticsError(24, ErrorPriorityType.HIGH)),
    AGENT_INTERNAL_ERROR(Cause.APP, Category.FAILURE, false, analyticsError = AnalyticsError(25, ErrorPriorityType.HIGH)),
    INTERNAL_ERROR(Cause.APP, Category.FAILURE, false, analyticsError = AnalyticsError(26, ErrorPriorityType.HIGH));

    /** The item will not be tried again. */
    val isTerminal: Boolean get() = !isRetryable

    /** A failure that ends the item with an error, rather than a stop, skip or retry. */
    fun isFatal(): Boolean = !isRetryable && category == Category.FAILURE

    /** The failure stops the rest of the batch, not only this item. */
    fun isInterrupting(): Boolean = category == Category.INTERRUPTED || category == Category.CONNECTION

    fun isBusy(): Boolean = category == Category.BUSY

    /** The item failed before its transfer started, while it was still waiting in the queue. */
    val wasQueued: Boolean get() = this == SKIPPED || this == DEVICE_NOT_CONNECTED || this == DEVICE_IS_BUSY

    /** The side that stopped a transfer. */
    enum class Cause {
        APP,
        DEVICE,
        DEVICE_INTERRUPT,
        NETWORK,
        SOURCE,
        DESTINATION;

        /**
         * The priority under which a failure of this cause is reported: low when the transfer will
         * be retried or the app stopped it itself, high for failures of the device and the data.
         */
        fun errorCategory(willRetry: Boolean?): ErrorPriorityType =
            when {
                willRetry == true || this == APP -> ErrorPriorityType.LOW
                this == DEVICE_INTERRUPT || this == NETWORK -> ErrorPriorityType.MEDIUM
                else -> ErrorPriorityType.HIGH
            }
    }

    /** Kinds of failure, from the one reported first for a batch to the last. */
    enum class Category {
        FAILURE,
        STORAGE,
        TIMEOUT,
        CONNECTION,
        NETWORK,
        BUSY,
        INTERRUPTED,
        NONE,
    }

    /**
     * @property code the failure's number in analytics
     * @property priority the priority reported for a failure that will not be retried; null for
     * failures that are not errors
     */
    class AnalyticsError(val code: Int, private val priority: ErrorPriorityType?) {
        fun priorityFor(willRetry: Boolean?): ErrorPriorityType? =
            if (willRetry == true && priority != null) ErrorPriorityType.LOW else priority
    }
}
