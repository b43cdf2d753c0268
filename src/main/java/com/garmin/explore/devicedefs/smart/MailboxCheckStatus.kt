package com.garmin.explore.devicedefs.smart

/**
 * - Describes the status of an inReach solution's check for new messages operation.
 */
enum class MailboxCheckStatus {
    /**
     * With only two states, a finished check reads the same as idle.
     */
    CHECKING,
    NOT_CHECKING, // Not currently checking
}
