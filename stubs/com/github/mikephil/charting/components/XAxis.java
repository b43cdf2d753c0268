// Stand-in for the MPAndroidChart chart library (not served by Maven Central): the horizontal axis. Own code
// written from the app's callers.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /** Where the labels are drawn. */
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private boolean avoidFirstLastClipping;
    private XAxisPosition position = XAxisPosition.TOP;

    public XAxis() {
        mYOffset = 4f;
    }

    public void setAvoidFirstLastClipping(boolean enabled) { avoidFirstLastClipping = enabled; }

    public boolean isAvoidFirstLastClippingEnabled() { return avoidFirstLastClipping; }

    public XAxisPosition getPosition() { return position; }

    public void setPosition(XAxisPosition position) { this.position = position; }
}
