/*
 * Immutable pair of a snap-point status and a GeoPoint. The constructor checks neither value, so
 * callers should read status before relying on optionalPoint.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

@Keep
public final class ClosestSnapPointResult {

    public final ClosestSnapPointStatus status;
    public final GeoPoint optionalPoint;

    public ClosestSnapPointResult(ClosestSnapPointStatus status, GeoPoint optionalPoint) {
        this.status = status;
        this.optionalPoint = optionalPoint;
    }

    public GeoPoint getOptionalPoint() {
        return optionalPoint;
    }

    public ClosestSnapPointStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "ClosestSnapPointResult{status=" + status + ",optionalPoint=" + optionalPoint + "}";
    }
}
