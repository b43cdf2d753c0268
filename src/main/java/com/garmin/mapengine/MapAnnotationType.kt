package com.garmin.mapengine

/**
 * Together with annotationId, this identifies an annotation when removing it from the overlay. The
 * pick and generic point annotations both use PICK.
 */
enum class MapAnnotationType {
    /**
     * Denotes a waypoint on the map
     */
    WAYPOINT,

    /**
     * Denotes a Tracking Point associated with an InReach Tracker Device
     */
    INREACH_TRACKING_POINT,
    /**
     * Denotes a user's position with respect to the map
     */
    USER_LOCATION,

    /**
     * Denotes a point the user has manually chosen on the map
     */
    PICK,

    /**
     * Denotes a search result
     */
    SEARCH_RESULT,

    /**
     * Denotes a user-renderable point of a message
     */
    MESSAGE,

    /**
     * Denotes a user-renderable point of an Asset
     */
    ASSET,

    /**
     * Denotes a user-renderable point of a real-time asset
     */
    REALTIME_ASSET,

    /**
     * Denotes a user-renderable point of the head of an asset
     */
    ASSET_HEAD,

    /**
     * Denotes a user-renderable point of the head of a real-time asset
     */
    REALTIME_ASSET_HEAD,
}
