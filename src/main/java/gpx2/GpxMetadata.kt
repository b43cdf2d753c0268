package gpx2

import java.util.Date

/**
 * Every field is optional; absent GPX elements stay null.
 */
data class GpxMetadata(
    var name: String? = null,
    var desc: String? = null,
    var author: GpxPerson? = null,
    var copyright: GpxCopyright? = null,
    var link: GpxLink? = null,
    var time: Date? = null,
    var keywords: String? = null,
    var bounds: GpxBounds? = null
)
