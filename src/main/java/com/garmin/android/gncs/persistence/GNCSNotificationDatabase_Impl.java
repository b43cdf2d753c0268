/*
 * Supplies the concrete database behind GNCSNotificationDatabase: an open helper that creates,
 * drops, opens and checks the notification_info table, an invalidation tracker for that table,
 * table clearing, and a lazily built DAO. Room calls createOpenHelper during setup. On a fresh
 * file the helper's delegate creates the table at schema version 11; after migrations it compares
 * the live table with 27 expected columns and reports any mismatch. notificationDAO hands the same
 * DAO to every caller.
 */
package com.garmin.android.gncs.persistence;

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

/**
 * Final concrete subclass that Room instantiates for the abstract database declared in
 * GNCSNotificationDatabase.
 */
public final class GNCSNotificationDatabase_Impl extends GNCSNotificationDatabase {
    /**
     * Volatile, so the double-checked creation in notificationDAO publishes a fully constructed
     * DAO to other threads.
     */
    private volatile GNCSNotificationDAO _gNCSNotificationDAO;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // notification_info is the only observed table. There are no shadow or view tables, so
        // both maps are empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notification_info");
    }

    /**
     * Deletes every row in one transaction, then checkpoints the write-ahead log and vacuums, so
     * freed pages are returned to the file system.
     */
    @Override
    public void clearAllTables() {
        // Room throws here only on the main thread and only when main-thread queries are
        // disallowed. The builder in init allows them.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `notification_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The FULL checkpoint writes logged pages into the main file before VACUUM rebuilds
            // it. It runs in finally, so it happens even if the DELETE fails.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside an open transaction, so it is skipped when an outer
            // transaction is still active.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // 11 is the schema version this code expects. The two strings passed after the delegate
        // are the identity hashes that Room checks on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // Current layout. Compared with the version 9 table that Migration8To9 leaves, it
                // adds the NOT NULL hasLargeIcon column and the images column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `notification_info` (`status` TEXT, `statusTimestamp` INTEGER NOT NULL, `title` TEXT, `subTitle` TEXT, `message` TEXT, `positiveAction` TEXT, `negativeAction` TEXT, `phoneNumber` TEXT, `cacheKey` TEXT NOT NULL, `cacheId` INTEGER NOT NULL, `notificationKey` TEXT, `packageName` TEXT, `groupKey` TEXT, `type` TEXT, `postTime` INTEGER NOT NULL, `when` INTEGER NOT NULL, `positiveActionIndex` INTEGER NOT NULL, `negativeActionIndex` INTEGER NOT NULL, `notificationFlags` INTEGER NOT NULL, `eventFlags` INTEGER NOT NULL, `extraFlags` INTEGER NOT NULL, `category` TEXT, `priority` INTEGER NOT NULL, `numEvents` INTEGER NOT NULL, `hasLargeIcon` INTEGER NOT NULL, `actions` TEXT, `images` TEXT, PRIMARY KEY(`cacheKey`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the identity hash, so later opens can tell whether the file was created
                // for this schema.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '49eae9a73f5976dc05b8574bed3e2109')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                // Runs when Room recreates the database destructively. Each registered callback
                // gets onDestructiveMigration after the drop.
                _db.execSQL("DROP TABLE IF EXISTS `notification_info`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase _db) {
                // Callbacks are told only after createAllTables has built the schema.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // mDatabase must be set and the invalidation tracker initialised before callbacks
                // run, so a callback that queries finds a working database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
                // Removes any FTS sync triggers before migrations run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                // Expected columns for validation. Each entry's type, NOT NULL flag and
                // primary-key position must agree with the CREATE TABLE text above, or even a
                // freshly created file fails its own check.
                final HashMap<String, TableInfo.Column> _columnsNotificationInfo = new HashMap<String, TableInfo.Column>(27);
                _columnsNotificationInfo.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
                _columnsNotificationInfo.put("statusTimestamp", new TableInfo.Column("statusTimestamp", "INTEGER", true, 0, null, 1));
                _columnsNotificationInfo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsNotificationInfo.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0, null, 1));
                _columnsNotificationInfo.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
                _columnsNotificationInfo.put("positiveAction", new TableInfo.Column("positiveAction", "TEXT", false, 0, null, 1));
                _columnsNotificationInfo.put("negativeAction", new TableInfo.Column("negativeAction", "TEXT", false, 0, null, 1));
                _columnsNotificationInfo.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, 1));
                // Primary-key position 1 marks cacheKey as the only key column.
                _columnsNotificationInfo.put("cacheKey", new TableInfo.Column("cacheKey", "TEXT", true, 1, null, 1));
                _columnsNotificationInfo.put("cacheId", new TableInfo.Column("cacheId", "INTEGER", true, 0, null, 1));
                _columnsNotificationInfo.put("notificationKey", new TableInfo.Column("notificationKey", "TEXT", false, 0, null, 1));
                _columnsNotificationInfo.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, 1));
                _columnsNotificationInfo.put("groupKey", new TableInfo.Column("groupKey", "TEXT", false, 0, null, 1));
                _columnsNotificationInfo.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsNotificationInfo.put("postTime", new TableInfo.Column("postTime", "INTEGER", true, 0, null, 1));
                _columnsNotificationInfo.put("when", new TableInfo.Column("when", "INTEGER", true, 0, null, 1));
                _columnsNotificationInfo.put("positiveActionIndex", new TableInfo.Column("positiveActionIndex", "INTEGER", true, 0, null, 1));
                _columnsNotificationInfo.put("negativeActionIndex", new TableInfo.Column("negativeActionIndex", "INTEGER", true, 0, null, 1));
                _columnsNotificationInfo.put("notificationFlags", new TableInfo.Column("notificationFlags", "INTEGER", true, 0, null, 1));
                _columnsNotificationInfo.put("eventFlags", new TableInfo.Column("eventFlags", "INTEGER", true, 0, null, 1));
                _columnsNotificationInfo.put("extraFlags", new TableInfo.Column("extraFlags", "INTEGER", true, 0, null, 1));
                _columnsNotificationInfo.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
                _columnsNotificationInfo.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                _columnsNotificationInfo.put("numEvents", new TableInfo.Column("numEvents", "INTEGER", true, 0, null, 1));
                _columnsNotificationInfo.put("hasLargeIcon", new TableInfo.Column("hasLargeIcon", "INTEGER", true, 0, null, 1));
                _columnsNotificationInfo.put("actions", new TableInfo.Column("actions", "TEXT", false, 0, null, 1));
                _columnsNotificationInfo.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotificationInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotificationInfo = new TableInfo("notification_info", _columnsNotificationInfo, _foreignKeysNotificationInfo, _indicesNotificationInfo);
                // Reads the live table's layout from the open database so it can be compared with
                // the expected TableInfo.
                final TableInfo _existingNotificationInfo = TableInfo.read(_db, "notification_info");
                // On a mismatch, the message carries both the expected and the found layouts, and
                // Room refuses to open the database.
                if (!_infoNotificationInfo.equals(_existingNotificationInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "notification_info(com.garmin.android.gncs.GNCSNotificationInfo).\n"
                            + " Expected:\n" + _infoNotificationInfo + "\n"
                            + " Found:\n" + _existingNotificationInfo);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "49eae9a73f5976dc05b8574bed3e2109", "ae46ccb51b82baba32fdab551fc8c713");
        // The configured factory builds the SQLite helper, wrapping the RoomOpenHelper callback
        // above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations. Upgrades go only through the migrations added in init or through the
        // destructive fallback.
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
        // GNCSNotificationDAO_Impl lists the converter classes it needs, keyed by the DAO
        // interface.
        _typeConvertersMap.put(GNCSNotificationDAO.class, GNCSNotificationDAO_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public GNCSNotificationDAO notificationDAO() {
        // Fast path without locking once the DAO exists.
        if (_gNCSNotificationDAO != null) {
            return _gNCSNotificationDAO;
        } else {
            synchronized(this) {
                // Rechecked under the lock, so concurrent first calls still create only one DAO.
                if(_gNCSNotificationDAO == null) {
                    _gNCSNotificationDAO = new GNCSNotificationDAO_Impl(this);
                }
                return _gNCSNotificationDAO;
            }
        }
    }
}
