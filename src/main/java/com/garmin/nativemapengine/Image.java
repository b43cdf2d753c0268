/*
 * Immutable holder of a list of lists of Color. The outer list is kept by reference, so later
 * changes to it show through getData and toString.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public final class Image {

    public final ArrayList<ArrayList<Color>> data;

    public Image(ArrayList<ArrayList<Color>> data) {
        this.data = data;
    }

    public ArrayList<ArrayList<Color>> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Image{data=" + data + "}";
    }
}
