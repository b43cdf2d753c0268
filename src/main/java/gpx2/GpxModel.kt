package gpx2

/**
 * Root of a GPX file; each xmlns field holds one namespace prefix's URI.
 */
data class GpxModel(
    var version: String? = null,
    var creator: String? = null,
    var xmlns: String? = null,

    var xmlnsAdv: String? = null,
    var xmlnsGpxtpx: String? = null,
    var xmlnsGpxtrx: String? = null,
    var xmlnsGpxx: String? = null,
    var xmlnsTrp: String? = null,
    var xmlnsWptx1: String? = null,
    var xmlnsXsi: String? = null,
    var xsiSchemaLocation: String? = null,
    var metadata: GpxMetadata? = null,
    var wpts: List<Waypoint>? = null,
    var rtes: List<Route>? = null,
    var trks: List<Track>? = null
)
