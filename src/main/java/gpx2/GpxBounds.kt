package gpx2

/**
 * Coordinates are kept as the text read, not parsed to numbers.
 */
data class GpxBounds(
    var minlat: String? = null,
    var minlon: String? = null,
    var maxlat: String? = null,
    var maxlon: String? = null
)
