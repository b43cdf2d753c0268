package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the native map engine library's route engine (libmapengine), which is not here: it keeps the map
 * files it is given and routes along the points as given (straight legs), snapping a point to itself, since it
 * has no road data.
 */
@Keep
public abstract class RouteEngine {
    public abstract void cancelRouteRequest();

    public abstract ClosestSnapPointResult closestSnapPointFor(GeoPoint geoPoint, float resultDistance);

    public abstract LoadMapsStatus loadMaps(ArrayList<String> mapFiles, RouteConnectionType connectionOptions);

    public abstract RouteForPointsResult routeForPoints(ArrayList<GeoPoint> pathPoints, float snapRadiusMeters);

    public static RouteEngine create() {
        return new StandIn();
    }

    private static final class StandIn extends RouteEngine {
        private final ArrayList<String> mapFiles = new ArrayList<>();
        private RouteConnectionType connectionOptions = new RouteConnectionType(RouteConnectionType.TYPE_NONE);

        @Override
        public void cancelRouteRequest() {
        }

        @Override
        public ClosestSnapPointResult closestSnapPointFor(GeoPoint geoPoint, float resultDistance) {
            if (geoPoint == null) {
                return new ClosestSnapPointResult(ClosestSnapPointStatus.INVALID_ARGUMENT, null);
            }
            return new ClosestSnapPointResult(ClosestSnapPointStatus.SUCCESS, geoPoint);
        }

        @Override
        public synchronized LoadMapsStatus loadMaps(ArrayList<String> mapFiles, RouteConnectionType connectionOptions) {
            if (mapFiles == null || mapFiles.isEmpty()) {
                this.mapFiles.clear();
                return LoadMapsStatus.EMPTY_PATHS;
            }
            for (String path : mapFiles) {
                if (path == null || !new File(path).exists()) {
                    return LoadMapsStatus.INVALID_ARGUMENT;
                }
            }
            this.mapFiles.clear();
            this.mapFiles.addAll(mapFiles);
            this.connectionOptions = connectionOptions;
            return LoadMapsStatus.SUCCESS;
        }

        @Override
        public RouteForPointsResult routeForPoints(ArrayList<GeoPoint> pathPoints, float snapRadiusMeters) {
            if (pathPoints == null || pathPoints.size() < 2) {
                return new RouteForPointsResult(RouteForPointsStatus.INVALID_INPUT_SIZE, new ArrayList<>(), "at least two points are needed");
            }
            return new RouteForPointsResult(RouteForPointsStatus.SUCCESS, new ArrayList<>(pathPoints), "");
        }
    }
}
