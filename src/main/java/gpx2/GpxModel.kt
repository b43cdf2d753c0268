/*
 * Root of a GPX document. It holds the version and creator attributes, the default and extension
 * namespace declarations with the schema location, optional metadata, and the waypoint, route and
 * track lists. Every field is mutable and nullable and defaults to null.
 */
package gpx2

data class GpxModel(
    @JvmField var version: String? = null,
    @JvmField var creator: String? = null,
    @JvmField var xmlns: String? = null,

    @JvmField var xmlnsAdv: String? = null,
    @JvmField var xmlnsGpxtpx: String? = null,
    @JvmField var xmlnsGpxtrx: String? = null,
    @JvmField var xmlnsGpxx: String? = null,
    @JvmField var xmlnsTrp: String? = null,
    @JvmField var xmlnsWptx1: String? = null,
    @JvmField var xmlnsXsi: String? = null,
    @JvmField var xsiSchemaLocation: String? = null,
    @JvmField var metadata: GpxMetadata? = null,
    @JvmField var wpts: List<Waypoint>? = null,
    @JvmField var rtes: List<Route>? = null,
    @JvmField var trks: List<Track>? = null
)
