package com.garmin.nativemapengine;

/**
 * Outcome of a search for the closest point on a road or trail.
 */
public enum ClosestSnapPointStatus {
    SUCCESS,
    NODE_INDEX_INVALID,
    NULL_ROUTER_GRAPH_MANAGER,
    RUNTIME_ERROR,
    INVALID_ARGUMENT,
    NODE_SEQ_NUM_INVALID,
    ;
}
