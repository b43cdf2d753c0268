/*
 * Pairs the x span shown on a chart with the x span of its entries.
 */
package app.activitysummary

data class ChartVisibleRange(
    val startVisibleX: Float,
    val endVisibleX: Float,
    val startEntryX: Float,
    val endEntryX: Float
)
