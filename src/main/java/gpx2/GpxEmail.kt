package gpx2

/**
 * A GPX email split into id and domain, as in the GPX schema.
 */
data class GpxEmail(
    var id: String? = null,
    var domain: String? = null
)
