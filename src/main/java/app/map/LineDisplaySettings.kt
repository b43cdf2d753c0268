/*
 * Immutable snapshot of line display options; every flag defaults to true and both thresholds
 * default to -1.
 */
package app.map

data class LineDisplaySettings(
    val showNames: Boolean = true,
    val showDistances: Boolean = true,
    val showStatus: Boolean = true,
    val speedIndicatorThresholdInMph: Int = 0xFFFFFFFF.toInt(),
    val tracksOnMapThresholdInMinutes: Int = 0xFFFFFFFF.toInt()
) {
    companion object
}
