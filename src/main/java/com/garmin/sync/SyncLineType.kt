package com.garmin.sync

/**
 * Line type definitions.
 */
enum class SyncLineType constructor() {
    /**
     * There is no explicit id; the ordinal is the only integer form.
     */
    ACTIVITY,
    ROUTE,
    TRACK,
    COURSE,
    ;
}
