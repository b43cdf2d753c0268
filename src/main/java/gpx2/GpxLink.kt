package gpx2

/**
 * A GPX link: the href and optional text and type.
 */
data class GpxLink(
    var href: String? = null,
    var text: String? = null,
    var type: String? = null
)
