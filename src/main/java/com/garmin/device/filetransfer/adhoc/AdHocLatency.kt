package com.garmin.device.filetransfer.adhoc

enum class AdHocLatency {
    /**
     * Declaration order sets ordinal(), so reordering changes ordinal-based comparisons and
     * sorting.
     */
    IMMEDIATE, DURING_ACTIVITY, SOON, STANDARD;

    companion object {
        /**
         * Highest priority value eligible for direct transfer.
         */
        const val MAX_DIRECT_TRANSFER_PRIORITY = 36
    }
}
