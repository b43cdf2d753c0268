// Stand-in for the MPAndroidChart chart library (not served by Maven Central): a line's entries with its
// drawing settings (mode, width, fill, highlight lines). Own code written from the app's callers.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    /** How the points are joined. */
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private Mode mode = Mode.LINEAR;
    private float lineWidth = 1f;
    private float highlightLineWidth = 0.5f;
    private int highLightColor = 0xFFBBBBBB;
    private boolean drawFilled;
    private boolean drawCircles = true;
    private boolean drawHorizontalHighlight = true;
    private boolean drawVerticalHighlight = true;
    private Drawable fillDrawable;
    private IFillFormatter fillFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    @Override
    public Mode getMode() { return mode; }

    public void setMode(Mode mode) { this.mode = mode; }

    @Override
    public float getLineWidth() { return lineWidth; }

    public void setLineWidth(float width) { this.lineWidth = Math.max(0.2f, Math.min(10f, width)); }

    @Override
    public float getHighlightLineWidth() { return highlightLineWidth; }

    /**
     * The width is stored as given in this stub; MPAndroidChart converts it from dp to pixels.
     */
    public void setHighlightLineWidth(float width) { this.highlightLineWidth = width; }

    @Override
    public int getHighLightColor() { return highLightColor; }

    public void setHighLightColor(int color) { this.highLightColor = color; }

    /**
     * This stub always returns false because it cannot set a dash; MPAndroidChart returns true
     * once a dash effect is enabled.
     */
    @Override
    public boolean isDashedLineEnabled() { return false; }

    @Override
    public boolean isDrawFilledEnabled() { return drawFilled; }

    public void setDrawFilled(boolean filled) { this.drawFilled = filled; }

    @Override
    public boolean isDrawCirclesEnabled() { return drawCircles; }

    public void setDrawCircles(boolean enabled) { this.drawCircles = enabled; }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) { this.drawHorizontalHighlight = enabled; }

    public void setDrawVerticalHighlightIndicator(boolean enabled) { this.drawVerticalHighlight = enabled; }

    @Override
    public boolean isHorizontalHighlightIndicatorEnabled() { return drawHorizontalHighlight; }

    @Override
    public boolean isVerticalHighlightIndicatorEnabled() { return drawVerticalHighlight; }

    @Override
    public Drawable getFillDrawable() { return fillDrawable; }

    public void setFillDrawable(Drawable drawable) { this.fillDrawable = drawable; }

    @Override
    public IFillFormatter getFillFormatter() { return fillFormatter; }

    /**
     * Null is stored as null here, and the default is also null; MPAndroidChart puts its default
     * fill formatter in place of null.
     */
    public void setFillFormatter(IFillFormatter formatter) { this.fillFormatter = formatter; }
}
