/*
 * Pairs a chart's plotted entries and type with its summary figures.
 */
package app.activitysummary

import com.github.mikephil.charting.data.Entry

import ui.compose.util.ChartType

data class ChartState(
    val chartEntries: List<Entry>,
    val chartType: ChartType,
    val chartInfo: ChartInfo
)
