package com.garmin.nativemapengine;

/**
 * Outcome of loading map files into the route engine.
 */
public enum LoadMapsStatus {
    SUCCESS,
    EMPTY_PATHS,
    RUNTIME_ERROR,
    NODE_INDEX_INVALID,
    INVALID_ARGUMENT,
    ;
}
