package gpx2

/**
 * Year is a number, so it is written without quotes or padding.
 */
data class GpxCopyright(
    var author: String? = null,
    var year: Int? = null,
    var license: String? = null
)
