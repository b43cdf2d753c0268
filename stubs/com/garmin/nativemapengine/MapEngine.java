package com.garmin.nativemapengine;

import androidx.annotation.Keep;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the native map engine library (libmapengine), which is not here: it keeps the map files it is
 * given, their enabled states, the regulatory regime and the callbacks. A maps folder holds the installed map
 * packages as the app installs them (type folder, then a folder per package with its files): each package
 * becomes one data connection, decorated with its type folder's name (the map type); a file given itself
 * becomes one undecorated connection named after the file. Each load, update and removal tells the app's
 * connections callback the connections it then has. Since it decodes no map data, a pick finds only the
 * picked point itself.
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
                    for (DmDataConnection found : packagesIn(loaded)) {
                        if (indexOf(found.info.packagePath) < 0) {
                            connections.add(found);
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
            HashSet<String> present = new HashSet<>();
            for (DmDataConnection found : packagesIn(valid)) {
                present.add(found.info.packagePath);
            }
            synchronized (this) {
                connections.removeIf(connection -> !present.contains(connection.info.packagePath));
            }
            if (callback != null) {
                callback.run(valid);
            }
            loadMaps(valid, loadMapsCallback);
        }

        /**
         * Removes the connections of the packages named, by package name or by a folder that holds them; the app hears
         * of it once the caller's callback (which deletes or writes their files) has run.
         */
        @Override
        public void removeConnectionsForPackages(ArrayList<String> packages, MapEngineConnectionsRemovedCallback callback) {
            HashSet<String> names = new HashSet<>(packages);
            synchronized (this) {
                connections.removeIf(connection -> names.contains(connection.info.packageName)
                        || packages.stream().anyMatch(path -> connection.info.packagePath.startsWith(path + File.separator)));
            }
            if (callback != null) {
                callback.onConnectionsRemoved(packages);
            }
            notifyConnectionsChanged();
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

        /**
         * The packages under the given paths: in a folder, each package folder (maps/TYPE/PACKAGE) that holds a map
         * file (any file but its manifest.json), decorated with its type folder's name; a file itself, undecorated.
         */
        private static List<DmDataConnection> packagesIn(List<String> paths) {
            ArrayList<DmDataConnection> found = new ArrayList<>();
            for (String path : paths) {
                File root = new File(path);
                if (!root.isDirectory()) {
                    found.add(connectionFor(path, ""));
                    continue;
                }
                for (File type : sorted(root.listFiles(File::isDirectory))) {
                    for (File pack : sorted(type.listFiles(File::isDirectory))) {
                        if (pack.listFiles(file -> file.isFile() && !file.getName().equals("manifest.json")).length > 0) {
                            found.add(connectionFor(pack.getPath(), type.getName()));
                        }
                    }
                }
            }
            return found;
        }

        private static File[] sorted(File[] files) {
            File[] result = files == null ? new File[0] : files;
            java.util.Arrays.sort(result);
            return result;
        }

        private static DmDataConnection connectionFor(String path, String decoration) {
            String fileName = new File(path).getName();
            int dot = fileName.lastIndexOf('.');
            String name = dot > 0 && decoration.isEmpty() ? fileName.substring(0, dot) : fileName;
            DmDataConnectionInfo info = new DmDataConnectionInfo(name, "GMAP", decoration, name, name, path, DmDataConnectionInfo.TYPE_UNKNOWN);
            return new DmDataConnection(true, true, info, false);
        }
    }
}
