/*
 * Immutable holder pairing an asset's current and previous positions with its two lines of label
 * text. The fields and getters return the same references, and @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

/**
 * The labels drawn for an asset: its current and previous points and two lines of text.
 */
@Keep
public final class MapAssetLabels {

    public final GeoPoint currentPoint;
    public final GeoPoint previousPoint;
    public final String primaryText;
    public final String secondaryText;

    /**
     * Stores the arguments as given without checks, so a null point or text is kept and printed as
     * null.
     */
    public MapAssetLabels(GeoPoint currentPoint, GeoPoint previousPoint, String primaryText, String secondaryText) {
        this.currentPoint = currentPoint;
        this.previousPoint = previousPoint;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public GeoPoint getCurrentPoint() {
        return currentPoint;
    }

    public GeoPoint getPreviousPoint() {
        return previousPoint;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    /**
     * Nests each GeoPoint's own toString, for example currentPoint=GeoPoint{lat=1.0,lon=2.0}.
     */
    @Override
    public String toString() {
        return "MapAssetLabels{currentPoint=" + currentPoint + ",previousPoint=" + previousPoint + ",primaryText=" + primaryText + ",secondaryText=" + secondaryText + "}";
    }
}
