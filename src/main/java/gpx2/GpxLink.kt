/*
 * Mutable holder for a GPX link's href, text and type, all nullable.
 */
package gpx2

data class GpxLink(
    @JvmField var href: String? = null,
    @JvmField var text: String? = null,
    @JvmField var type: String? = null
)
