package app.chart.hover

/**
 * Contains information about the selected element in an elevation profile.
 * [entryDistance], [entryElevation] represent the underlying data point.
 * [highlightDistance], [highlightElevation] represent where the touched element is located.
 */
data class ElevationProfileChartSelectedValue(
    val entryDistance: Float,
    val entryElevation: Float,
    val highlightDistance: Float,
    val highlightElevation: Float)
