// Stand-in for the MPAndroidChart chart library (not served by Maven Central): the horizontal axis's
// renderer, drawing its labels above the content area. Own code written from the app's callers.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {
    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        this.mXAxis = xAxis;
    }

    public float getRequiredHeight() {
        if (!mXAxis.isEnabled()) return 0f;
        return mXAxis.getTextSize() + mXAxis.getYOffset();
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) return;
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        // Labels always sit above the content here, whatever the axis position is, unlike
        // MPAndroidChart, which places them by the XAxis position and can rotate them.
        float y = mViewPortHandler.contentTop() - mXAxis.getYOffset();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            MPPointD p = mTrans.getPixelForValues(mXAxis.mEntries[i], 0f);
            String label = mXAxis.getFormattedLabel(i);
            Paint.Align align = Paint.Align.CENTER;
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                if (i == 0) align = Paint.Align.LEFT;
                else if (i == mXAxis.mEntryCount - 1) align = Paint.Align.RIGHT;
            }
            mAxisLabelPaint.setTextAlign(align);
            c.drawText(label, (float) p.x, y, mAxisLabelPaint);
            MPPointD.recycleInstance(p);
        }
    }
}
