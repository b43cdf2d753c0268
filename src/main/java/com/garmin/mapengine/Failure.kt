/*
 * Enumerates failure reasons, from a null router to a timeout.
 */
package com.garmin.mapengine

enum class Failure {
    NullRouter,
    InvalidInputSize,
    RuntimeError,
    InvalidIndex,
    InvalidArgument,
    NoRouteInfo,
    InvalidNodeSequence,
    Timeout;
}
