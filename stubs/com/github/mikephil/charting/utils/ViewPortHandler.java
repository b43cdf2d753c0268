// Stand-in for the MPAndroidChart chart library (not served by Maven Central): the chart's size, the content
// rectangle inside its offsets, and the zoom/pan (touch) matrix with its limits. Own code written from the
// app's callers.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class ViewPortHandler {
    protected final Matrix mMatrixTouch = new Matrix();
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth;
    protected float mChartHeight;
    private float maxScaleX = Float.MAX_VALUE;
    private final float[] values = new float[9];

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public float contentLeft() { return mContentRect.left; }

    public float contentRight() { return mContentRect.right; }

    public float contentTop() { return mContentRect.top; }

    public float contentBottom() { return mContentRect.bottom; }

    public float contentWidth() { return mContentRect.width(); }

    public float contentHeight() { return mContentRect.height(); }

    public RectF getContentRect() { return mContentRect; }

    public float offsetLeft() { return mContentRect.left; }

    public float offsetBottom() { return mChartHeight - mContentRect.bottom; }

    public float getChartWidth() { return mChartWidth; }

    public float getChartHeight() { return mChartHeight; }

    public Matrix getMatrixTouch() { return mMatrixTouch; }

    public float getScaleX() {
        mMatrixTouch.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getTransX() {
        mMatrixTouch.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    public void setMaximumScaleX(float max) {
        // A maximum of 0 caps the zoom at 1 here, so no zoom is possible; MPAndroidChart treats 0
        // as no limit.
        maxScaleX = max < 1f ? 1f : max;
        limit();
    }

    /** Zooms x by scaleX around the pixel x, within the limits. */
    public void zoomX(float scaleX, float x) {
        mMatrixTouch.postScale(scaleX, 1f, x, 0f);
        limit();
    }

    /** Pans by dX pixels, within the content. */
    public void translateX(float dX) {
        mMatrixTouch.postTranslate(dX, 0f);
        limit();
    }

    private void limit() {
        mMatrixTouch.getValues(values);
        float scale = Math.max(1f, Math.min(maxScaleX, values[Matrix.MSCALE_X]));
        float maxTrans = -contentWidth() * (scale - 1f);
        float trans = Math.min(0f, Math.max(maxTrans, values[Matrix.MTRANS_X]));
        values[Matrix.MSCALE_X] = scale;
        values[Matrix.MTRANS_X] = trans;
        // Y scale and y pan are reset on every limit, so only x zoom and x pan remain;
        // MPAndroidChart limits y within its own bounds instead.
        values[Matrix.MSCALE_Y] = 1f;
        values[Matrix.MTRANS_Y] = 0f;
        mMatrixTouch.setValues(values);
    }

    public boolean isFullyZoomedOut() {
        return getScaleX() <= 1f;
    }

    public boolean hasNoDragOffset() {
        return getTransX() == 0f;
    }
}
