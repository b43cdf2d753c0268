/*
 * Bundles total time, relative CPU, memory and battery-drop measurements together.
 */
package app.map2

data class AndroidVitals(
        val totalTime : Long,
        val relativeAverageCpuUsage: Double,
        val averageMemoryUsage: Double,
        val batteryPercentageDrop: Int)
