// Stand-in for the MPAndroidChart chart library (not served by Maven Central): the data sets a line chart
// shows, with their combined bounds. Own code written from the app's callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData() {
        this.dataSets = new ArrayList<>();
    }

    public LineData(List<? extends ILineDataSet> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    public List<ILineDataSet> getDataSets() { return dataSets; }

    public int getDataSetCount() { return dataSets.size(); }

    public ILineDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    /**
     * A null set is added here as is, and later loops then fail on it; MPAndroidChart ignores a
     * null set.
     */
    public void addDataSet(ILineDataSet set) { dataSets.add(set); }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : dataSets) count += set.getEntryCount();
        return count;
    }

    /** The entry a highlight points at: in its data set, the one at its x nearest its y. */
    public Entry getEntryForHighlight(Highlight highlight) {
        ILineDataSet set = getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) return null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == highlight.getX() && (Float.isNaN(highlight.getY()) || e.getY() == highlight.getY())) {
                return e;
            }
        }
        return set.getEntryForXValue(highlight.getX(), highlight.getY(), DataSet.Rounding.CLOSEST);
    }

    public float getXMin() {
        float v = Float.MAX_VALUE;
        for (ILineDataSet s : dataSets) if (s.getEntryCount() > 0) v = Math.min(v, s.getXMin());
        return v;
    }

    public float getXMax() {
        float v = -Float.MAX_VALUE;
        for (ILineDataSet s : dataSets) if (s.getEntryCount() > 0) v = Math.max(v, s.getXMax());
        return v;
    }

    /**
     * With no non-empty set on this axis, this stub returns Float.MAX_VALUE here and
     * -Float.MAX_VALUE from getYMax; MPAndroidChart instead falls back to the other axis's bound.
     */
    public float getYMin(YAxis.AxisDependency axis) {
        float v = Float.MAX_VALUE;
        for (ILineDataSet s : dataSets) if (s.getEntryCount() > 0 && s.getAxisDependency() == axis) v = Math.min(v, s.getYMin());
        return v;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        float v = -Float.MAX_VALUE;
        for (ILineDataSet s : dataSets) if (s.getEntryCount() > 0 && s.getAxisDependency() == axis) v = Math.max(v, s.getYMax());
        return v;
    }
}
