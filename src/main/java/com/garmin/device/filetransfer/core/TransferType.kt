package com.garmin.device.filetransfer.core

/**
 * recommendUserVisibility defaults to true. Only AUTOMATIC_ALLOWED and UTILITY_SILENT pass false.
 */
enum class TransferType(val recommendUserVisibility: Boolean = true) {
    IMMEDIATE_MESSAGE,          // This request requires user dwell with immediate results
    USER_INITIATED_HIGHEST,     // The user specifically wants this very important transfer to occur
    USER_INITIATED_PREFERRED,   // User is actively participating in this transfer
    USER_INITIATED_GENERAL,     // Inferred as user initiated
    AUTOMATIC_PREFERRED,        // Should be updated without user dwell
    AUTOMATIC_STANDARD,         // Expected transfer that ideally would occur in background
    AUTOMATIC_ALLOWED(false),   // Allowed to transfer in the background
    UTILITY_SILENT(false);      // Can happen anytime with no impact to user experience

    /**
     * The negated ordinal ties sort order to declaration order: IMMEDIATE_MESSAGE is 0 and
     * UTILITY_SILENT is -7.
     */
    val sortKey get() = -ordinal

    /**
     * Tens set the band and the offset ranks within it. For example, USER_INITIATED_HIGHEST is 30
     * + 7 = 37 and AUTOMATIC_ALLOWED is 20 + 1 = 21. Some types share a value.
     */
    val priority get() =
        when (this) {
            IMMEDIATE_MESSAGE -> 40 + MID_OFFSET
            USER_INITIATED_HIGHEST -> 30 + HIGH_OFFSET
            USER_INITIATED_PREFERRED -> 30 + HIGH_OFFSET
            USER_INITIATED_GENERAL -> 30 + MID_OFFSET
            AUTOMATIC_PREFERRED -> 20 + MID_OFFSET
            AUTOMATIC_STANDARD -> 20 + MID_OFFSET
            AUTOMATIC_ALLOWED -> 20 + LOW_OFFSET
            UTILITY_SILENT -> 10 + MID_OFFSET
        }

    companion object {
        private const val HIGH_OFFSET = 7
        private const val MID_OFFSET = 4
        private const val LOW_OFFSET = 1
    }
}
