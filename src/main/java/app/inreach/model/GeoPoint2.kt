package app.inreach.model

/**
 * A position exchanged with the device, in degrees.
 */
data class GeoPoint2(
    val latitude: Double,
    val longitude: Double,
)
