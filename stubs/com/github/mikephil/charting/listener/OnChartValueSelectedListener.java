// Stand-in for the MPAndroidChart chart library (not served by Maven Central): told when a point is
// highlighted or the highlight is cleared. Own code written from the app's callers.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
