/*
 * Wraps a single int of connection type flags with a getter and a toString.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

/**
 * Bit flag values describing a route connection type.
 */
@Keep
public final class RouteConnectionType {

    /**
     * Besides TYPE_NONE, each constant is one distinct bit, so several can be combined in type;
     * for example TYPE_TOPO | TYPE_OSM is 4 + 32 = 36.
     */
    @Keep
    public static final int TYPE_NONE = 0;
    @Keep
    public static final int TYPE_UNKNOWN = 2;
    @Keep
    public static final int TYPE_TOPO = 4;
    @Keep
    public static final int TYPE_DAE = 16;
    @Keep
    public static final int TYPE_HERE = 64;
    @Keep
    public static final int TYPE_OSM = 32;

    @Keep
    public static final int TYPE_GIHT = 128;

    @Keep
    public static final int TYPE_NAV = 256;
    public final int type;

    public RouteConnectionType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public String toString() {
        return "RouteConnectionType{type=" + this.type + "}";
    }
}
