/*
 * Immutable description of one overlay line: an int id, float widths and int colors for the line
 * and its border, and an int depth. Values are stored unchecked and exposed both as public final
 * fields and as getters.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

@Keep
public final class GlLineOverlayLineInfo {

    /**
     * lineID is an int, the same type as the line identifiers GlLineOverlayDataSource takes and
     * the elements of the set getLinesIntersectingRect returns.
     */
    public final int lineID;
    public final float width;
    public final float borderWidth;
    public final int color;
    public final int borderColor;
    public final int depth;

    public GlLineOverlayLineInfo(int lineID, float width, float borderWidth, int color, int borderColor, int depth) {
        this.lineID = lineID;
        this.width = width;
        this.borderWidth = borderWidth;
        this.color = color;
        this.borderColor = borderColor;
        this.depth = depth;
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

    public int getDepth() {
        return depth;
    }

    public int getLineID() {
        return lineID;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // Colors are concatenated as signed ints, so a value with its top bit set prints as
        // negative.
        return "GlLineOverlayLineInfo{lineID=" + lineID + ",width=" + width + ",borderWidth=" + borderWidth + ",color=" + color + ",borderColor=" + borderColor + ",depth=" + depth + "}";
    }
}
