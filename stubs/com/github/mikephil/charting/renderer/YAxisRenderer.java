// Stand-in for the MPAndroidChart chart library (not served by Maven Central): a vertical axis's renderer,
// drawing its labels beside the content area. Own code written from the app's callers.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {
    protected YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        this.mYAxis = yAxis;
    }

    /** The widest label, for the chart's offsets. */
    public float getRequiredWidth() {
        if (!mYAxis.isEnabled()) return 0f;
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        float width = 0f;
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            width = Math.max(width, mAxisLabelPaint.measureText(mYAxis.getFormattedLabel(i)));
        }
        return width + mYAxis.getXOffset() * 2;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled()) return;
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        // Labels always sit outside the content here, unlike MPAndroidChart, which also honours a
        // label position inside the chart.
        float x = left ? mViewPortHandler.contentLeft() - mYAxis.getXOffset() : mViewPortHandler.contentRight() + mYAxis.getXOffset();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            MPPointD p = mTrans.getPixelForValues(0f, mYAxis.mEntries[i]);
            c.drawText(mYAxis.getFormattedLabel(i), x, (float) p.y + mAxisLabelPaint.getTextSize() / 3f, mAxisLabelPaint);
            MPPointD.recycleInstance(p);
        }
    }
}
