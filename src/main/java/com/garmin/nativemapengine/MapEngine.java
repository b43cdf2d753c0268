package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The native map engine: it loads the map files, keeps their data connections, and picks features.
 */
@Keep
public abstract class MapEngine {
    public abstract float getPointSize();

    public abstract void loadMaps(ArrayList<String> mapFiles, MapEngineLoadMapsCallback callback);

    public abstract void updateMaps(ArrayList<String> mapFiles, MapEngineUpdateMapsCallback callback, MapEngineLoadMapsCallback loadMapsCallback);

    public abstract void removeConnectionsForPackages(ArrayList<String> packages, MapEngineConnectionsRemovedCallback callback);

    public abstract ArrayList<DmDataConnection> getConnections();

    public abstract void setConnectionsChangedCallback(MapEngineConnectionsChangedCallback callback);

    public abstract void setConnectionsEnabled(MapEngineConnectionEnabledCallback callback);

    public abstract void setRegulatoryRegime(MapRegulatoryRegime regime);

    public abstract void pick(DevPoint point, int width, int height, MapProjection projection, MapEnginePickCallback callback);

    public abstract MapEnginePickResult blockingPick(DevPoint point, int width, int height, MapProjection projection);

    public abstract void purgeCaches();

    public abstract void loadFeatureCodeInfo(String path);

    public abstract void loadFeatureTable(String path);

    public static native MapEngine create(String dataPath, String cachePath, MapEngineMapThreadLifecycleObserver mapThreadObserver);

    @Keep
    public static final class CppProxy extends MapEngine {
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
        public float getPointSize() {
            return native_getPointSize(this.nativeRef);
        }
        private native float native_getPointSize(long _nativeRef);

        @Override
        public void loadMaps(ArrayList<String> mapFiles, MapEngineLoadMapsCallback callback) {
            native_loadMaps(this.nativeRef, mapFiles, callback);
        }
        private native void native_loadMaps(long _nativeRef, ArrayList<String> mapFiles, MapEngineLoadMapsCallback callback);

        @Override
        public void updateMaps(ArrayList<String> mapFiles, MapEngineUpdateMapsCallback callback, MapEngineLoadMapsCallback loadMapsCallback) {
            native_updateMaps(this.nativeRef, mapFiles, callback, loadMapsCallback);
        }
        private native void native_updateMaps(long _nativeRef, ArrayList<String> mapFiles, MapEngineUpdateMapsCallback callback, MapEngineLoadMapsCallback loadMapsCallback);

        @Override
        public void removeConnectionsForPackages(ArrayList<String> packages, MapEngineConnectionsRemovedCallback callback) {
            native_removeConnectionsForPackages(this.nativeRef, packages, callback);
        }
        private native void native_removeConnectionsForPackages(long _nativeRef, ArrayList<String> packages, MapEngineConnectionsRemovedCallback callback);

        @Override
        public ArrayList<DmDataConnection> getConnections() {
            return native_getConnections(this.nativeRef);
        }
        private native ArrayList<DmDataConnection> native_getConnections(long _nativeRef);

        @Override
        public void setConnectionsChangedCallback(MapEngineConnectionsChangedCallback callback) {
            native_setConnectionsChangedCallback(this.nativeRef, callback);
        }
        private native void native_setConnectionsChangedCallback(long _nativeRef, MapEngineConnectionsChangedCallback callback);

        @Override
        public void setConnectionsEnabled(MapEngineConnectionEnabledCallback callback) {
            native_setConnectionsEnabled(this.nativeRef, callback);
        }
        private native void native_setConnectionsEnabled(long _nativeRef, MapEngineConnectionEnabledCallback callback);

        @Override
        public void setRegulatoryRegime(MapRegulatoryRegime regime) {
            native_setRegulatoryRegime(this.nativeRef, regime);
        }
        private native void native_setRegulatoryRegime(long _nativeRef, MapRegulatoryRegime regime);

        @Override
        public void pick(DevPoint point, int width, int height, MapProjection projection, MapEnginePickCallback callback) {
            native_pick(this.nativeRef, point, width, height, projection, callback);
        }
        private native void native_pick(long _nativeRef, DevPoint point, int width, int height, MapProjection projection, MapEnginePickCallback callback);

        @Override
        public MapEnginePickResult blockingPick(DevPoint point, int width, int height, MapProjection projection) {
            return native_blockingPick(this.nativeRef, point, width, height, projection);
        }
        private native MapEnginePickResult native_blockingPick(long _nativeRef, DevPoint point, int width, int height, MapProjection projection);

        @Override
        public void purgeCaches() {
            native_purgeCaches(this.nativeRef);
        }
        private native void native_purgeCaches(long _nativeRef);

        @Override
        public void loadFeatureCodeInfo(String path) {
            native_loadFeatureCodeInfo(this.nativeRef, path);
        }
        private native void native_loadFeatureCodeInfo(long _nativeRef, String path);

        @Override
        public void loadFeatureTable(String path) {
            native_loadFeatureTable(this.nativeRef, path);
        }
        private native void native_loadFeatureTable(long _nativeRef, String path);
    }
}
