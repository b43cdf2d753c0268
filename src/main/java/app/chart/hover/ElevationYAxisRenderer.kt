package app.chart.hover

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlin.math.abs

@Suppress("SpellCheckingInspection")
class ElevationYAxisRenderer(private val elevationProfileChartFormatter: ElevationProfileFormatter, viewPortHandler: ViewPortHandler, yAxis: YAxis, trans: Transformer) :
        YAxisRenderer(viewPortHandler, yAxis, trans) {

    override fun computeAxisValues(min: Float, max: Float) {
        val range = abs(max - min)

        // A non-finite range clears all labels.
        if (range.isNaN() || range.isInfinite()) {
            // Set axis with empty array to suppress drawings
            mAxis.mEntries = FloatArray(0)
            mAxis.mEntryCount = 0
            return
        }

        val scale = elevationProfileChartFormatter.scale // Scale elevation so entries correspond to it

        // Bounds round outward in scaled units; multiples come from unscaled magnitudes. E.g. min
        // 123, max 987, scale 1: 100 to 1000.
        val actualMin = floorToMultiple(min * scale, stepMultiple(abs(min)))
        val actualMax = ceilToMultiple(max * scale, stepMultiple(abs(max)))
        val actualRange = abs(actualMax - actualMin)
        // For 100..1000 the range 900 gives step 300, entries 100, 400, 700, 1000.
        val valueStep = computeAxisStep(actualRange, 4)
        // At most four labels are ever written.
        val count = 4

        mAxis.mEntries = FloatArray(count)
        mAxis.mEntryCount = count

        var item = 1
        run {
            // Stored entries are unscaled so they match the plotted meter values.
            var value = actualMin / scale // Actual values for the bounds are unscaled
            val untilValue = actualMax / scale
            val applicableValueStep = valueStep / scale
            while (true) {
                mAxis.mEntries[item - 1] = value
                value += applicableValueStep
                item++
                if (value >= untilValue) {
                    // The upper bound follows the last step entry, at most [count] entries in total
                    val entryCount = if (item > count) count else item
                    // Writing the exact upper bound lets the axis formatter's equality test add
                    // the unit.
                    mAxis.mEntries[entryCount - 1] = untilValue
                    mAxis.mEntryCount = entryCount
                    break
                }
            }
        }

        // Set max and min to the calculated bounds
        mAxis.mAxisMinimum = actualMin / scale
        // Chart bounds follow the rounded limits so labels span the whole axis.
        mAxis.mAxisMaximum = actualMax / scale
        mAxis.mAxisRange = abs(mAxis.mAxisMaximum - mAxis.mAxisMinimum)
    }
}
