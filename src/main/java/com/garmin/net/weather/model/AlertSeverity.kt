package com.garmin.net.weather.model

/**
 * The level of severity of a weather alert.
 */
enum class AlertSeverity {
    /**
     * Declaration order sets each constant's ordinal, with UNKNOWN at ordinal 0.
     */
    UNKNOWN,
    WARNING,
    WATCH,
    ADVISORY,
    STATEMENT;

}
