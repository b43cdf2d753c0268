/*
 * Immutable rectangle given by north-west and south-east DevPoint corners, stored as passed with
 * no check on how the corners are ordered.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

@Keep
public final class DevRect {

    public final DevPoint nw;
    public final DevPoint se;

    public DevRect(DevPoint nw, DevPoint se) {
        this.nw = nw;
        this.se = se;
    }

    public DevPoint getNw() {
        return nw;
    }

    public DevPoint getSe() {
        return se;
    }

    @Override
    public String toString() {
        return "DevRect{nw=" + nw + ",se=" + se + "}";
    }
}
