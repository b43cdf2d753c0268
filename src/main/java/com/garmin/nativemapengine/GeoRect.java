/*
 * Immutable geographic rectangle from north-west and south-east GeoPoint corners. It serves as the
 * query box for getLinesIntersectingRect.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

@Keep
public final class GeoRect {

    public final GeoPoint nw;
    public final GeoPoint se;

    public GeoRect(GeoPoint nw, GeoPoint se) {
        this.nw = nw;
        this.se = se;
    }

    public GeoPoint getNw() {
        return nw;
    }

    public GeoPoint getSe() {
        return se;
    }

    @Override
    public String toString() {
        return "GeoRect{nw=" + nw + ",se=" + se + "}";
    }
}
