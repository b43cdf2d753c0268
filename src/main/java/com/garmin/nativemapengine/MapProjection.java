package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The view of the map to draw: centre, scale (metres per pixel), rotation (degrees) and the screen rectangle.
 */
@Keep
public abstract class MapProjection {
    public abstract void setDisplayBounds(DevRect displayBounds);

    public static native MapProjection create(GeoPoint center, double scale, double rotation);

    @Keep
    public static final class CppProxy extends MapProjection {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        @Override
        public void finalize() throws java.lang.Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public void setDisplayBounds(DevRect displayBounds) {
            native_setDisplayBounds(this.nativeRef, displayBounds);
        }
        private native void native_setDisplayBounds(long _nativeRef, DevRect displayBounds);
    }
}
