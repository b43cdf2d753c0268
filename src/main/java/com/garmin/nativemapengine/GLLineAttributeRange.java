package com.garmin.nativemapengine;

import androidx.annotation.Keep;

/**
 * The points of a line segment that a set of attributes covers, from start to end.
 */
@Keep
public final class GLLineAttributeRange {

    public final int start;
    public final int end;

    public GLLineAttributeRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return "GLLineAttributeRange{start=" + start + ",end=" + end + "}";
    }
}
