package gpx2

import java.util.Date

/**
 * Every field is optional; absent GPX elements stay null.
 */
data class GpxMetadata(
    @JvmField var name: String? = null,
    @JvmField var desc: String? = null,
    @JvmField var author: GpxPerson? = null,
    @JvmField var copyright: GpxCopyright? = null,
    @JvmField var link: GpxLink? = null,
    @JvmField var time: Date? = null,
    @JvmField var keywords: String? = null,
    @JvmField var bounds: GpxBounds? = null
)
