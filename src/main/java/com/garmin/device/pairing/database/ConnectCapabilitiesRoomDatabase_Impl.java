/*
 * Implements the Room database that holds one table, device_capabilities, where each row is keyed
 * by a unit id and MAC address pair and stores a capabilities blob. createOpenHelper wraps a
 * RoomOpenHelper delegate in the configured SQLite open helper factory. The delegate creates,
 * drops and validates that schema at version 6 and forwards create, open and destructive-migration
 * events to the registered callbacks. roomDao lazily builds the single DAO under a lock, and
 * clearAllTables empties the table and then compacts the file.
 */
package com.garmin.device.pairing.database;

import androidx.room.RoomDatabase;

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

public final class ConnectCapabilitiesRoomDatabase_Impl extends ConnectCapabilitiesRoomDatabase {
    /**
     * Null until the first roomDao call; volatile so the unlocked first read in roomDao sees a
     * fully built instance.
     */
    public volatile ConnectCapabilitiesDao.Operations _capabilitiesDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate carries schema version 6, which the open helper uses to decide between
        // creating, upgrading or opening the database.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // All three columns are NOT NULL, and the composite key allows only one row per
                // (unit_id, mac_address) pair.
                db.execSQL("CREATE TABLE IF NOT EXISTS `device_capabilities` (`unit_id` INTEGER NOT NULL, `mac_address` TEXT NOT NULL, `capabilities` BLOB NOT NULL, PRIMARY KEY(`unit_id`, `mac_address`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash that is also passed as the first hash argument
                // to the open helper, so a schema change is detected when the database is opened.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '531531fe7b2b71f111a92e42748f8e55')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `device_capabilities`");
                // The table is dropped first, then each callback is told of the destructive
                // migration in list order; a null callback list skips notification.
                int _i = 0;
                if (ConnectCapabilitiesRoomDatabase_Impl.this.mCallbacks != null) {
                    int _size = ConnectCapabilitiesRoomDatabase_Impl.this.mCallbacks.size();
                    while (_i < _size) {
                        ((RoomDatabase.Callback) ConnectCapabilitiesRoomDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(db);
                        _i++;
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                int _i = 0;
                if (ConnectCapabilitiesRoomDatabase_Impl.this.mCallbacks != null) {
                    int _size = ConnectCapabilitiesRoomDatabase_Impl.this.mCallbacks.size();
                    while (_i < _size) {
                        ((RoomDatabase.Callback) ConnectCapabilitiesRoomDatabase_Impl.this.mCallbacks.get(_i)).onCreate(db);
                        _i++;
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database handle and invalidation tracker are set before user callbacks run,
                // so the callbacks already get a usable database.
                ConnectCapabilitiesRoomDatabase_Impl.this.mDatabase = db;
                ConnectCapabilitiesRoomDatabase_Impl.this.internalInitInvalidationTracker(db);
                int _i = 0;
                if (ConnectCapabilitiesRoomDatabase_Impl.this.mCallbacks != null) {
                    int _size = ConnectCapabilitiesRoomDatabase_Impl.this.mCallbacks.size();
                    while (_i < _size) {
                        ((RoomDatabase.Callback) ConnectCapabilitiesRoomDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
                        _i++;
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before any migration step.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected columns: the fourth argument is the primary-key position, so unit_id is
                // key column 1, mac_address is key column 2 and capabilities (0) is not part of
                // the key.
                HashMap hashMap = new HashMap(3);
                hashMap.put("unit_id", new TableInfo.Column("unit_id", "INTEGER", true, 1, null, 1));
                hashMap.put("mac_address", new TableInfo.Column("mac_address", "TEXT", true, 2, null, 1));
                hashMap.put("capabilities", new TableInfo.Column("capabilities", "BLOB", true, 0, null, 1));
                // The empty sets mean the table is expected to have no foreign keys and no
                // indices.
                TableInfo info = new TableInfo("device_capabilities", hashMap, new HashSet(0), new HashSet(0));
                TableInfo existingInfo = TableInfo.read(db, "device_capabilities");
                // Any difference from the on-disk table makes validation fail, and the message
                // then shows both the expected and the found layout.
                if (info.equals(existingInfo)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "device_capabilities(com.garmin.device.pairing.database.ConnectDeviceCapabilitiesDbEntity).\n Expected:\n" + info + "\n Found:\n" + existingInfo);
            }
        }, "531531fe7b2b71f111a92e42748f8e55", "efd1a34001b84bd2be54e167cba68652");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Only device_capabilities is tracked for change notifications, with no shadow tables or
        // views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "device_capabilities");
    }

    @Override
    public void clearAllTables() {
        // Rejects calls from the main thread before any disk work begins.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `device_capabilities`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL checkpoint runs after the transaction ends; VACUUM is skipped while an outer
            // transaction is still open, because SQLite refuses to VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ConnectCapabilitiesDao.Operations roomDao() {
        // Lock-free fast path; the second null check inside the lock stops two racing threads from
        // each creating a DAO.
        if (this._capabilitiesDao != null) {
            return this._capabilitiesDao;
        }
        synchronized (this) {
            if (this._capabilitiesDao == null) {
                this._capabilitiesDao = new com.garmin.device.pairing.database.DeviceCapabilitiesDaoImpl(this);
            }
        }
        return this._capabilitiesDao;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Tells Room which type converters the DAO implementation needs, keyed by the DAO
        // interface.
        _typeConvertersMap.put(ConnectCapabilitiesDao.Operations.class, com.garmin.device.pairing.database.DeviceCapabilitiesDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No auto-migrations are defined, so an empty list is returned and the map argument is
        // ignored.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }
}
