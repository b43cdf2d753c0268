// Stand-in for the MPAndroidChart chart library (not served by Maven Central): what a line renderer and a
// fill formatter read from the chart. Own code written from the app's callers.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Transformer;

public interface LineDataProvider {
    LineData getLineData();

    float getYChartMin();

    float getYChartMax();

    float getXChartMin();

    float getXChartMax();

    float getLowestVisibleX();

    float getHighestVisibleX();

    Transformer getTransformer(YAxis.AxisDependency axis);
}
