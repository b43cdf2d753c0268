/*
 * Immutable pair of a GlLineAttributes style and a GLLineAttributeRange. Lists of these are what
 * GlLineOverlayDataSource.setLineSegmentAttributes accepts for one line and break id.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

@Keep
public final class GLLineAttributeSetItem {

    public final GlLineAttributes attributes;
    public final GLLineAttributeRange range;

    public GLLineAttributeSetItem(GlLineAttributes attributes, GLLineAttributeRange range) {
        this.attributes = attributes;
        this.range = range;
    }

    public GlLineAttributes getAttributes() {
        return attributes;
    }

    public GLLineAttributeRange getRange() {
        return range;
    }

    @Override
    public String toString() {
        return "GLLineAttributeSetItem{attributes=" + attributes + ",range=" + range + "}";
    }
}
