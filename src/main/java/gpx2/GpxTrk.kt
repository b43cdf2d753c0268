/*
 * Holds a track as mutable public fields: descriptive data, links, an optional extension, and
 * segments that each carry their own ordered waypoint list.
 */
package gpx2

import com.garmin.gpx.DisplayColor

data class Track(
        @JvmField var name: String? = null,
        @JvmField var cmt: String? = null,
        @JvmField var desc: String? = null,
        @JvmField var src: String? = null,
        @JvmField var links: List<GpxLink>? = null,
        @JvmField var number: Int? = null,
        @JvmField var type: String? = null,
        @JvmField var extensions: TrackExtension? = null,
        @JvmField var segments: List<TrackSegment>? = null) {

    data class TrackSegment(@JvmField var points: List<Waypoint>? = null)

    data class TrackExtension(@JvmField var rawDisplayColor: String? = null) {
        /**
         * Recomputed from rawDisplayColor on each read; a null raw value gives null without a
         * lookup.
         */
        val displayColor: DisplayColor?
            get() = rawDisplayColor?.findByName()
    }
}
