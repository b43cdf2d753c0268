package com.garmin.mapengine

/**
 * Enumeration of load map errors
 */
enum class LoadMapsFailType {
    /**
     * A separate enum type, not interchangeable with Failure despite shared names.
     */
    RuntimeError,
    InvalidNodeIndex,
    InvalidArgument;
}
