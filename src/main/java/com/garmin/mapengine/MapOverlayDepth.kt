/*
 * Enumerates five named overlay depth levels, with LINES declared first.
 */
package com.garmin.mapengine

enum class MapOverlayDepth {
    LINES,
    NAVIGATION_LINES,
    CURRENT_ACTIVITY_LINES,
    ANNOTATIONS,
    LABELS
}
