// Stand-in for the MPAndroidChart chart library (not served by Maven Central): the chart's legend; this
// plain renderer draws none, it only keeps the setting. Own code written from the app's callers.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
