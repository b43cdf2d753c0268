/*
 * Declares routing operations: loading map files, routing through a list of points, snapping a
 * single point, and cancelling a request. A CppProxy implements each operation by forwarding it to
 * a native method together with its stored handle. Instances come from the static native create,
 * and the proxy uses the same zero-handle check and once-only native release as the map renderer's
 * proxy.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** Responsible for routing and snapping-to-road operations. */
@Keep
public abstract class RouteEngine {

    public abstract void cancelRouteRequest();

    /**
     * The abstract declaration names the float resultDistance while the proxy names it
     * snapRadiusMeters; it is the same value, passed unchanged to native code.
     */
    public abstract ClosestSnapPointResult closestSnapPointFor(GeoPoint geoPoint, float resultDistance);

    public abstract LoadMapsStatus loadMaps(ArrayList<String> mapFiles, RouteConnectionType connectionOptions);

    public abstract RouteForPointsResult routeForPoints(ArrayList<GeoPoint> pathPoints, float snapRadiusMeters);

    public static native RouteEngine create();

    @Keep
    public static final class CppProxy extends RouteEngine {
        /**
         * Guards nativeDestroy so the native engine is released at most once across destroy and
         * finalize.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private native void native_cancelRouteRequest(long nativeRef);

        private native ClosestSnapPointResult native_closestSnapPointFor(long nativeRef, GeoPoint geoPoint, float snapRadiusMeters);

        private native LoadMapsStatus native_loadMaps(long nativeRef, ArrayList<String> arrayList, RouteConnectionType routeConnectionType);

        private native RouteForPointsResult native_routeForPoints(long nativeRef, ArrayList<GeoPoint> arrayList, float snapRadiusMeters);

        private native void nativeDestroy(long nativeRef);

        public void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        /**
         * Rejects a zero handle with a RuntimeException, so every native_ call gets a nonzero
         * reference.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public void destroy() {
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        /**
         * The file name list and connection options are handed to native code as they are; no
         * copying or validation happens in Java.
         */
        public LoadMapsStatus loadMaps(ArrayList<String> routeMapFileNames, RouteConnectionType connectionOptions) {
            return native_loadMaps(this.nativeRef, routeMapFileNames, connectionOptions);
        }

        public RouteForPointsResult routeForPoints(ArrayList<GeoPoint> pathPoints, float snapRadiusMeters) {
            return native_routeForPoints(this.nativeRef, pathPoints, snapRadiusMeters);
        }

        public ClosestSnapPointResult closestSnapPointFor(GeoPoint geoPoint, float snapRadiusMeters) {
            return native_closestSnapPointFor(this.nativeRef, geoPoint, snapRadiusMeters);
        }

        public void cancelRouteRequest() {
            native_cancelRouteRequest(this.nativeRef);
        }
    }
}
