/*
 * Pairs each annotation symbol with the string name it has in the texture atlas, so callers pass
 * symbolName rather than the enum name.
 */
package com.garmin.mapengine

/**
 * Symbolic names for various annotation symbols from the map annotation texture atlas.
 */
enum class MapAnnotationAtlasSymbol(val symbolName: String) {
    MAP_POSITION_ARROW_3D("map_position_arrow_3d"),
    MAP_POSITION_ARROW_ACTIVE("map_position_arrow_active"),
    MAP_POSITION_ARROW_DEVICE_ACTIVE("user_arrow_device_active"),
    MAP_PICK_PLACEHOLDER("map_pick_placeholder"),
    MAP_SEARCH_PIN_GENERIC("map_search_pin_generic"),
    MAP_SEARCH_PIN_SELECTED("map_search_pin_selected"),
    /**
     * From here the atlas names are camel case, so none can be derived from the enum name.
     */
    LINE_NODE("LineNode"),
    LINE_NODE_START("LineNodeStart"),
    LINE_NODE_END("LineNodeEnd"),
    LINE_NODE_SELECTED("SelectedLineNode"),
    PROFILE_SELECTED_POINT("SelectedProfilePoint"),
    MAP_MESSAGE_LOCATION("map_message_location"),
    /**
     * Shares its symbolName with MAP_SEARCH_PIN_GENERIC, so a lookup by name cannot tell these two
     * apart.
     */
    GENERIC_SELECTED_POINT("map_search_pin_generic"),
    LIVE_TRACK_POINT("LiveTrackPoint"),

    MESSAGE_RECEIVED_ANNOTATION("ReceivedMessage"),
    MESSAGE_SENT_ANNOTATION("SentMessage");
}
