/*
 * Each line's points are stored under its identifier. appendPoints adds points to a line and
 * leaves its breaks as they are, while setPointsForLine copies in new points and breaks and
 * replaces both. Attributes and visible ranges are stored under a "lineId:breakId" string, and
 * getLinesIntersectingRect never reads them. getLinesIntersectingRect clips each pair of
 * neighbouring points that no break separates against the rectangle. A point with a break or the
 * line's end after it is tested alone, and a line is reported at its first hit. Every method that
 * touches the maps is synchronized on the instance.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native map engine library's line data source (libmapengine), which is not here: it keeps each
 * line's points, its breaks, and the attributes and visible range of each segment, and finds the lines that cross
 * a rectangle (longitude as x, latitude as y; a break splits a line into segments that are not joined).
 */
@Keep
public abstract class GlLineOverlayDataSource {
    public abstract void appendPoints(ArrayList<GeoPoint> points, int identifier);

    public abstract void setPointsForLine(ArrayList<GeoPoint> points, ArrayList<Integer> breaks, int identifier);

    public abstract void setLineSegmentAttributes(int lineId, int breakId, ArrayList<GLLineAttributeSetItem> attributes);

    public abstract void setLineSegmentVisibleRange(int lineId, int breakId, int fromPoint, int toPoint);

    public abstract HashSet<Integer> getLinesIntersectingRect(GeoRect rect);

    public static GlLineOverlayDataSource create() {
        return new StandIn();
    }

    private static final class StandIn extends GlLineOverlayDataSource {
        private final Map<Integer, List<GeoPoint>> points = new HashMap<>();
        private final Map<Integer, List<Integer>> breaks = new HashMap<>();
        private final Map<String, List<GLLineAttributeSetItem>> attributes = new HashMap<>();
        private final Map<String, int[]> visibleRanges = new HashMap<>();

        @Override
        public synchronized void appendPoints(ArrayList<GeoPoint> newPoints, int identifier) {
            points.computeIfAbsent(identifier, id -> new ArrayList<>()).addAll(newPoints);
        }

        @Override
        public synchronized void setPointsForLine(ArrayList<GeoPoint> newPoints, ArrayList<Integer> newBreaks, int identifier) {
            points.put(identifier, new ArrayList<>(newPoints));
            breaks.put(identifier, newBreaks == null ? new ArrayList<>() : new ArrayList<>(newBreaks));
        }

        @Override
        public synchronized void setLineSegmentAttributes(int lineId, int breakId, ArrayList<GLLineAttributeSetItem> items) {
            attributes.put(lineId + ":" + breakId, new ArrayList<>(items));
        }

        @Override
        public synchronized void setLineSegmentVisibleRange(int lineId, int breakId, int fromPoint, int toPoint) {
            visibleRanges.put(lineId + ":" + breakId, new int[]{fromPoint, toPoint});
        }

        @Override
        public synchronized HashSet<Integer> getLinesIntersectingRect(GeoRect rect) {
            double minX = Math.min(rect.nw.lon, rect.se.lon);
            double maxX = Math.max(rect.nw.lon, rect.se.lon);
            double minY = Math.min(rect.nw.lat, rect.se.lat);
            double maxY = Math.max(rect.nw.lat, rect.se.lat);
            HashSet<Integer> result = new HashSet<>();
            for (Map.Entry<Integer, List<GeoPoint>> line : points.entrySet()) {
                List<GeoPoint> linePoints = line.getValue();
                List<Integer> lineBreaks = breaks.getOrDefault(line.getKey(), new ArrayList<>());
                for (int i = 0; i < linePoints.size(); i++) {
                    GeoPoint a = linePoints.get(i);
                    boolean hit;
                    if (i + 1 < linePoints.size() && !lineBreaks.contains(i + 1)) {
                        GeoPoint b = linePoints.get(i + 1);
                        hit = segmentCrosses(a.lon, a.lat, b.lon, b.lat, minX, minY, maxX, maxY);
                    } else {
                        hit = a.lon >= minX && a.lon <= maxX && a.lat >= minY && a.lat <= maxY;
                    }
                    if (hit) {
                        result.add(line.getKey());
                        break;
                    }
                }
            }
            return result;
        }

        /** Liang-Barsky clipping: true when any part of the segment lies in the rectangle. */
        private static boolean segmentCrosses(double x0, double y0, double x1, double y1,
                                              double minX, double minY, double maxX, double maxY) {
            double dx = x1 - x0;
            double dy = y1 - y0;
            double[] p = {-dx, dx, -dy, dy};
            double[] q = {x0 - minX, maxX - x0, y0 - minY, maxY - y0};
            double t0 = 0;
            double t1 = 1;
            for (int i = 0; i < 4; i++) {
                if (p[i] == 0) {
                    if (q[i] < 0) {
                        return false;
                    }
                } else {
                    double t = q[i] / p[i];
                    if (p[i] < 0) {
                        t0 = Math.max(t0, t);
                    } else {
                        t1 = Math.min(t1, t);
                    }
                    if (t0 > t1) {
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
