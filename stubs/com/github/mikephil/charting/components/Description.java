// Stand-in for the MPAndroidChart chart library (not served by Maven Central): the chart's description text.
// Own code written from the app's callers.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }
}
