/*
 * Holds a chart selection as entry coordinates plus separate highlight coordinates.
 */
package app.activitysummary

data class ChartSelectionValue(
    val xEntry: Float,
    val yEntry: Float,
    val xHighlight: Float,
    val yHighlight: Float
)
