package highlight

import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.utils.MPPointD
import com.github.mikephil.charting.highlight.ChartHighlighter as BaseChartHighlighter

/**
 * Resolves touches against the given Y axis instead of always the left one, for charts whose data
 * is plotted on the right axis.
 */
class ChartHighlighter(
    chart: BarLineChartBase<LineData>,
    private val axis: YAxis.AxisDependency
) : BaseChartHighlighter<BarLineChartBase<LineData>>(chart) {

    override fun getValsForTouch(x: Float, y: Float): MPPointD {
        return mChart.getTransformer(axis).getValuesByTouchPoint(x, y)
    }
}
