/*
 * Holds a GPX bounds box, with all four coordinates kept as unparsed text.
 */
package gpx2

data class GpxBounds(
    @JvmField var minlat: String? = null,
    @JvmField var minlon: String? = null,
    @JvmField var maxlat: String? = null,
    @JvmField var maxlon: String? = null
)
