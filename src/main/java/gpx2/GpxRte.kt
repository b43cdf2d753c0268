/*
 * Holds a route's descriptive fields, optional extension block and ordered waypoints as mutable
 * public fields for Java callers.
 */
package gpx2

import com.garmin.gpx.DisplayColor

data class Route(
        @JvmField var name: String? = null,
        @JvmField var cmt: String? = null,
        @JvmField var desc: String? = null,
        @JvmField var src: String? = null,
        @JvmField var link: String? = null,
        @JvmField var number: Int? = null,
        @JvmField var type: String? = null,
        @JvmField var extensions: RouteExtension? = null,
        @JvmField var points: List<Waypoint>? = null) {

    data class RouteExtension(@JvmField var isAutoNamed: Boolean? = true,
                                  @JvmField var rawDisplayColor: String? = null) {
        /**
         * Derived on every read rather than stored, so it stays out of equals and copy; null raw
         * text yields null.
         */
        val displayColor: DisplayColor?
            get() = rawDisplayColor?.findByName()
    }

}
