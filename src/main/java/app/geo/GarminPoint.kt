package app.geo

/**
 * Packed coordinate: latitude in the low 32 bits and longitude in the high 32 bits,
 * both in semicircles.
 */
@JvmInline
value class GarminPoint(val value: Long) {

    /** Latitude in semicircles, taken from the low 32 bits. */
    val low: Int
        get() = (value and 0xFFFFFFFFL).toInt()

    /** Longitude in semicircles, taken from the high 32 bits. */
    val high: Int
        get() = (value ushr 32).toInt()

    /**
     * The empty companion lets factory extensions such as fromDegrees be declared on GarminPoint.
     */
    companion object
}
