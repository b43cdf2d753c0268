package gpx2

/**
 * A GPX person; each field is optional.
 */
data class GpxPerson(
    var name: String? = null,
    var email: GpxEmail? = null,
    var link: GpxLink? = null
)
