/*
 * Tells the chart library to fill each line area up to the chart's current maximum y value, or to
 * zero when no data provider is given.
 */
package formatting

import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class ChartFillFormatter : IFillFormatter {
    override fun getFillLinePosition(
        dataSet: ILineDataSet?,
        dataProvider: LineDataProvider?
    ): Float {
        return dataProvider?.getYChartMax() ?: 0f
    }
}
