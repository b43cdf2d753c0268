package com.garmin.nativemapengine;

/**
 * Outcome of a route calculation through a list of points.
 */
public enum RouteForPointsStatus {
    SUCCESS,
    INVALID_INPUT_SIZE,
    NODE_INDEX_INVALID,
    NULL_ROUTER,
    RUNTIME_ERROR,
    INVALID_ARGUMENT,
    NO_ROUTE_INFO,
    NODE_SEQ_NUM_INVALID,
    TIMEOUT,
    ;
}
