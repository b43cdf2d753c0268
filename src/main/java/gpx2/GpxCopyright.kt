package gpx2

/**
 * Year is a number, so it is written without quotes or padding.
 */
data class GpxCopyright(
    @JvmField var author: String? = null,
    @JvmField var year: Int? = null,
    @JvmField var license: String? = null
)
