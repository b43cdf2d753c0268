package gpx2

import com.garmin.gpx.DisplayColor

data class Track(
        var name: String? = null,
        var cmt: String? = null,
        var desc: String? = null,
        var src: String? = null,
        var links: List<GpxLink>? = null,
        var number: Int? = null,
        var type: String? = null,
        var extensions: TrackExtension? = null,
        var segments: List<TrackSegment>? = null) {

    /**
     * Under data-class equality, a null points list and an empty one are different values.
     */
    data class TrackSegment(var points: List<Waypoint>? = null)

    data class TrackExtension(var rawDisplayColor: String? = null) {
        /**
         * Computed on each access, not stored, so data-class equals, hashCode and copy compare
         * only rawDisplayColor.
         */
        val displayColor: DisplayColor?
            get() = rawDisplayColor?.findByName()
    }
}
