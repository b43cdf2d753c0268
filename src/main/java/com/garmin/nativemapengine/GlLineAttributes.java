/*
 * Immutable line style with float widths for the line and its border and an int color for each,
 * stored without range checks. toString prints colors as signed decimal ints, so a color with its
 * top bit set shows as a negative number.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

@Keep
public final class GlLineAttributes {

    public final float width;
    public final float borderWidth;
    public final int color;
    public final int borderColor;

    public GlLineAttributes(float width, float borderWidth, int color, int borderColor) {
        this.width = width;
        this.borderWidth = borderWidth;
        this.color = color;
        this.borderColor = borderColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "GlLineAttributes{width=" + width + ",borderWidth=" + borderWidth + ",color=" + color + ",borderColor=" + borderColor + "}";
    }
}
