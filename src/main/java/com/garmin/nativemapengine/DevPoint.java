/*
 * Immutable pair of integer screen coordinates; @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

/**
 * A point on the device screen, in whole pixels.
 */
@Keep
public final class DevPoint {

    public final int x;
    public final int y;

    public DevPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Prints, for example, DevPoint{x=3,y=4}.
     */
    @Override
    public String toString() {
        return "DevPoint{x=" + x + ",y=" + y + "}";
    }
}
