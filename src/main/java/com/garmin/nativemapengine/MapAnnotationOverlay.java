package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An overlay of annotation symbols drawn from texture atlases, keyed by MapAnnotationKey.
 */
@Keep
public abstract class MapAnnotationOverlay {
    public abstract void addAtlas(GlTextureLoadingDataReader atlas, GlTextureLoadingDataReader atlasDescription);

    public abstract GlMapAnnotationSize getSymbolSize(String symbolName);

    public abstract void setHidden(boolean hidden);

    public abstract void addAnnotation(MapAnnotation annotation, MapAnnotationKey key);

    public abstract void updateAnnotation(MapAnnotation annotation, MapAnnotationKey key);

    public abstract void removeAnnotation(MapAnnotationKey key);

    public abstract void RemoveAll();

    public static native MapAnnotationOverlay create(int depth, float scale);

    @Keep
    public static final class CppProxy extends MapAnnotationOverlay {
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
        public void addAtlas(GlTextureLoadingDataReader atlas, GlTextureLoadingDataReader atlasDescription) {
            native_addAtlas(this.nativeRef, atlas, atlasDescription);
        }
        private native void native_addAtlas(long _nativeRef, GlTextureLoadingDataReader atlas, GlTextureLoadingDataReader atlasDescription);

        @Override
        public GlMapAnnotationSize getSymbolSize(String symbolName) {
            return native_getSymbolSize(this.nativeRef, symbolName);
        }
        private native GlMapAnnotationSize native_getSymbolSize(long _nativeRef, String symbolName);

        @Override
        public void setHidden(boolean hidden) {
            native_setHidden(this.nativeRef, hidden);
        }
        private native void native_setHidden(long _nativeRef, boolean hidden);

        @Override
        public void addAnnotation(MapAnnotation annotation, MapAnnotationKey key) {
            native_addAnnotation(this.nativeRef, annotation, key);
        }
        private native void native_addAnnotation(long _nativeRef, MapAnnotation annotation, MapAnnotationKey key);

        @Override
        public void updateAnnotation(MapAnnotation annotation, MapAnnotationKey key) {
            native_updateAnnotation(this.nativeRef, annotation, key);
        }
        private native void native_updateAnnotation(long _nativeRef, MapAnnotation annotation, MapAnnotationKey key);

        @Override
        public void removeAnnotation(MapAnnotationKey key) {
            native_removeAnnotation(this.nativeRef, key);
        }
        private native void native_removeAnnotation(long _nativeRef, MapAnnotationKey key);

        @Override
        public void RemoveAll() {
            native_RemoveAll(this.nativeRef);
        }
        private native void native_RemoveAll(long _nativeRef);
    }
}
