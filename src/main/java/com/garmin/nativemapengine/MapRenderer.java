/*
 * Declares the map rendering interface and a proxy that backs it with a native object. A renderer
 * comes from the static native create, which takes the engine and two flags. Each method on the
 * returned CppProxy forwards its arguments unchanged to a matching native_ method, along with the
 * stored native handle, so every call reaches the same native object until destroy releases it.
 * Overlays, unit system, hybrid setting, tile cache and redraw callback are not stored in Java;
 * the proxy holds only the handle and a destroyed flag.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import app.map.MapFrame;

import java.util.concurrent.atomic.AtomicBoolean;

/** Class responsible to render the assembled map image on the screen. */
@Keep
public abstract class MapRenderer {

    /**
     * The three add methods share one shape: each passes its overlay to the native renderer and
     * returns the native boolean result unchanged.
     */
    public abstract boolean addAnnotationOverlay(MapAnnotationOverlay overlay);

    public abstract boolean addAssetLabelsOverlay(MapAssetLabelsOverlay overlay);

    public abstract boolean addLineOverlay(MapLineOverlay overlay);

    public abstract boolean getHybridMapsEnabled();

    public abstract MapFrame getRenderedMapImage();

    public abstract GeoUnitSystem getUnitSystem();

    public abstract void initGraphicsContext();

    public abstract void preload(MapProjection mapProjection);

    public abstract void purgeTileCache();

    /**
     * render and renderCompletion both take the projection to draw and return the native int
     * result without any interpretation in Java.
     */
    public abstract int render(MapProjection mapProjection);

    public abstract int renderCompletion(MapProjection mapProjection);

    public abstract void setHybridMapsEnabled(boolean enable);

    public abstract void setNeedsRedrawCallback(MapRendererNeedsRedrawCallback mapRendererNeedsRedrawCallback);

    public abstract void setTileCacheSize(int size);

    public abstract void setUnitSystem(GeoUnitSystem geoUnitSystem);

    /**
     * Native factory for a renderer bound to the given engine; because the CppProxy constructor is
     * private, proxies are built from native code rather than by Java callers.
     */
    public static native MapRenderer create(MapEngine mapEngine, boolean primaryFlag, boolean secondaryFlag);

    @Keep
    public static final class CppProxy extends MapRenderer {
        /**
         * Flipped once by destroy so the native object is released at most once, even when destroy
         * and finalize both run or run on different threads.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        /**
         * Handle to the native renderer; the constructor rejects zero, so every native_ call
         * receives a nonzero value.
         */
        private final long nativeRef;

        private native boolean native_addAnnotationOverlay(long nativeRef, MapAnnotationOverlay mapAnnotationOverlay);

        private native boolean native_addAssetLabelsOverlay(long nativeRef, MapAssetLabelsOverlay mapAssetLabelsOverlay);

        private native boolean native_addLineOverlay(long nativeRef, MapLineOverlay mapLineOverlay);

        private native boolean native_getHybridMapsEnabled(long nativeRef);

        private native MapFrame native_getRenderedMapImage(long nativeRef);

        private native GeoUnitSystem native_getUnitSystem(long nativeRef);

        private native void native_initGraphicsContext(long nativeRef);

        private native void native_preload(long nativeRef, MapProjection mapProjection);

        private native void native_purgeTileCache(long nativeRef);

        private native int native_render(long nativeRef, MapProjection mapProjection);

        private native int native_renderCompletion(long nativeRef, MapProjection mapProjection);

        private native void native_setHybridMapsEnabled(long nativeRef, boolean enable);

        private native void native_setNeedsRedrawCallback(long nativeRef, MapRendererNeedsRedrawCallback mapRendererNeedsRedrawCallback);

        private native void native_setTileCacheSize(long nativeRef, int size);

        private native void native_setUnitSystem(long nativeRef, GeoUnitSystem geoUnitSystem);

        private native void nativeDestroy(long nativeRef);

        /**
         * Garbage collection releases the native object if destroy was never called; if it was,
         * the flag turns this call into a no-op.
         */
        public void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        /**
         * Fails with a RuntimeException on a zero handle, so no proxy exists without a native
         * object behind it.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        /**
         * getAndSet returns the previous flag, so only the first caller sees false and calls
         * nativeDestroy; later calls do nothing, while other methods called afterwards still pass
         * the same handle.
         */
        public void destroy() {
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        public boolean addLineOverlay(MapLineOverlay overlay) {
            return native_addLineOverlay(this.nativeRef, overlay);
        }

        public boolean addAssetLabelsOverlay(MapAssetLabelsOverlay overlay) {
            return native_addAssetLabelsOverlay(this.nativeRef, overlay);
        }

        public boolean addAnnotationOverlay(MapAnnotationOverlay overlay) {
            return native_addAnnotationOverlay(this.nativeRef, overlay);
        }

        public void initGraphicsContext() {
            native_initGraphicsContext(this.nativeRef);
        }

        public void preload(MapProjection mapProjection) {
            native_preload(this.nativeRef, mapProjection);
        }

        public int render(MapProjection mapProjection) {
            return native_render(this.nativeRef, mapProjection);
        }

        public int renderCompletion(MapProjection mapProjection) {
            return native_renderCompletion(this.nativeRef, mapProjection);
        }

        public MapFrame getRenderedMapImage() {
            return native_getRenderedMapImage(this.nativeRef);
        }

        public void purgeTileCache() {
            native_purgeTileCache(this.nativeRef);
        }

        /**
         * The parameter named mapTileTypes is the cache size declared by setTileCacheSize and is
         * forwarded unchanged.
         */
        public void setTileCacheSize(int mapTileTypes) {
            native_setTileCacheSize(this.nativeRef, mapTileTypes);
        }

        public void setNeedsRedrawCallback(MapRendererNeedsRedrawCallback mapRendererNeedsRedrawCallback) {
            native_setNeedsRedrawCallback(this.nativeRef, mapRendererNeedsRedrawCallback);
        }

        public void setUnitSystem(GeoUnitSystem unitSystem) {
            native_setUnitSystem(this.nativeRef, unitSystem);
        }

        public GeoUnitSystem getUnitSystem() {
            return native_getUnitSystem(this.nativeRef);
        }

        public boolean getHybridMapsEnabled() {
            return native_getHybridMapsEnabled(this.nativeRef);
        }

        public void setHybridMapsEnabled(boolean enable) {
            native_setHybridMapsEnabled(this.nativeRef, enable);
        }
    }
}
