/*
 * Collects per-snapshot timing and size samples and reports their arithmetic means.
 */
package app.map2

data class MapSnapshotGeneratorStats(
    private val totalTimes: List<Int> = listOf(),
    private val renderTimes: List<Int> = listOf(),
    private val getRenderTimes: List<Int> = listOf(),
    private val projectionTimes: List<Int> = listOf(),
    private val sizes: List<Long> = listOf(),
) {
    fun averageGetRenderTime(): Double {
        // Each average returns 0.0 for an empty list instead of dividing by zero. For example,
        // samples [10, 20, 40] give 70.0 / 3 ≈ 23.33.
        return if (getRenderTimes.isNotEmpty()) getRenderTimes.sum().toDouble() / getRenderTimes.size else 0.0
    }

    fun averageProjectionTime(): Double {
        return if (projectionTimes.isNotEmpty()) projectionTimes.sum().toDouble() / projectionTimes.size else 0.0
    }

    fun averageRenderTime(): Double {
        return if (renderTimes.isNotEmpty()) renderTimes.sum().toDouble() / renderTimes.size else 0.0
    }

    fun averageSize(): Double {
        return if (sizes.isNotEmpty()) sizes.sum().toDouble() / sizes.size else 0.0
    }

    fun averageTotalTime(): Double {
        return if (totalTimes.isNotEmpty()) totalTimes.sum().toDouble() / totalTimes.size else 0.0
    }

    fun summary(): String {
        // Fields are comma-separated in the order total, projection, render, get-render, and
        // averageSize is not included.
        return "${averageTotalTime()},${averageProjectionTime()},${averageRenderTime()},${averageGetRenderTime()}"
    }
}
