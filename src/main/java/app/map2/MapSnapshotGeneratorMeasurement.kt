/*
 * Timing and size figures for a named snapshot collection, numbers defaulting to zero.
 */
package app.map2

data class MapSnapshotGeneratorMeasurement (
        val collectionName: String = "",
        val totalTime: Long = 0,
        val renderTime: Long = 0,
        val getRenderTime: Long = 0,
        val projectionTine: Long = 0,
        val size: Long = 0)
