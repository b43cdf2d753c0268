// Stand-in for the MPAndroidChart chart library (not served by Maven Central): a line chart's touch handling:
// tap highlights, long press, double tap and fling are reported, a drag highlights (when highlight-per-drag is
// on) or pans a zoomed chart, two fingers zoom x. Own code written from the app's callers.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

public class BarLineChartTouchListener extends ChartTouchListener<BarLineChartBase<?>> {
    private float dragTriggerDist = Utils.convertDpToPixel(3f);
    private float startX;
    private float startY;
    private float lastX;
    private float lastSpread;
    private boolean dragging;
    private boolean zooming;
    private Highlight lastHighlighted;

    public BarLineChartTouchListener(BarLineChartBase<?> chart) {
        super(chart);
    }

    public void setDragTriggerDist(float dragTriggerDistance) {
        this.dragTriggerDist = Utils.convertDpToPixel(dragTriggerDistance);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        if (!mChart.isDragEnabled() && !mChart.isScaleXEnabled() && !mChart.isHighlightPerDragEnabled()) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startAction(event);
                startX = lastX = event.getX();
                startY = event.getY();
                dragging = false;
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2 && mChart.isScaleXEnabled()) {
                    lastSpread = Math.abs(event.getX(0) - event.getX(1));
                    zooming = lastSpread > 10f;
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Two fingers zoom only x here, measured by their x distance; MPAndroidChart can
                // also pinch-zoom y or both axes.
                if (zooming && event.getPointerCount() >= 2) {
                    float spread = Math.abs(event.getX(0) - event.getX(1));
                    if (spread > 10f && lastSpread > 0f) {
                        float scale = spread / lastSpread;
                        float centerX = (event.getX(0) + event.getX(1)) / 2f;
                        mLastGesture = ChartGesture.X_ZOOM;
                        mChart.getViewPortHandler().zoomX(scale, centerX);
                        mChart.invalidate();
                        OnChartGestureListener l = mChart.getOnChartGestureListener();
                        if (l != null) l.onChartScale(event, scale, 1f);
                    }
                    lastSpread = spread;
                } else if (!dragging && Math.hypot(event.getX() - startX, event.getY() - startY) > dragTriggerDist) {
                    dragging = true;
                    lastX = event.getX();
                } else if (dragging) {
                    // Highlight-per-drag wins over panning in this stub even on a zoomed chart;
                    // MPAndroidChart pans a zoomed chart and highlights per drag only when there
                    // is nothing to pan.
                    if (mChart.isHighlightPerDragEnabled()) {
                        mLastGesture = ChartGesture.DRAG;
                        Highlight h = mChart.getHighlightByTouchPoint(event.getX(), event.getY());
                        if (h != null && !h.equalTo(lastHighlighted)) {
                            lastHighlighted = h;
                            mChart.highlightValue(h, true);
                        }
                    } else if (mChart.isDragEnabled() && !mChart.isFullyZoomedOut()) {
                        float dX = event.getX() - lastX;
                        mLastGesture = ChartGesture.DRAG;
                        mChart.getViewPortHandler().translateX(dX);
                        mChart.invalidate();
                        OnChartGestureListener l = mChart.getOnChartGestureListener();
                        if (l != null) l.onChartTranslate(event, dX, 0f);
                    }
                    lastX = event.getX();
                }
                break;
            // A pan stops as soon as the finger lifts in this stub, with no drag deceleration as
            // in MPAndroidChart.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endAction(event);
                dragging = false;
                zooming = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartSingleTapped(e);
        if (!mChart.isHighlightPerTapEnabled()) return false;
        Highlight h = mChart.getHighlightByTouchPoint(e.getX(), e.getY());
        // Tapping the highlighted point again clears the highlight.
        if (h == null || h.equalTo(lastHighlighted)) {
            mChart.highlightValue(null, true);
            lastHighlighted = null;
        } else {
            mChart.highlightValue(h, true);
            lastHighlighted = h;
        }
        return super.onSingleTapUp(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartLongPressed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartDoubleTapped(e);
        // This stub zooms only x by 1.4 and only when x scaling is on; MPAndroidChart zooms each
        // axis whose scaling is enabled.
        if (mChart.isDoubleTapToZoomEnabled() && mChart.isScaleXEnabled()) {
            mChart.getViewPortHandler().zoomX(1.4f, e.getX());
            mChart.invalidate();
            if (l != null) l.onChartScale(e, 1.4f, 1f);
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartFling(e1, e2, velocityX, velocityY);
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
