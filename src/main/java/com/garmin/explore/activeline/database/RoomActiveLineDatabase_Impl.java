/*
 * Room database implementation for three tables, active_line, realtime_points and
 * active_lines_settings, at schema version 5. createOpenHelper wraps a RoomOpenHelper whose
 * delegate creates, drops and validates those tables and writes the schema identity hash. onOpen
 * stores the opened database and starts the invalidation tracker before user callbacks run. Each
 * of the three DAO accessors builds its DAO lazily, at most once per database instance, using
 * double-checked locking on a volatile field. clearAllTables deletes every row in one transaction,
 * then checkpoints and vacuums the file.
 */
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

import androidx.room.util.TableInfo;
import androidx.room.migration.Migration;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class RoomActiveLineDatabase_Impl extends RoomActiveLineDatabase {
    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables or views exist, so both maps are empty. The three names listed are the
        // tables whose changes notify observers.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "active_line","realtime_points","active_lines_settings");
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread, because it blocks on disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so either every table is emptied or, on
            // failure, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `active_line`");
            _db.execSQL("DELETE FROM `realtime_points`");
            _db.execSQL("DELETE FROM `active_lines_settings`");
            super.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful was not reached because a delete threw, ending the
            // transaction rolls all deletes back.
            super.endTransaction();
            // A full WAL checkpoint moves pending writes into the main database file first, so the
            // VACUUM that follows can reclaim the freed pages.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped when the caller still holds an
            // outer transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 5 passed to the delegate is the schema version that Room compares with the on-disk
        // version to decide whether migrations run.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The composite primary key allows at most one active_line row per
                // (DEVICE_UNIT_ID, TYPE) pair. LINE_UUID is indexed separately for lookups by
                // line.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `active_line` (`TYPE` INTEGER NOT NULL, `DEVICE_UNIT_ID` INTEGER NOT NULL, `LINE_UUID` TEXT NOT NULL, `EDIT_DATE` INTEGER NOT NULL, `POINT_COUNT` INTEGER NOT NULL, `SPORT` INTEGER NOT NULL, `SUB_SPORT` INTEGER NOT NULL, `NAVIGATION_ITEM_NAME` TEXT, PRIMARY KEY(`DEVICE_UNIT_ID`, `TYPE`))");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_active_line_LINE_UUID` ON `active_line` (`LINE_UUID`)");
                // Points are keyed by pointUuid. The lineUuid index created below serves queries
                // that fetch all points of one line.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `realtime_points` (`pointUuid` TEXT NOT NULL, `lineUuid` TEXT NOT NULL, `deviceUnitId` INTEGER NOT NULL, `positionLat` REAL NOT NULL, `positionLon` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `altitude` REAL, `course` REAL, `speed` REAL, `verticalAccuracy` REAL, `horizontalAccuracy` REAL, `gpsFixType` INTEGER, PRIMARY KEY(`pointUuid`))");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_realtime_points_pointUuid` ON `realtime_points` (`pointUuid`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_realtime_points_lineUuid` ON `realtime_points` (`lineUuid`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `active_lines_settings` (`deviceUnitId` INTEGER NOT NULL, `syncActiveLines` INTEGER NOT NULL, PRIMARY KEY(`deviceUnitId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room stores the schema identity hash in row 42 of room_master_table and compares
                // it on open to detect a schema that no longer matches the code.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f4cb9ce88fa792d3bc4d0742e1c68807')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `active_line`");
                _db.execSQL("DROP TABLE IF EXISTS `realtime_points`");
                _db.execSQL("DROP TABLE IF EXISTS `active_lines_settings`");
                // After a destructive drop, registered callbacks are told so they can react to the
                // lost data.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before the invalidation tracker is initialized and before
                // callbacks run, since both may use it.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Full-text-search sync triggers are removed before any migration runs, so they
                // don't fire on the tables being altered.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Builds the expected description of each table, reads the actual one from SQLite and
            // returns a failure on the first mismatch. A failed result makes Room refuse to open
            // the database. The checks run in the order active_line, realtime_points,
            // active_lines_settings.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsActiveLine = new HashMap<String, TableInfo.Column>(8);
                // The fourth argument is the column's position in the primary key, with 0 meaning
                // not part of it. DEVICE_UNIT_ID is 1 and TYPE is 2, matching the order in PRIMARY
                // KEY(`DEVICE_UNIT_ID`, `TYPE`).
                _columnsActiveLine.put("TYPE", new TableInfo.Column("TYPE", "INTEGER", true, 2, null, 1));
                _columnsActiveLine.put("DEVICE_UNIT_ID", new TableInfo.Column("DEVICE_UNIT_ID", "INTEGER", true, 1, null, 1));
                _columnsActiveLine.put("LINE_UUID", new TableInfo.Column("LINE_UUID", "TEXT", true, 0, null, 1));
                _columnsActiveLine.put("EDIT_DATE", new TableInfo.Column("EDIT_DATE", "INTEGER", true, 0, null, 1));
                _columnsActiveLine.put("POINT_COUNT", new TableInfo.Column("POINT_COUNT", "INTEGER", true, 0, null, 1));
                _columnsActiveLine.put("SPORT", new TableInfo.Column("SPORT", "INTEGER", true, 0, null, 1));
                _columnsActiveLine.put("SUB_SPORT", new TableInfo.Column("SUB_SPORT", "INTEGER", true, 0, null, 1));
                // notNull is false here because NAVIGATION_ITEM_NAME is the only active_line
                // column declared without NOT NULL.
                _columnsActiveLine.put("NAVIGATION_ITEM_NAME", new TableInfo.Column("NAVIGATION_ITEM_NAME", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysActiveLine = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesActiveLine = new HashSet<TableInfo.Index>(1);
                // Expected indices must match the CREATE INDEX statements exactly, including name,
                // uniqueness, column list and sort order.
                _indicesActiveLine.add(new TableInfo.Index("index_active_line_LINE_UUID", false, Arrays.asList("LINE_UUID"), Arrays.asList("ASC")));
                final TableInfo _infoActiveLine = new TableInfo("active_line", _columnsActiveLine, _foreignKeysActiveLine, _indicesActiveLine);
                final TableInfo _existingActiveLine = TableInfo.read(_db, "active_line");
                // The failure message holds the expected and found descriptions, so a schema drift
                // shows exactly which columns or indices differ.
                if (!_infoActiveLine.equals(_existingActiveLine)) {
                    return new RoomOpenHelper.ValidationResult(false, "active_line(com.garmin.explore.activeline.database.ActiveLineDbImpl).\n"
                            + " Expected:\n" + _infoActiveLine + "\n"
                            + " Found:\n" + _existingActiveLine);
                }
                final HashMap<String, TableInfo.Column> _columnsRealtimePoints = new HashMap<String, TableInfo.Column>(12);
                _columnsRealtimePoints.put("pointUuid", new TableInfo.Column("pointUuid", "TEXT", true, 1, null, 1));
                _columnsRealtimePoints.put("lineUuid", new TableInfo.Column("lineUuid", "TEXT", true, 0, null, 1));
                _columnsRealtimePoints.put("deviceUnitId", new TableInfo.Column("deviceUnitId", "INTEGER", true, 0, null, 1));
                _columnsRealtimePoints.put("positionLat", new TableInfo.Column("positionLat", "REAL", true, 0, null, 1));
                _columnsRealtimePoints.put("positionLon", new TableInfo.Column("positionLon", "REAL", true, 0, null, 1));
                _columnsRealtimePoints.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                // The REAL columns from altitude to horizontalAccuracy and the INTEGER gpsFixType
                // are the nullable optional fields of a point, so notNull is false for each.
                _columnsRealtimePoints.put("altitude", new TableInfo.Column("altitude", "REAL", false, 0, null, 1));
                _columnsRealtimePoints.put("course", new TableInfo.Column("course", "REAL", false, 0, null, 1));
                _columnsRealtimePoints.put("speed", new TableInfo.Column("speed", "REAL", false, 0, null, 1));
                _columnsRealtimePoints.put("verticalAccuracy", new TableInfo.Column("verticalAccuracy", "REAL", false, 0, null, 1));
                _columnsRealtimePoints.put("horizontalAccuracy", new TableInfo.Column("horizontalAccuracy", "REAL", false, 0, null, 1));
                _columnsRealtimePoints.put("gpsFixType", new TableInfo.Column("gpsFixType", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRealtimePoints = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRealtimePoints = new HashSet<TableInfo.Index>(2);
                // pointUuid also has its own index besides being the primary key. Validation must
                // list it because createAllTables creates it.
                _indicesRealtimePoints.add(new TableInfo.Index("index_realtime_points_pointUuid", false, Arrays.asList("pointUuid"), Arrays.asList("ASC")));
                _indicesRealtimePoints.add(new TableInfo.Index("index_realtime_points_lineUuid", false, Arrays.asList("lineUuid"), Arrays.asList("ASC")));
                final TableInfo _infoRealtimePoints = new TableInfo("realtime_points", _columnsRealtimePoints, _foreignKeysRealtimePoints, _indicesRealtimePoints);
                final TableInfo _existingRealtimePoints = TableInfo.read(_db, "realtime_points");
                if (!_infoRealtimePoints.equals(_existingRealtimePoints)) {
                    return new RoomOpenHelper.ValidationResult(false, "realtime_points(com.garmin.explore.activeline.database.RealtimeTrackingPointEntity).\n"
                            + " Expected:\n" + _infoRealtimePoints + "\n"
                            + " Found:\n" + _existingRealtimePoints);
                }
                final HashMap<String, TableInfo.Column> _columnsActiveLinesSettings = new HashMap<String, TableInfo.Column>(2);
                _columnsActiveLinesSettings.put("deviceUnitId", new TableInfo.Column("deviceUnitId", "INTEGER", true, 1, null, 1));
                _columnsActiveLinesSettings.put("syncActiveLines", new TableInfo.Column("syncActiveLines", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysActiveLinesSettings = new HashSet<TableInfo.ForeignKey>(0);
                // active_lines_settings has no secondary index, so the expected set is empty.
                // TableInfo.read must also find none.
                final HashSet<TableInfo.Index> _indicesActiveLinesSettings = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoActiveLinesSettings = new TableInfo("active_lines_settings", _columnsActiveLinesSettings, _foreignKeysActiveLinesSettings, _indicesActiveLinesSettings);
                final TableInfo _existingActiveLinesSettings = TableInfo.read(_db, "active_lines_settings");
                if (!_infoActiveLinesSettings.equals(_existingActiveLinesSettings)) {
                    return new RoomOpenHelper.ValidationResult(false, "active_lines_settings(com.garmin.explore.activeline.database.ActiveLineSettingsEntity).\n"
                            + " Expected:\n" + _infoActiveLinesSettings + "\n"
                            + " Found:\n" + _existingActiveLinesSettings);
                }
                // Reached only when all three tables match their expected descriptions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f4cb9ce88fa792d3bc4d0742e1c68807", "f0dd1c85a5a5cd8309f500148eed1126");
        // The helper is built by the configured SQLite factory, using the database name and this
        // open callback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, which is consistent with the empty set of
        // auto-migration specs returned below.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Each DAO class is mapped to the type converter classes it needs. The lists come from the
        // DAO classes themselves.
        _typeConvertersMap.put(ActiveLineDaoImpl.ActiveLineRoomDao.class, RoomActiveLineDao.emptyClassList());
        _typeConvertersMap.put(TrackingPointDao.class, RealtimePointsDaoImpl.dependencies());
        _typeConvertersMap.put(DeviceUnitSettingsDao.class, LineSettingsDaoImpl.dependencies());
        return _typeConvertersMap;
    }

    /**
     * The fields are volatile so that a DAO assigned inside the synchronized block is seen fully
     * built by threads that read it through the unlocked fast path.
     */
    public volatile ActiveLineDaoImpl.ActiveLineRoomDao activeLineDao;

    public volatile TrackingPointDao realtimePointDao;

    public volatile DeviceUnitSettingsDao settingsDao;

    @Override
    public ActiveLineDaoImpl.ActiveLineRoomDao activeLineDao() {
        // Double-checked locking: the unlocked read serves the common case, and the second check
        // under the lock ensures only one DAO is ever built even when threads race.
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
    public DeviceUnitSettingsDao deviceUnitSettingsDao() {
        if (settingsDao != null) {
            return settingsDao;
        } else {
            synchronized(this) {
                if(settingsDao == null) {
                    // Same lazy, once-only construction as activeLineDao(), but for the settings
                    // DAO.
                    settingsDao = new LineSettingsDaoImpl(this);
                }
                return settingsDao;
            }
        }
    }

    @Override
    public TrackingPointDao trackingPointDao() {
        if (realtimePointDao != null) {
            return realtimePointDao;
        } else {
            synchronized(this) {
                // The tracking-point DAO is created the same way, with this database passed to its
                // constructor.
                if(realtimePointDao == null) {
                    realtimePointDao = new RealtimePointsDaoImpl(this);
                }
                return realtimePointDao;
            }
        }
    }
}
