/*
 * Immutable width and height of an annotation in float pixels; @Keep stops code shrinking from
 * removing or renaming it.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

/**
 * The size of an annotation symbol in pixels.
 */
@Keep
public final class GlMapAnnotationSize {

    public final float width;
    public final float height;

    public GlMapAnnotationSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Floats print in Java's default form, so a width of 12 shows as width=12.0.
     */
    @Override
    public String toString() {
        return "GlMapAnnotationSize{width=" + width + ",height=" + height + "}";
    }
}
