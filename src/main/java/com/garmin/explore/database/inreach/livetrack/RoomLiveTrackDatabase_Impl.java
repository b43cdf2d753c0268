/*
 * Opens and manages, through Room, an SQLite database of track points and per-unit sessions.
 * createOpenHelper plugs a delegate into Room's open helper. That delegate creates both tables on
 * first use and drops them on destructive migration. It also records the open database and starts
 * change tracking on open, and checks the live schema against the expected one.
 * createInvalidationTracker names the two tables so writes to them can notify observers.
 * clearAllTables empties both tables, and trackPointDao lazily builds one DAO that every caller
 * shares.
 */
package com.garmin.explore.database.inreach.livetrack;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class RoomLiveTrackDatabase_Impl extends RoomLiveTrackDatabase {
    /**
     * Cached DAO. It is volatile so that a value set inside the synchronized block in
     * trackPointDao is seen by threads that read it without taking the lock.
     */
    public volatile InReachTrackPointDaoImpl.RoomDao _trackPointDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 3 goes to the delegate, and the open helper compares it with the stored version
        // to choose between creating, migrating or destructively recreating.
        RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Each point has an autoincrement id and nullable position, motion and state
                // fields. Only unit, timestamp, data type and session are required.
                db.execSQL("CREATE TABLE IF NOT EXISTS `inreach_point` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unit_id` INTEGER NOT NULL, `latitude_degrees` REAL, `longitude_degrees` REAL, `altitude_meters` REAL, `timestamp_millis` INTEGER NOT NULL, `data_type` INTEGER NOT NULL, `session_uuid` TEXT NOT NULL, `gps_fix` INTEGER, `course_degrees` REAL, `speed_mps` REAL, `tracking_state` INTEGER, `point_type` INTEGER)");
                // Because this index is unique, a plain insert of a second point with the same
                // unit and timestamp fails, so a unit holds at most one point per millisecond.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_inreach_point_unit_id_timestamp_millis` ON `inreach_point` (`unit_id`, `timestamp_millis`)");
                // Sessions are keyed by unit id alone, so each unit has at most one session row
                // holding its current session uuid.
                db.execSQL("CREATE TABLE IF NOT EXISTS `inreach_session` (`unit_id` INTEGER NOT NULL, `session_uuid` TEXT NOT NULL, `sync_timestamp_millis` INTEGER, PRIMARY KEY(`unit_id`))");
                // The master table keeps the schema identity hash under the fixed id 42. INSERT OR
                // REPLACE keeps it to a single row, which later opens compare to catch a schema
                // change made without a version change.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af0b4846957d63df783b5e22c9d986a0')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the two entity tables are dropped. Registered callbacks are then told about
                // the destructive migration so they can react to the lost data.
                db.execSQL("DROP TABLE IF EXISTS `inreach_point`");
                db.execSQL("DROP TABLE IF EXISTS `inreach_session`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the tracker is initialised because both the tracker and
                // DAO queries run against it. Callbacks run last, so they see a ready database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Drops any full-text-search sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Describes the expected point table column by column. The boolean marks NOT NULL,
                // and the number is the primary-key position, so only id (1) belongs to the key.
                final HashMap<String, TableInfo.Column> _columnsInreachPoint = new HashMap<String, TableInfo.Column>(13);
                _columnsInreachPoint.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInreachPoint.put("unit_id", new TableInfo.Column("unit_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInreachPoint.put("latitude_degrees", new TableInfo.Column("latitude_degrees", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInreachPoint.put("longitude_degrees", new TableInfo.Column("longitude_degrees", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInreachPoint.put("altitude_meters", new TableInfo.Column("altitude_meters", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInreachPoint.put("timestamp_millis", new TableInfo.Column("timestamp_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInreachPoint.put("data_type", new TableInfo.Column("data_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInreachPoint.put("session_uuid", new TableInfo.Column("session_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInreachPoint.put("gps_fix", new TableInfo.Column("gps_fix", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInreachPoint.put("course_degrees", new TableInfo.Column("course_degrees", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInreachPoint.put("speed_mps", new TableInfo.Column("speed_mps", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInreachPoint.put("tracking_state", new TableInfo.Column("tracking_state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInreachPoint.put("point_type", new TableInfo.Column("point_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysInreachPoint = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesInreachPoint = new HashSet<TableInfo.Index>(1);
                // The live index must match this name, uniqueness, column order and ASC ordering
                // exactly, or validation fails.
                _indicesInreachPoint.add(new TableInfo.Index("index_inreach_point_unit_id_timestamp_millis", true, Arrays.asList("unit_id", "timestamp_millis"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoInreachPoint = new TableInfo("inreach_point", _columnsInreachPoint, _foreignKeysInreachPoint, _indicesInreachPoint);
                // TableInfo.read inspects the live table, and equals compares columns, foreign
                // keys and indices. A mismatch returns a failed result that carries both
                // descriptions for the error message.
                final TableInfo _existingInreachPoint = TableInfo.read(db, "inreach_point");
                if (!_infoInreachPoint.equals(_existingInreachPoint)) {
                    return new RoomOpenHelper.ValidationResult(false, "inreach_point(com.garmin.explore.database.inreach.livetrack.DbInReachTrackPointEntity).\n"
                            + " Expected:\n" + _infoInreachPoint + "\n" + " Found:\n" + _existingInreachPoint);
                }
                // The session table is checked the same way: unit_id is key position 1, and there
                // are no foreign keys or indices.
                final HashMap<String, TableInfo.Column> _columnsInreachSession = new HashMap<String, TableInfo.Column>(3);
                _columnsInreachSession.put("unit_id", new TableInfo.Column("unit_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInreachSession.put("session_uuid", new TableInfo.Column("session_uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInreachSession.put("sync_timestamp_millis", new TableInfo.Column("sync_timestamp_millis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysInreachSession = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesInreachSession = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoInreachSession = new TableInfo("inreach_session", _columnsInreachSession, _foreignKeysInreachSession, _indicesInreachSession);
                final TableInfo _existingInreachSession = TableInfo.read(db, "inreach_session");
                if (!_infoInreachSession.equals(_existingInreachSession)) {
                    return new RoomOpenHelper.ValidationResult(false, "inreach_session(com.garmin.explore.database.inreach.livetrack.DbInReachTrackingSession).\n"
                            + " Expected:\n" + _infoInreachSession + "\n" + " Found:\n" + _existingInreachSession);
                }
                // Success is reported only after both tables have matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "af0b4846957d63df783b5e22c9d986a0", "c809019808f1003bbdda7fca3eca95fe");
        // Hands the Room helper to the configured factory as its callback, so create, upgrade and
        // open events for the named database reach the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps stay empty and only the two entity
        // tables are watched.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "inreach_point","inreach_session");
    }

    @Override
    public void clearAllTables() {
        // Rejects main-thread calls, since the deletes, checkpoint and vacuum may take a long
        // time.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so if either fails neither table is changed.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `inreach_point`");
            _db.execSQL("DELETE FROM `inreach_session`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Once the transaction ends, a full WAL checkpoint moves pending pages into the main
            // file, and VACUUM then reclaims the freed space. VACUUM is skipped while an enclosing
            // transaction is still open, because SQLite refuses to vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are required, so the set is empty.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>,AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so the list is empty.
        return Arrays.asList();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps the DAO type to the converter classes its implementation reports, so Room can check
        // that each required converter has been supplied.
        _typeConvertersMap.put(InReachTrackPointDaoImpl.RoomDao.class, InReachTrackPointRoomDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public InReachTrackPointDaoImpl.RoomDao trackPointDao() {
        // Fast path with no lock once the DAO exists. Inside the lock the field is checked again,
        // so two threads racing on the first call still create only one instance.
        if (_trackPointDao != null) {
            return _trackPointDao;
        } else {
            synchronized(this) {
                if(_trackPointDao == null) {
                    _trackPointDao = new InReachTrackPointRoomDaoImpl(this);
                }
                return _trackPointDao;
            }
        }
    }
}
