/*
 * Immutable carrier for a route-for-points outcome: a status, a list of points and a message,
 * stored as given and exposed through public fields and getters.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public final class RouteForPointsResult {
    public final String message;
    public final ArrayList<GeoPoint> points;
    public final RouteForPointsStatus status;

    public RouteForPointsResult(RouteForPointsStatus status, ArrayList<GeoPoint> points, String message) {
        this.status = status;
        this.points = points;
        this.message = message;
    }

    public RouteForPointsStatus getStatus() {
        return this.status;
    }

    /**
     * Returns the stored list itself, so changes made through it are visible to every holder of
     * this result.
     */
    public ArrayList<GeoPoint> getPoints() {
        return this.points;
    }

    public String getMessage() {
        return this.message;
    }

    public String toString() {
        return "RouteForPointsResult{status=" + this.status + ",points=" + this.points + ",message=" + this.message + "}";
    }
}
