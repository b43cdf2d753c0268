/*
 * Elevation lookup whose work is done in native code. The static native create returns an
 * instance, and CppProxy forwards each call with its native handle to a matching JNI method.
 * Callers can load files by path, clear caches and query elevation for one GeoPoint or a list of
 * them under a MapRegulatoryRegime. The proxy releases its native object once, on destroy or
 * finalization.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class ElevationLookup {
    /**
     * The return type is a boxed Double, not a double, so the result can be null. Callers should
     * check it before unboxing to avoid a NullPointerException.
     */
    public abstract Double elevationMetersAtPoint(GeoPoint geoPoint, MapRegulatoryRegime regime);

    public abstract ArrayList<Double> elevationMetersAtPoints(ArrayList<GeoPoint> geoPoint, MapRegulatoryRegime regime);

    public abstract void loadFiles(ArrayList<String> paths);

    public abstract void clearCaches();

    public static native ElevationLookup create();

    @Keep
    public static final class CppProxy extends ElevationLookup
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused, so every constructed proxy passes a non-zero reference to
            // its native methods.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet returns the previous flag value atomically, so repeated or concurrent
            // calls and the later finalize call trigger nativeDestroy only once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public Double elevationMetersAtPoint(GeoPoint geoPoint, MapRegulatoryRegime regime)
        {
            return native_elevationMetersAtPoint(this.nativeRef, geoPoint, regime);
        }
        private native Double native_elevationMetersAtPoint(long _nativeRef, GeoPoint geoPoint, MapRegulatoryRegime regime);

        @Override
        public ArrayList<Double> elevationMetersAtPoints(ArrayList<GeoPoint> geoPoint, MapRegulatoryRegime regime)
        {
            return native_elevationMetersAtPoints(this.nativeRef, geoPoint, regime);
        }
        private native ArrayList<Double> native_elevationMetersAtPoints(long _nativeRef, ArrayList<GeoPoint> geoPoint, MapRegulatoryRegime regime);

        @Override
        public void loadFiles(ArrayList<String> paths)
        {
            native_loadFiles(this.nativeRef, paths);
        }
        private native void native_loadFiles(long _nativeRef, ArrayList<String> paths);

        @Override
        public void clearCaches()
        {
            native_clearCaches(this.nativeRef);
        }
        private native void native_clearCaches(long _nativeRef);
    }
}
