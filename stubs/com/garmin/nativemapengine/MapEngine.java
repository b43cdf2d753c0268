package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the native map engine library (libmapengine), which is not here: it keeps the map files it is
 * given (each existing file becomes one data connection named after the file), their enabled states, the
 * regulatory regime and the callbacks; since it decodes no map data, a pick finds only the picked point itself.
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

    public static MapEngine create(String dataPath, String cachePath, MapEngineMapThreadLifecycleObserver mapThreadObserver) {
        return new StandIn(dataPath, cachePath, mapThreadObserver);
    }

    static final class StandIn extends MapEngine {
        final String dataPath;
        final String cachePath;
        private final MapEngineMapThreadLifecycleObserver mapThreadObserver;
        private final ArrayList<DmDataConnection> connections = new ArrayList<>();
        private MapEngineConnectionsChangedCallback connectionsChangedCallback;
        private MapRegulatoryRegime regime = MapRegulatoryRegime.WORLD;
        String featureCodeInfoPath;
        String featureTablePath;

        StandIn(String dataPath, String cachePath, MapEngineMapThreadLifecycleObserver mapThreadObserver) {
            this.dataPath = dataPath;
            this.cachePath = cachePath;
            this.mapThreadObserver = mapThreadObserver;
            BoostLogSinkInstaller.log(BoostLogSeverityLevel.INFO, "stand-in map engine created, data " + dataPath);
        }

        @Override
        public float getPointSize() {
            return 1f;
        }

        @Override
        public void loadMaps(ArrayList<String> mapFiles, MapEngineLoadMapsCallback callback) {
            inMapThread(() -> {
                List<String> loaded = existing(mapFiles);
                synchronized (this) {
                    for (String path : loaded) {
                        if (indexOf(path) < 0) {
                            connections.add(connectionFor(path, true));
                        }
                    }
                }
                notifyConnectionsChanged();
                if (callback != null) {
                    callback.run(loaded.size());
                }
            });
        }

        @Override
        public void updateMaps(ArrayList<String> mapFiles, MapEngineUpdateMapsCallback callback, MapEngineLoadMapsCallback loadMapsCallback) {
            ArrayList<String> valid = existing(mapFiles);
            synchronized (this) {
                connections.removeIf(connection -> !valid.contains(connection.info.packagePath));
            }
            if (callback != null) {
                callback.run(valid);
            }
            loadMaps(valid, loadMapsCallback);
        }

        @Override
        public void removeConnectionsForPackages(ArrayList<String> packages, MapEngineConnectionsRemovedCallback callback) {
            HashSet<String> names = new HashSet<>(packages);
            synchronized (this) {
                connections.removeIf(connection -> names.contains(connection.info.packageName));
            }
            notifyConnectionsChanged();
            if (callback != null) {
                callback.onConnectionsRemoved(packages);
            }
        }

        @Override
        public synchronized ArrayList<DmDataConnection> getConnections() {
            return new ArrayList<>(connections);
        }

        @Override
        public synchronized void setConnectionsChangedCallback(MapEngineConnectionsChangedCallback callback) {
            connectionsChangedCallback = callback;
        }

        @Override
        public void setConnectionsEnabled(MapEngineConnectionEnabledCallback callback) {
            synchronized (this) {
                for (int i = 0; i < connections.size(); i++) {
                    DmDataConnection c = connections.get(i);
                    connections.set(i, new DmDataConnection(callback.isEnabled(c), c.isToggleable, c.info, c.isImageLayer));
                }
            }
            notifyConnectionsChanged();
        }

        @Override
        public synchronized void setRegulatoryRegime(MapRegulatoryRegime regime) {
            this.regime = regime;
        }

        @Override
        public void pick(DevPoint point, int width, int height, MapProjection projection, MapEnginePickCallback callback) {
            callback.onPickResult(blockingPick(point, width, height, projection));
        }

        /**
         * It decodes no map features, so what lies under a pick is the picked place itself: one
         * point named by its coordinates, which is also what a place lookup there finds.
         */
        @Override
        public synchronized MapEnginePickResult blockingPick(DevPoint point, int width, int height, MapProjection projection) {
            ArrayList<Pick> picks = new ArrayList<>();
            if (projection instanceof MapProjection.StandIn) {
                GeoPoint at = ((MapProjection.StandIn) projection).toGeoPoint(point);
                String title = String.format(Locale.ROOT, "%.5f, %.5f", at.lat, at.lon);
                picks.add(new Pick(new GeoRect(at, at), title, "", "", 0, 0, 0, 0, 0, ObjectType.UNKNOWN));
            }
            return new MapEnginePickResult(regime, picks);
        }

        @Override
        public void purgeCaches() {
        }

        @Override
        public void loadFeatureCodeInfo(String path) {
            featureCodeInfoPath = path;
        }

        @Override
        public void loadFeatureTable(String path) {
            featureTablePath = path;
        }

        /** Runs the work as the engine's map thread would: the observer sees the thread attach and detach. */
        private void inMapThread(Runnable work) {
            if (mapThreadObserver != null) {
                mapThreadObserver.onAttach();
            }
            try {
                work.run();
            } finally {
                if (mapThreadObserver != null) {
                    mapThreadObserver.onDetach();
                }
            }
        }

        private void notifyConnectionsChanged() {
            MapEngineConnectionsChangedCallback callback;
            ArrayList<DmDataConnection> snapshot;
            synchronized (this) {
                callback = connectionsChangedCallback;
                snapshot = new ArrayList<>(connections);
            }
            if (callback != null) {
                callback.onConnectionsChanged(snapshot);
            }
        }

        private int indexOf(String path) {
            for (int i = 0; i < connections.size(); i++) {
                if (connections.get(i).info.packagePath.equals(path)) {
                    return i;
                }
            }
            return -1;
        }

        private static ArrayList<String> existing(List<String> paths) {
            ArrayList<String> result = new ArrayList<>();
            if (paths != null) {
                for (String path : paths) {
                    if (path != null && new File(path).exists()) {
                        result.add(path);
                    }
                }
            }
            return result;
        }

        private static DmDataConnection connectionFor(String path, boolean enabled) {
            String fileName = new File(path).getName();
            int dot = fileName.lastIndexOf('.');
            String name = dot > 0 ? fileName.substring(0, dot) : fileName;
            DmDataConnectionInfo info = new DmDataConnectionInfo(name, "GMAP", "", name, name, path, DmDataConnectionInfo.TYPE_UNKNOWN);
            return new DmDataConnection(enabled, true, info, false);
        }
    }
}
