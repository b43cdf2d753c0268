// Stand-in for the MPAndroidChart chart library (not served by Maven Central): a line chart's data set as
// the chart and its renderer see it. Own code written from the app's callers.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;

public interface ILineDataSet extends ILineScatterCandleRadarDataSet<Entry> {
    LineDataSet.Mode getMode();

    float getLineWidth();

    boolean isDashedLineEnabled();

    boolean isDrawFilledEnabled();

    boolean isDrawCirclesEnabled();

    Drawable getFillDrawable();

    IFillFormatter getFillFormatter();
}
