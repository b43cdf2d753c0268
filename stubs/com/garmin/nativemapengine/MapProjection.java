package com.garmin.nativemapengine;

import androidx.annotation.Keep;

/**
 * Stand-in for the native map engine library (libmapengine), which is not here: a map projection that keeps its
 * centre, scale, rotation and display bounds, and maps between degrees and device pixels with plain Web Mercator
 * math (scale is metres per pixel at the centre's latitude).
 */
@Keep
public abstract class MapProjection {
    public abstract void setDisplayBounds(DevRect displayBounds);

    public static MapProjection create(GeoPoint center, double scale, double rotation) {
        return new StandIn(center, scale, rotation);
    }

    static final class StandIn extends MapProjection {
        private static final double EARTH_RADIUS_M = 6378137.0;

        final GeoPoint center;
        final double scale;
        final double rotation;
        DevRect displayBounds = new DevRect(new DevPoint(0, 0), new DevPoint(0, 0));

        StandIn(GeoPoint center, double scale, double rotation) {
            this.center = center;
            this.scale = scale;
            this.rotation = rotation;
        }

        @Override
        public void setDisplayBounds(DevRect displayBounds) {
            this.displayBounds = displayBounds;
        }

        int width() {
            return displayBounds.se.x - displayBounds.nw.x;
        }

        int height() {
            return displayBounds.se.y - displayBounds.nw.y;
        }

        /** Web Mercator metres of a point: x east, y north. */
        private static double[] mercator(GeoPoint point) {
            double lat = Math.max(-85.05112878, Math.min(85.05112878, point.lat));
            double x = EARTH_RADIUS_M * Math.toRadians(point.lon);
            double y = EARTH_RADIUS_M * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
            return new double[]{x, y};
        }

        /** Mercator metres per device pixel: the ground scale stretched by 1/cos(latitude). */
        private double mercatorMetersPerPixel() {
            double cos = Math.cos(Math.toRadians(center.lat));
            return scale / (cos <= 0 ? 1e-9 : cos);
        }

        DevPoint toDevPoint(GeoPoint point) {
            double[] p = mercator(point);
            double[] c = mercator(center);
            double dx = (p[0] - c[0]) / mercatorMetersPerPixel();
            double dy = (c[1] - p[1]) / mercatorMetersPerPixel();
            double r = Math.toRadians(rotation);
            double rx = dx * Math.cos(r) - dy * Math.sin(r);
            double ry = dx * Math.sin(r) + dy * Math.cos(r);
            return new DevPoint((int) Math.round(displayBounds.nw.x + width() / 2.0 + rx),
                    (int) Math.round(displayBounds.nw.y + height() / 2.0 + ry));
        }

        GeoPoint toGeoPoint(DevPoint point) {
            double rx = point.x - (displayBounds.nw.x + width() / 2.0);
            double ry = point.y - (displayBounds.nw.y + height() / 2.0);
            double r = Math.toRadians(-rotation);
            double dx = rx * Math.cos(r) - ry * Math.sin(r);
            double dy = rx * Math.sin(r) + ry * Math.cos(r);
            double[] c = mercator(center);
            double x = c[0] + dx * mercatorMetersPerPixel();
            double y = c[1] - dy * mercatorMetersPerPixel();
            double lon = Math.toDegrees(x / EARTH_RADIUS_M);
            double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS_M)) - Math.PI / 2);
            return new GeoPoint(lat, lon);
        }
    }
}
