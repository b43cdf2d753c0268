package com.garmin.explore.activeline.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import activeline.storage.DeviceUnitSettingsDao;
import activeline.storage.LineSettingsDaoImpl;
import activeline.storage.RealtimePointsDaoImpl;
import activeline.storage.TrackingPointDao;

import r4.k0_2;
import r4.n_2;

import w4.i_2;
import w4.j_2;

/**
 * Room database over three tables: active_line, realtime_points and active_lines_settings.
 */
public final class RoomActiveLineDatabase_Impl extends RoomActiveLineDatabase {
    @Override
    public n_2 createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The table names here must match the tables created below. No shadow tables or views are
        // tracked.
        return new n_2(this, _shadowTablesMap, _viewTables, "active_line","realtime_points","active_lines_settings");
    }

    @Override
    public void clearAllTables() {
        // Must run off the main thread.
        super.assertNotMainThread();
        i_2 _db = super.getOpenHelper().W0();
        try {
            super.beginTransaction();
            // All three tables are emptied inside one transaction, so they are cleared together or
            // not at all.
            _db.F1("DELETE FROM `active_line`");
            _db.F1("DELETE FROM `realtime_points`");
            _db.F1("DELETE FROM `active_lines_settings`");
            super.setTransactionSuccessful();
        } finally {
            // This cleanup runs in finally, so it happens even if a delete throws. SQLite cannot
            // VACUUM inside a transaction, so that step comes only after endTransaction.
            super.endTransaction();
            _db.V2("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.j3()) {
                _db.F1("VACUUM");
            }
        }
    }

    @Override
    public j_2 createOpenHelper(r4.f_2 configuration) {
        final k0_2 _openCallback = new k0_2(configuration, new k0_2.b_2(5) {
            @Override
            public void createAllTables(i_2 _db) {
                // The composite primary key allows at most one row per device unit and TYPE.
                _db.F1("CREATE TABLE IF NOT EXISTS `active_line` (`TYPE` INTEGER NOT NULL, `DEVICE_UNIT_ID` INTEGER NOT NULL, `LINE_UUID` TEXT NOT NULL, `EDIT_DATE` INTEGER NOT NULL, `POINT_COUNT` INTEGER NOT NULL, `SPORT` INTEGER NOT NULL, `SUB_SPORT` INTEGER NOT NULL, `NAVIGATION_ITEM_NAME` TEXT, PRIMARY KEY(`DEVICE_UNIT_ID`, `TYPE`))");
                _db.F1("CREATE INDEX IF NOT EXISTS `index_active_line_LINE_UUID` ON `active_line` (`LINE_UUID`)");
                _db.F1("CREATE TABLE IF NOT EXISTS `realtime_points` (`pointUuid` TEXT NOT NULL, `lineUuid` TEXT NOT NULL, `deviceUnitId` INTEGER NOT NULL, `positionLat` REAL NOT NULL, `positionLon` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `altitude` REAL, `course` REAL, `speed` REAL, `verticalAccuracy` REAL, `horizontalAccuracy` REAL, `gpsFixType` INTEGER, PRIMARY KEY(`pointUuid`))");
                _db.F1("CREATE INDEX IF NOT EXISTS `index_realtime_points_pointUuid` ON `realtime_points` (`pointUuid`)");
                // Indexes lineUuid so points can be looked up by their line.
                _db.F1("CREATE INDEX IF NOT EXISTS `index_realtime_points_lineUuid` ON `realtime_points` (`lineUuid`)");
                _db.F1("CREATE TABLE IF NOT EXISTS `active_lines_settings` (`deviceUnitId` INTEGER NOT NULL, `syncActiveLines` INTEGER NOT NULL, PRIMARY KEY(`deviceUnitId`))");
                _db.F1("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This identity hash must be the same string as the first hash passed to the
                // callback below. A schema change has to update both together.
                _db.F1("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f4cb9ce88fa792d3bc4d0742e1c68807')");
            }

            @Override
            public void dropAllTables(i_2 _db) {
                // Only the entity tables are dropped here. room_master_table is kept.
                _db.F1("DROP TABLE IF EXISTS `active_line`");
                _db.F1("DROP TABLE IF EXISTS `realtime_points`");
                _db.F1("DROP TABLE IF EXISTS `active_lines_settings`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).b(_db);
                    }
                }
            }

            @Override
            public void onCreate(i_2 _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void onOpen(i_2 _db) {
                // mDatabase is set before the invalidation tracker is initialised and before the
                // callbacks run.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(i_2 _db) {
                t4.b_2.b(_db);
            }

            @Override
            public void onPostMigrate(i_2 _db) {
            }

            @Override
            public k0_2.c_2 onValidateSchema(
                    i_2 _db) {
                // Each expected column must mirror its CREATE statement in name, type and
                // nullability. The 1 and 2 follow the column order in PRIMARY
                // KEY(`DEVICE_UNIT_ID`, `TYPE`); 0 marks a column outside the key.
                final HashMap<String, t4.e_2.a_2> _columnsActiveLine = new HashMap<String, t4.e_2.a_2>(8);
                _columnsActiveLine.put("TYPE", new t4.e_2.a_2("TYPE", "INTEGER", true, 2, null, 1));
                _columnsActiveLine.put("DEVICE_UNIT_ID", new t4.e_2.a_2("DEVICE_UNIT_ID", "INTEGER", true, 1, null, 1));
                _columnsActiveLine.put("LINE_UUID", new t4.e_2.a_2("LINE_UUID", "TEXT", true, 0, null, 1));
                _columnsActiveLine.put("EDIT_DATE", new t4.e_2.a_2("EDIT_DATE", "INTEGER", true, 0, null, 1));
                _columnsActiveLine.put("POINT_COUNT", new t4.e_2.a_2("POINT_COUNT", "INTEGER", true, 0, null, 1));
                _columnsActiveLine.put("SPORT", new t4.e_2.a_2("SPORT", "INTEGER", true, 0, null, 1));
                _columnsActiveLine.put("SUB_SPORT", new t4.e_2.a_2("SUB_SPORT", "INTEGER", true, 0, null, 1));
                _columnsActiveLine.put("NAVIGATION_ITEM_NAME", new t4.e_2.a_2("NAVIGATION_ITEM_NAME", "TEXT", false, 0, null, 1));
                final HashSet<t4.e_2.c_2> _foreignKeysActiveLine = new HashSet<t4.e_2.c_2>(0);
                final HashSet<t4.e_2.e_3> _indicesActiveLine = new HashSet<t4.e_2.e_3>(1);
                _indicesActiveLine.add(new t4.e_2.e_3("index_active_line_LINE_UUID", false, Arrays.asList("LINE_UUID"), Arrays.asList("ASC")));
                final t4.e_2 _infoActiveLine = new t4.e_2("active_line", _columnsActiveLine, _foreignKeysActiveLine, _indicesActiveLine);
                final t4.e_2 _existingActiveLine = t4.e_2.a(_db, "active_line");
                // The tables are checked in order and the first mismatch is returned, so a later
                // mismatching table is not reported in the same pass.
                if (!_infoActiveLine.equals(_existingActiveLine)) {
                    return new k0_2.c_2(false, "active_line(com.garmin.explore.activeline.database.ActiveLineDbImpl).\n"
                            + " Expected:\n" + _infoActiveLine + "\n"
                            + " Found:\n" + _existingActiveLine);
                }
                final HashMap<String, t4.e_2.a_2> _columnsRealtimePoints = new HashMap<String, t4.e_2.a_2>(12);
                // pointUuid alone is the primary key, so each point id is unique across all lines.
                _columnsRealtimePoints.put("pointUuid", new t4.e_2.a_2("pointUuid", "TEXT", true, 1, null, 1));
                _columnsRealtimePoints.put("lineUuid", new t4.e_2.a_2("lineUuid", "TEXT", true, 0, null, 1));
                _columnsRealtimePoints.put("deviceUnitId", new t4.e_2.a_2("deviceUnitId", "INTEGER", true, 0, null, 1));
                _columnsRealtimePoints.put("positionLat", new t4.e_2.a_2("positionLat", "REAL", true, 0, null, 1));
                _columnsRealtimePoints.put("positionLon", new t4.e_2.a_2("positionLon", "REAL", true, 0, null, 1));
                _columnsRealtimePoints.put("timestamp", new t4.e_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                _columnsRealtimePoints.put("altitude", new t4.e_2.a_2("altitude", "REAL", false, 0, null, 1));
                _columnsRealtimePoints.put("course", new t4.e_2.a_2("course", "REAL", false, 0, null, 1));
                _columnsRealtimePoints.put("speed", new t4.e_2.a_2("speed", "REAL", false, 0, null, 1));
                _columnsRealtimePoints.put("verticalAccuracy", new t4.e_2.a_2("verticalAccuracy", "REAL", false, 0, null, 1));
                _columnsRealtimePoints.put("horizontalAccuracy", new t4.e_2.a_2("horizontalAccuracy", "REAL", false, 0, null, 1));
                _columnsRealtimePoints.put("gpsFixType", new t4.e_2.a_2("gpsFixType", "INTEGER", false, 0, null, 1));
                final HashSet<t4.e_2.c_2> _foreignKeysRealtimePoints = new HashSet<t4.e_2.c_2>(0);
                final HashSet<t4.e_2.e_3> _indicesRealtimePoints = new HashSet<t4.e_2.e_3>(2);
                _indicesRealtimePoints.add(new t4.e_2.e_3("index_realtime_points_pointUuid", false, Arrays.asList("pointUuid"), Arrays.asList("ASC")));
                _indicesRealtimePoints.add(new t4.e_2.e_3("index_realtime_points_lineUuid", false, Arrays.asList("lineUuid"), Arrays.asList("ASC")));
                final t4.e_2 _infoRealtimePoints = new t4.e_2("realtime_points", _columnsRealtimePoints, _foreignKeysRealtimePoints, _indicesRealtimePoints);
                final t4.e_2 _existingRealtimePoints = t4.e_2.a(_db, "realtime_points");
                if (!_infoRealtimePoints.equals(_existingRealtimePoints)) {
                    return new k0_2.c_2(false, "realtime_points(com.garmin.explore.activeline.database.RealtimeTrackingPointEntity).\n"
                            + " Expected:\n" + _infoRealtimePoints + "\n"
                            + " Found:\n" + _existingRealtimePoints);
                }
                final HashMap<String, t4.e_2.a_2> _columnsActiveLinesSettings = new HashMap<String, t4.e_2.a_2>(2);
                _columnsActiveLinesSettings.put("deviceUnitId", new t4.e_2.a_2("deviceUnitId", "INTEGER", true, 1, null, 1));
                _columnsActiveLinesSettings.put("syncActiveLines", new t4.e_2.a_2("syncActiveLines", "INTEGER", true, 0, null, 1));
                final HashSet<t4.e_2.c_2> _foreignKeysActiveLinesSettings = new HashSet<t4.e_2.c_2>(0);
                final HashSet<t4.e_2.e_3> _indicesActiveLinesSettings = new HashSet<t4.e_2.e_3>(0);
                final t4.e_2 _infoActiveLinesSettings = new t4.e_2("active_lines_settings", _columnsActiveLinesSettings, _foreignKeysActiveLinesSettings, _indicesActiveLinesSettings);
                final t4.e_2 _existingActiveLinesSettings = t4.e_2.a(_db, "active_lines_settings");
                if (!_infoActiveLinesSettings.equals(_existingActiveLinesSettings)) {
                    return new k0_2.c_2(false, "active_lines_settings(com.garmin.explore.activeline.database.ActiveLineSettingsEntity).\n"
                            + " Expected:\n" + _infoActiveLinesSettings + "\n"
                            + " Found:\n" + _existingActiveLinesSettings);
                }
                // Reached only when all three tables match.
                return new k0_2.c_2(true, null);
            }
        }, "f4cb9ce88fa792d3bc4d0742e1c68807", "f0dd1c85a5a5cd8309f500148eed1126");
        final j_2.b_2 _sqliteConfig = j_2.b_2.a(configuration.a).d(configuration.b).c(_openCallback).b();
        final j_2 _helper = configuration.c.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<s4.b_2> getAutoMigrations(
            Map<Class<? extends s4.a_2>, s4.a_2> autoMigrationSpecs) {
        // No auto-migrations are declared.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends s4.a_2>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends s4.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends s4.a_2>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps each DAO interface to the type converters its implementation needs.
        _typeConvertersMap.put(ActiveLineDaoImpl.ActiveLineRoomDao.class, RoomActiveLineDao.getTypeConverters());
        _typeConvertersMap.put(TrackingPointDao.class, RealtimePointsDaoImpl.getTypeConverters());
        _typeConvertersMap.put(DeviceUnitSettingsDao.class, LineSettingsDaoImpl.getTypeConverters());
        return _typeConvertersMap;
    }

    /**
     * These fields are volatile so that the unlocked null check in each getter sees a fully
     * constructed DAO.
     */
    public volatile ActiveLineDaoImpl.ActiveLineRoomDao activeLineDao;

    public volatile TrackingPointDao realtimePointDao;

    public volatile DeviceUnitSettingsDao settingsDao;

    @Override
    public ActiveLineDaoImpl.ActiveLineRoomDao getActiveLineDao() {
        // Double-checked locking: the fast path skips the lock, and the second check under the
        // lock ensures at most one DAO is created per database instance.
        if (activeLineDao != null) {
            return activeLineDao;
        } else {
            synchronized(this) {
                if(activeLineDao == null) {
                    activeLineDao = new RoomActiveLineDao(this);
                }
                return activeLineDao;
            }
        }
    }

    @Override
    public DeviceUnitSettingsDao getSettingsDao() {
        if (settingsDao != null) {
            return settingsDao;
        } else {
            synchronized(this) {
                if(settingsDao == null) {
                    settingsDao = new LineSettingsDaoImpl(this);
                }
                return settingsDao;
            }
        }
    }

    @Override
    public TrackingPointDao getRealtimePointDao() {
        if (realtimePointDao != null) {
            return realtimePointDao;
        } else {
            synchronized(this) {
                if(realtimePointDao == null) {
                    realtimePointDao = new RealtimePointsDaoImpl(this);
                }
                return realtimePointDao;
            }
        }
    }
}
