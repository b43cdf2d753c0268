package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An overlay of asset labels, keyed by the asset id.
 */
@Keep
public abstract class MapAssetLabelsOverlay {
    public abstract void insert(long id, MapAssetLabels labels);

    public abstract void remove(long id);

    public abstract void removeAll();

    public static native MapAssetLabelsOverlay create(int depth);

    @Keep
    public static final class CppProxy extends MapAssetLabelsOverlay {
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
        public void insert(long id, MapAssetLabels labels) {
            native_insert(this.nativeRef, id, labels);
        }
        private native void native_insert(long _nativeRef, long id, MapAssetLabels labels);

        @Override
        public void remove(long id) {
            native_remove(this.nativeRef, id);
        }
        private native void native_remove(long _nativeRef, long id);

        @Override
        public void removeAll() {
            native_removeAll(this.nativeRef);
        }
        private native void native_removeAll(long _nativeRef);
    }
}
