package com.garmin.chart.elevation

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.Utils
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Highlight clipping and snapping use minX, maxX and topY as pixel bounds. They stay 0 until
 * assigned.
 */
class ElevationLineChartRenderer(
    chart: LineChart,
    private val mode: LineDataSet.Mode
) : LineChartRenderer(
    chart,
    chart.animator,
    chart.viewPortHandler
) {


    /* bounds of chart */
    var minX = 0f
    var maxX = 0f
    var topY = 0f

    private val highlightPath = Path()
    private val highlightCircleRadius: Float = Utils.convertDpToPixel(6f)
    private val outerCircleRadius: Float = Utils.convertDpToPixel(16f)
    private val strokeWidth = Utils.convertDpToPixel(4f)

    // 40% of full alpha
    private val outerPaintAlpha = 102.0.roundToInt()

    private val cursorInnerPaint by lazy {
        android.graphics.Paint().apply {
            color = Color.WHITE
            style = android.graphics.Paint.Style.FILL
        }
    }

    private val cursorOuterPaint by lazy {
        android.graphics.Paint().apply {
            strokeWidth = this@ElevationLineChartRenderer.strokeWidth
            style = android.graphics.Paint.Style.STROKE
        }
    }

    override fun drawHighlightLines(
        c: Canvas?,
        x: Float,
        y: Float,
        set: ILineScatterCandleRadarDataSet<out Entry?>?
    ) {
        if (c == null || set == null) return
        // Restores and then saves again so that the clip below starts from the restored state, not
        // from a clip set since the last save.
        c.restore()
        c.save()
        val currentClip = c.clipBounds
        // clip draw outer horizontal highlight lines
        c.clipRect(minX, currentClip.top.toFloat(), maxX, currentClip.bottom.toFloat())
        if (x >= minX) {
            // draw horizontal highlight lines
            // only draw if intersection with x-axis is in bounds of graph surface
            mHighlightPaint.color = set.highLightColor
            mHighlightPaint.strokeWidth = set.highlightLineWidth
            highlightPath.apply {
                reset()
                moveTo(minX, y)
                // min keeps the horizontal line inside the graph when the cursor x is past maxX.
                lineTo(min(x, maxX), y)
            }
            c.drawPath(highlightPath, mHighlightPaint)
            if (x <= maxX) {
                // draw a vertical line segment from the top of the graph surface
                highlightPath.apply {
                    reset()
                    moveTo(x, topY)
                    lineTo(x, y)
                }
                c.drawPath(highlightPath, mHighlightPaint)
            }
        }

        // draw cursor "dot"
        c.drawCircle(x, y, highlightCircleRadius, cursorInnerPaint)
        // One paint draws both rings. Alpha is reset to 255 on every call because the previous
        // call left it at outerPaintAlpha.
        cursorOuterPaint.apply {
            color = set.color
            alpha = 255
        }
        c.drawCircle(x, y, highlightCircleRadius, cursorOuterPaint)

        cursorOuterPaint.apply {
            alpha = outerPaintAlpha
        }
        c.drawCircle(x, y, outerCircleRadius, cursorOuterPaint)

    }

    override fun drawHighlighted(c: Canvas, indices: Array<Highlight>?) {
        if (indices == null) return

        for (high in indices) {
            val set = mChart
                .lineData
                .getDataSetByIndex(high.dataSetIndex)
            if (set == null || !set.isHighlightEnabled)
                continue
            val xIndex = high.x
            // Skips highlights beyond the x range the animation has revealed. For example, phaseX
            // 0.5 with xChartMax 100 allows x up to 50.
            val chartXBounds = mChart.xChartMax * mAnimator.phaseX
            if (xIndex > chartXBounds) continue
            val yVal = high.y * mAnimator.phaseY
            if (yVal.isNaN()) continue
            val pts = floatArrayOf(
                xIndex,
                yVal
            )
            // Converts in place, so from here pts holds pixel x and y.
            mChart.getTransformer(set.axisDependency).pointValuesToPixel(pts)

            // this hides the cursor if it is outside the bounds
            high.setDraw(
                if (pts[0] < minX || pts[0] > maxX) Float.NaN else pts[0],
                pts[1]
            )

            // draw the lines
            drawHighlightLines(c, pts[0], pts[1], set)
        }
    }


    override fun drawLinear(c: Canvas, dataSet: ILineDataSet) {
        val entryCount = dataSet.entryCount

        val trans = mChart.getTransformer(dataSet.axisDependency)
        val phaseY = mAnimator.phaseY

        mRenderPaint.style = Paint.Style.STROKE
        val canvas: Canvas = if (dataSet.isDashedLineEnabled) mBitmapCanvas else c
        mXBounds[mChart] = dataSet

        // if drawing filled is enabled
        if (dataSet.isDrawFilledEnabled && entryCount > 0) {
            drawLinearFill(c, dataSet, trans, mXBounds)
        }

        linearPath.reset()
        // range is max index minus min index, so a line needs at least two visible entries.
        if (mXBounds.range >= 1) {
            val first: Entry = dataSet.getEntryForIndex(mXBounds.min)

            // start the path at the first visible entry
            linearPath.moveTo(first.x, first.y * phaseY)

            // The range is inclusive, so it covers every visible entry. The first entry is visited
            // again, which adds a zero-length segment.
            for (x in mXBounds.min..mXBounds.range + mXBounds.min) {
                val cur: Entry = dataSet.getEntryForIndex(x)
                linearPath.lineTo(cur.x, cur.y * phaseY)
            }
        }
        mRenderPaint.color = dataSet.color
        // The path is built in value units and converted to pixels in place. getPointAtX later
        // searches it in pixels.
        trans.pathValueToPixel(linearPath)
        canvas.drawPath(linearPath, mRenderPaint)

        // Clears any path effect left on the shared paint.
        mRenderPaint.pathEffect = null
    }

    inner class PixelPoint(
        var x: Float,
        var y: Float
    )

    /**
     * Kept so getPointAtX can search the last drawn line. It is empty until drawLinear runs.
     */
    private val linearPath = Path()

    /**
     * Modes other than linear and the two bezier modes get y = 0 at the given x.
     */
    fun getPointAtX(posX:Float): PixelPoint {
        val resultPoint = when (this.mode) {
            LineDataSet.Mode.LINEAR -> {
                findPointOnPath(posX, linearPath)
            }
            LineDataSet.Mode.CUBIC_BEZIER, LineDataSet.Mode.HORIZONTAL_BEZIER -> {
                findPointOnPath(posX, cubicPath)
            }
            else -> {
                PixelPoint(posX,0f)
            }
        }

        return resultPoint
    }

    fun findPointOnPath(posX:Float, wholePath: Path): PixelPoint {
        val pathMeasure = PathMeasure(wholePath, false)
        val pathLen = pathMeasure.length
        val numSteps = 5
        // The step works out to 5 px, since length / (length / 5) = 5. A 500 px path is sampled
        // 100 times. A zero-length path skips the loop.
        val maxNumIterations = pathLen / numSteps
        var sum = 0f
        val targetBounds = 5f //sample points within 5 px of the where a cursor is placed are close enough
        val posTanArray = floatArrayOf(0f, 0f)
        val distanceBetweenSamplePoints = pathLen / maxNumIterations
        var numIterations = 0
        var foundGoodPoint = false

        // measure path length, keep measuring until full length is covered.
        // each step, check if new (x,y) point is "good enough" to promote
        pathMeasure.getPosTan(sum, posTanArray, null)
        while (sum < pathLen && numIterations < maxNumIterations) {
            pathMeasure.getPosTan(sum, posTanArray, null)
            val deltaX = abs(posTanArray[0] - posX)
            // Only x is compared, and the first sample along the path within targetBounds is used.
            if (deltaX <= targetBounds) {
                //close enough
                foundGoodPoint = true
                break
            }
            numIterations++
            sum += distanceBetweenSamplePoints
        }

        // if no good point is found, and cursor is past the right of chart
        // just snap to last point
        if (!foundGoodPoint && posX > maxX)  {
            // sum is now at or past the end, and PathMeasure pins the distance to the length, so
            // this reads the last point.
            pathMeasure.getPosTan(sum, posTanArray, null)

        }
        // if no good point is found, and cursor is "before" the chart, snap to first point
        if (!foundGoodPoint && posX < minX) {
            pathMeasure.getPosTan(0f, posTanArray, null)
        }
        // If nothing matched and posX lies between minX and maxX, the last sampled point is
        // returned.
        return PixelPoint(posTanArray[0], posTanArray[1])
    }
}
