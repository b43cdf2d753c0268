package app.chart.hover

/**
 * Holds the visible entry range on an elevation chart together with the associated visible values range.
 * [startVisibleDistance], [endVisibleDistance] represent the visible distance range.
 * [startEntryDistance], [endEntryDistance] represent the distances from the first entry visible to the last entry visible.
 */
data class ElevationProfileChartVisibleRange(
    val startVisibleDistance: Float,
    val endVisibleDistance: Float,
    val startEntryDistance: Float,
    val endEntryDistance: Float)
