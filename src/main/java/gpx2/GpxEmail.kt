/*
 * Holds an e-mail address split into id and domain parts, both optional.
 */
package gpx2

data class GpxEmail(
    @JvmField var id: String? = null,
    @JvmField var domain: String? = null
)
