package com.garmin.device.discovery.filter.rules

/**
 * Outcome of one rule applied to one device.
 */
enum class FilterMatch {
    /**
     * The rule accepts the device.
     */
    ACCEPT,

    /**
     * The rule rejects the device.
     */
    REJECT,

    /**
     * The rule doesn't apply.
     */
    NOT_MATCH;
}
