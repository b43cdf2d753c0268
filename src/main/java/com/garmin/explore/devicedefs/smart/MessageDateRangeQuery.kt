package com.garmin.explore.devicedefs.smart

import java.util.Date

/**
 * - Describes a query used to obtain a range of stored messages.
 *   - The query requests either all messages or messages with a read status updated within a date range.
 */
data class MessageDateRangeQuery(
    val messagingCapabilities: Set<MessagingCapability>? = MessagingCapability.values().toSet(),
    val dateBeginInclusive: Date? = null,
    val dateEndInclusive: Date? = null,
    val mesgLimit: UInt? = null,
    val queryType: QueryType? = null,
) {
    /**
     * Both date bounds are inclusive. A query built without capabilities gets every capability;
     * only an explicit null leaves them unset.
     */
    enum class QueryType {
        ALL_MESSAGES,
        READ_STATUS_UPDATED,
    }
}
