package com.garmin.nativemapengine;

import androidx.annotation.Keep;

/**
 * A colour given by its red, green, blue and alpha parts, each from 0 to 255.
 */
@Keep
public final class Color {

    public final int r;
    public final int g;
    public final int b;
    public final int a;

    public Color(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }

    public int getA() {
        return a;
    }

    @Override
    public String toString() {
        return "Color{r=" + r + ",g=" + g + ",b=" + b + ",a=" + a + "}";
    }
}
