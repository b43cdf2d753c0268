/*
 * Immutable description of one map symbol: a GeoPoint, a float rotation, an axis-alignment flag,
 * an int depth and a symbol name. The constructor stores each argument as given, so a null point
 * or symbolName reaches the getters and prints as null in toString.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

@Keep
public final class MapAnnotation {

    public final GeoPoint point;
    public final float rotation;
    public final boolean isAxisAligned;
    public final int depth;
    public final String symbolName;

    public MapAnnotation(GeoPoint point, float rotation, boolean isAxisAligned, int depth, String symbolName) {
        this.point = point;
        this.rotation = rotation;
        this.isAxisAligned = isAxisAligned;
        this.depth = depth;
        this.symbolName = symbolName;
    }

    public int getDepth() {
        return depth;
    }

    public boolean getIsAxisAligned() {
        return isAxisAligned;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public float getRotation() {
        return rotation;
    }

    public String getSymbolName() {
        return symbolName;
    }

    @Override
    public String toString() {
        return "MapAnnotation{point=" + point + ",rotation=" + rotation + ",isAxisAligned=" + isAxisAligned + ",depth=" + depth + ",symbolName=" + symbolName + "}";
    }
}
