// Stand-in for the MPAndroidChart chart library (not served by Maven Central): unit conversion for chart
// sizes. Own code written from the app's callers.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public final class Utils {
    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
