package gpx2

import com.garmin.gpx.DisplayColor

data class Route(
        var name: String? = null,
        var cmt: String? = null,
        var desc: String? = null,
        var src: String? = null,
        var link: String? = null,
        var number: Int? = null,
        var type: String? = null,
        var extensions: RouteExtension? = null,
        var points: List<Waypoint>? = null) {

    /**
     * isAutoNamed defaults to true rather than null when the extension is built without arguments.
     */
    data class RouteExtension(var isAutoNamed: Boolean? = true,
                                  var rawDisplayColor: String? = null) {
        /**
         * Looked up again from rawDisplayColor on every read, so changing the raw string changes
         * this value.
         */
        val displayColor: DisplayColor?
            get() = rawDisplayColor?.findByName()
    }

}
