package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * Stand-in for the native map engine library's elevation lookup (libmapengine), which is not here: it keeps the
 * elevation files it is given but reads no elevation data, so every point has no elevation (null).
 */
@Keep
public abstract class ElevationLookup {
    public abstract Double elevationMetersAtPoint(GeoPoint geoPoint, MapRegulatoryRegime regime);

    public abstract ArrayList<Double> elevationMetersAtPoints(ArrayList<GeoPoint> geoPoint, MapRegulatoryRegime regime);

    public abstract void loadFiles(ArrayList<String> paths);

    public abstract void clearCaches();

    public static ElevationLookup create() {
        return new StandIn();
    }

    private static final class StandIn extends ElevationLookup {
        private final ArrayList<String> paths = new ArrayList<>();

        @Override
        public Double elevationMetersAtPoint(GeoPoint geoPoint, MapRegulatoryRegime regime) {
            return null;
        }

        @Override
        public ArrayList<Double> elevationMetersAtPoints(ArrayList<GeoPoint> geoPoint, MapRegulatoryRegime regime) {
            ArrayList<Double> result = new ArrayList<>();
            for (int i = 0; i < geoPoint.size(); i++) {
                result.add(elevationMetersAtPoint(geoPoint.get(i), regime));
            }
            return result;
        }

        @Override
        public synchronized void loadFiles(ArrayList<String> paths) {
            this.paths.clear();
            this.paths.addAll(paths);
        }

        @Override
        public void clearCaches() {
        }
    }
}
