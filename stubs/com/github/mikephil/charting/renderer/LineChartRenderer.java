// Stand-in for the MPAndroidChart chart library (not served by Maven Central): draws a line chart's data sets
// plainly (straight segments through the visible entries, an optional fill below) and the highlight lines
// at highlighted points. Own code written from the app's callers.
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer {

    /** The index range of a data set's entries inside the visible x range. */
    public static class XBounds {
        public int min;
        public int max;
        public int range;

        public void set(LineDataProvider chart, ILineDataSet dataSet) {
            float low = Math.max(chart.getLowestVisibleX(), dataSet.getXMin());
            float high = Math.min(chart.getHighestVisibleX(), dataSet.getXMax());
            Entry entryFrom = dataSet.getEntryForXValue(low, Float.NaN, DataSet.Rounding.DOWN);
            Entry entryTo = dataSet.getEntryForXValue(high, Float.NaN, DataSet.Rounding.UP);
            min = entryFrom == null ? 0 : dataSet.getEntryIndex(entryFrom);
            max = entryTo == null ? 0 : dataSet.getEntryIndex(entryTo);
            // The animator's x phase is not applied here, so the whole visible range is drawn at
            // once; MPAndroidChart scales this range by that phase.
            range = max - min;
        }
    }

    protected LineDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint;
    protected Paint mHighlightPaint;
    protected Paint mFillPaint;
    protected Bitmap mDrawBitmap;
    protected Canvas mBitmapCanvas = new Canvas();
    protected XBounds mXBounds = new XBounds();
    protected Path cubicPath = new Path();
    private final Path fillPath = new Path();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.mChart = chart;
        this.mAnimator = animator;
        this.mViewPortHandler = viewPortHandler;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setColor(Color.rgb(255, 187, 115));
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public Paint getPaintRender() { return mRenderPaint; }

    public void drawData(Canvas c) {
        if (mChart.getLineData() == null) return;
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        // STEPPED mode takes the same straight segments as LINEAR in this stub, unlike
        // MPAndroidChart, which draws steps, and no entry circles are drawn.
        switch (dataSet.getMode()) {
            case CUBIC_BEZIER:
            case HORIZONTAL_BEZIER:
                drawCubicBezier(c, dataSet);
                break;
            default:
                drawLinear(c, dataSet);
                break;
        }
        mRenderPaint.setPathEffect(null);
    }

    /** Plain: the same points as the linear line, kept in cubicPath. */
    protected void drawCubicBezier(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mXBounds.set(mChart, dataSet);
        buildPath(cubicPath, dataSet, mXBounds);
        if (dataSet.isDrawFilledEnabled()) drawLinearFill(c, dataSet, trans, mXBounds);
        trans.pathValueToPixel(cubicPath);
        mRenderPaint.setColor(dataSet.getColor());
        c.drawPath(cubicPath, mRenderPaint);
    }

    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mXBounds.set(mChart, dataSet);
        if (dataSet.isDrawFilledEnabled()) drawLinearFill(c, dataSet, trans, mXBounds);
        Path path = new Path();
        buildPath(path, dataSet, mXBounds);
        trans.pathValueToPixel(path);
        mRenderPaint.setColor(dataSet.getColor());
        c.drawPath(path, mRenderPaint);
    }

    private void buildPath(Path path, ILineDataSet dataSet, XBounds bounds) {
        path.reset();
        float phaseY = mAnimator.getPhaseY();
        for (int i = bounds.min; i <= bounds.min + bounds.range && i < dataSet.getEntryCount(); i++) {
            Entry e = dataSet.getEntryForIndex(i);
            if (i == bounds.min) path.moveTo(e.getX(), e.getY() * phaseY);
            else path.lineTo(e.getX(), e.getY() * phaseY);
        }
    }

    /** Fills between the line and the fill formatter's y (the chart's lowest y without one). */
    protected void drawLinearFill(Canvas c, ILineDataSet dataSet, Transformer trans, XBounds bounds) {
        if (bounds.range < 1) return;
        float fillMin = dataSet.getFillFormatter() != null
                ? dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart) : mChart.getYChartMin();
        float phaseY = mAnimator.getPhaseY();
        fillPath.reset();
        Entry first = dataSet.getEntryForIndex(bounds.min);
        fillPath.moveTo(first.getX(), fillMin);
        Entry last = first;
        for (int i = bounds.min; i <= bounds.min + bounds.range && i < dataSet.getEntryCount(); i++) {
            last = dataSet.getEntryForIndex(i);
            fillPath.lineTo(last.getX(), last.getY() * phaseY);
        }
        fillPath.lineTo(last.getX(), fillMin);
        fillPath.close();
        trans.pathValueToPixel(fillPath);
        Drawable drawable = dataSet.getFillDrawable();
        if (drawable != null) {
            int save = c.save();
            c.clipPath(fillPath);
            drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                    (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
            drawable.draw(c);
            c.restoreToCount(save);
        } else {
            // The fill uses the line color at a fixed alpha in this stub; MPAndroidChart uses the
            // data set's own fill color and fill alpha.
            mFillPaint.setColor(dataSet.getColor());
            mFillPaint.setAlpha(85);
            c.drawPath(fillPath, mFillPaint);
        }
    }

    public void drawHighlighted(Canvas c, Highlight[] indices) {
        if (indices == null || mChart.getLineData() == null) return;
        for (Highlight high : indices) {
            ILineDataSet set = mChart.getLineData().getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            // The entry is not checked against the visible x range here, unlike MPAndroidChart,
            // which skips highlights outside it.
            Entry e = set.getEntryForXValue(high.getX(), high.getY(), DataSet.Rounding.CLOSEST);
            if (e == null) continue;
            MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            high.setDraw((float) pix.x, (float) pix.y);
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
            MPPointD.recycleInstance(pix);
        }
    }

    @SuppressWarnings("rawtypes")
    protected void drawHighlightLines(Canvas c, float x, float y, ILineScatterCandleRadarDataSet set) {
        // The data set's highlight dash effect is not set on the paint in this stub, unlike
        // MPAndroidChart, so highlight lines are always solid.
        mHighlightPaint.setColor(set.getHighLightColor());
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        if (set.isVerticalHighlightIndicatorEnabled()) {
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mHighlightPaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mHighlightPaint);
        }
    }
}
