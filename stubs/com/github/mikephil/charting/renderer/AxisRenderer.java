// Stand-in for the MPAndroidChart chart library (not served by Maven Central): computes an axis's label
// values (evenly spaced, or at round steps) and holds the paint its labels are drawn with. Own code written
// from the app's callers.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer {
    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mAxisLabelPaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        this.mViewPortHandler = viewPortHandler;
        this.mTrans = trans;
        this.mAxis = axis;
        this.mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public Paint getPaintAxisLabels() { return mAxisLabelPaint; }

    public Transformer getTransformer() { return mTrans; }

    public void computeAxis(float min, float max, boolean inverted) {
        // The inverted flag and the current zoom are ignored in this stub; MPAndroidChart takes
        // min and max from the visible pixel range when zoomed in, and swaps them when the axis is
        // inverted.
        computeAxisValues(Math.min(min, max), Math.max(min, max));
    }

    protected void computeAxisValues(float min, float max) {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mAxis.mEntries = new float[0];
            mAxis.mEntryCount = 0;
            return;
        }
        if (mAxis.isForceLabelsEnabled()) {
            float step = (float) range / (labelCount - 1);
            mAxis.mEntries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) mAxis.mEntries[i] = min + i * step;
            mAxis.mEntryCount = labelCount;
            return;
        }
        // The axis granularity is not applied in this stub, unlike MPAndroidChart.
        double raw = range / labelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        double interval = normalized > 5 ? 10 * magnitude : normalized > 2 ? 5 * magnitude : normalized > 1 ? 2 * magnitude : magnitude;
        double first = Math.ceil(min / interval) * interval;
        int n = 0;
        for (double f = first; f <= max + interval * 1e-6; f += interval) n++;
        mAxis.mEntries = new float[n];
        for (int i = 0; i < n; i++) mAxis.mEntries[i] = (float) (first + i * interval);
        mAxis.mEntryCount = n;
    }
}
