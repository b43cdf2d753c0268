/*
 * Lists inReach messaging capabilities; MessageDateRangeQuery defaults to the full set of these
 * values.
 */
package com.garmin.explore.devicedefs.smart

// Describes the messaging capability of inReach.
enum class MessagingCapability {
    CASUAL,

    EMERGENCY,

    GENERIC_BINARY,

    CASUAL_MAPSHARE_SUFFIX,

    CASUAL_REFERENCE_POINT,

    BIDIRECTIONAL_SYNC,

    PROVIDES_IRIS_SERVICE,

    USES_IRIS_SERVICE,

    GROUP_MESSAGING,
}
