/*
 * Defines the SQLite schema behind a Room database of four tables (stream, summary, event and
 * realtime) and connects it to Room's create, open, migrate and validate steps. createOpenHelper
 * gives Room a delegate that builds the tables and indexes on first creation, turns on foreign
 * keys and starts invalidation tracking on every open, and compares the on-disk schema with the
 * expected one. summary and event rows point at a stream row through assetId and are deleted with
 * it by cascade, while realtime rows stand alone, keyed by unitId. The DAO is created lazily once
 * per instance, and clearAllTables empties every table in one transaction before compacting the
 * file.
 */
package com.garmin.explore.cache.database;

import androidx.room.RoomDatabase;

import com.garmin.lanvimex.database.LanviMexRoomDao;
import com.garmin.lanvimex.database.LanviMexStreamDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.InvalidationTracker;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class RoomLanviMexDatabase_Impl extends RoomLanviMexDatabase {
    /**
     * Written once under the lock in lanviMexStreamDao and read without it; volatile lets a thread
     * that sees a non-null value also see a fully built DAO.
     */
    public volatile LanviMexStreamDaoImpl.LanviMexStreamRoomDao _lanviMexStreamRoomDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so no shadow tables and no views are mapped; only the four named
        // tables are observed, and writes to them notify observers registered by name.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "stream", "summary", "event", "realtime");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Delegate version 2 is the schema version Room compares against the file on disk;
        // getAutoMigrations supplies no migrations.
        RoomOpenHelper callback = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Every table has an autoincrement integer id as its primary key, and every other
                // column is NOT NULL, which the validation below also expects.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `stream` (`unitId` INTEGER NOT NULL, `streamId` TEXT NOT NULL, `sessionIdString` TEXT NOT NULL, `trackingType` INTEGER NOT NULL, `isCurrent` INTEGER NOT NULL, `expectedEntityCount` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // The unique index means a given unitId and streamId pair can be stored only once;
                // a second insert of the same pair fails or replaces, depending on the DAO's
                // conflict strategy.
                supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_stream_unitId_streamId` ON `stream` (`unitId`, `streamId`)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `summary` (`assetType` INTEGER NOT NULL, `index` INTEGER NOT NULL, `color` INTEGER NOT NULL, `name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `assetId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`assetId`) REFERENCES `stream`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // A summary row is unique per stream, index and timestamp, so the same index can
                // recur within one stream under different timestamps.
                supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_summary_assetId_index_timestamp` ON `summary` (`assetId`, `index`, `timestamp`)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `event` (`index` INTEGER NOT NULL, `assetState` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `assetId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`assetId`) REFERENCES `stream`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_event_assetId_index_timestamp` ON `event` (`assetId`, `index`, `timestamp`)");
                // realtime has no foreign key and is keyed by unitId rather than by a stream row,
                // so clearing streams leaves it untouched.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `realtime` (`unitId` INTEGER NOT NULL, `index` INTEGER NOT NULL, `assetState` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_realtime_unitId_index_timestamp` ON `realtime` (`unitId`, `index`, `timestamp`)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash literal written here must be the same one passed as the identity hash
                // to RoomOpenHelper below; Room reads this row on open and rejects the file if the
                // two differ.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '54b675813750f03c46efd93cb8c080b4')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Drops run only on a destructive migration; no migrations are supplied, so a
                // version change takes this path when the builder allows destructive fallback.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `stream`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `summary`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `event`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `realtime`");
                // Callbacks run after the drops so they observe the emptied database; a null list
                // means none were registered.
                if (RoomLanviMexDatabase_Impl.this.mCallbacks != null) {
                    int size = RoomLanviMexDatabase_Impl.this.mCallbacks.size();
                    for (int i11 = 0; i11 < size; i11++) {
                        ((RoomDatabase.Callback) RoomLanviMexDatabase_Impl.this.mCallbacks.get(i11)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs once, after createAllTables, when the database file is first created, and
                // never on later opens.
                if (RoomLanviMexDatabase_Impl.this.mCallbacks != null) {
                    int size = RoomLanviMexDatabase_Impl.this.mCallbacks.size();
                    for (int i11 = 0; i11 < size; i11++) {
                        ((RoomDatabase.Callback) RoomLanviMexDatabase_Impl.this.mCallbacks.get(i11)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Stored before anything else so the transaction and query helpers in the base
                // class have a connection to work with.
                RoomLanviMexDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                supportSQLiteDatabase.execSQL("PRAGMA foreign_keys = ON");
                // Sets up the trigger-based change tracking for the four tables; it must follow
                // mDatabase being set and come before user callbacks, which may already query.
                RoomLanviMexDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (RoomLanviMexDatabase_Impl.this.mCallbacks != null) {
                    int size = RoomLanviMexDatabase_Impl.this.mCallbacks.size();
                    for (int i11 = 0; i11 < size; i11++) {
                        ((RoomDatabase.Callback) RoomLanviMexDatabase_Impl.this.mCallbacks.get(i11)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes Room's FTS content sync triggers before any migration runs; none of the
                // tables here are full-text tables.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Column arguments are name, affinity, not-null, primary key position, default and
                // origin; only id has position 1, and all other columns have 0.
                HashMap hashMap = new HashMap(7);
                hashMap.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 0, null, 1));
                hashMap.put("streamId", new TableInfo.Column("streamId", "TEXT", true, 0, null, 1));
                hashMap.put("sessionIdString", new TableInfo.Column("sessionIdString", "TEXT", true, 0, null, 1));
                hashMap.put("trackingType", new TableInfo.Column("trackingType", "INTEGER", true, 0, null, 1));
                hashMap.put("isCurrent", new TableInfo.Column("isCurrent", "INTEGER", true, 0, null, 1));
                hashMap.put("expectedEntityCount", new TableInfo.Column("expectedEntityCount", "INTEGER", true, 0, null, 1));
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                // The index must match by name, uniqueness, column order and sort order; a missing
                // or non-unique index on disk makes the comparison fail.
                hashSet2.add(new TableInfo.Index("index_stream_unitId_streamId", true, Arrays.asList("unitId", "streamId"), Arrays.asList("ASC", "ASC")));
                TableInfo tableInfo = new TableInfo("stream", hashMap, hashSet, hashSet2);
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "stream");
                if (!tableInfo.equals(read)) {
                    // The failure message names the expected entity and prints both schemas so a
                    // mismatch can be traced; Room refuses to open the database on a false result.
                    return new RoomOpenHelper.ValidationResult(false, "stream(com.garmin.explore.cache.database.AssetStreamEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                HashMap hashMap2 = new HashMap(7);
                hashMap2.put("assetType", new TableInfo.Column("assetType", "INTEGER", true, 0, null, 1));
                hashMap2.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
                hashMap2.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
                hashMap2.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                hashMap2.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                hashMap2.put("assetId", new TableInfo.Column("assetId", "INTEGER", true, 0, null, 1));
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                HashSet hashSet3 = new HashSet(1);
                // Arguments are referenced table, on-delete, on-update, local columns and
                // referenced columns, which mirror the CASCADE and NO ACTION in the CREATE
                // statement.
                hashSet3.add(new TableInfo.ForeignKey("stream", "CASCADE", "NO ACTION", Arrays.asList("assetId"), Arrays.asList("id")));
                HashSet hashSet4 = new HashSet(1);
                hashSet4.add(new TableInfo.Index("index_summary_assetId_index_timestamp", true, Arrays.asList("assetId", "index", "timestamp"), Arrays.asList("ASC", "ASC", "ASC")));
                TableInfo tableInfo2 = new TableInfo("summary", hashMap2, hashSet3, hashSet4);
                TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "summary");
                if (!tableInfo2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(false, "summary(com.garmin.explore.cache.database.AssetSummaryEntity).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
                }
                HashMap hashMap3 = new HashMap(7);
                hashMap3.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
                hashMap3.put("assetState", new TableInfo.Column("assetState", "INTEGER", true, 0, null, 1));
                hashMap3.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                hashMap3.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                hashMap3.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                hashMap3.put("assetId", new TableInfo.Column("assetId", "INTEGER", true, 0, null, 1));
                hashMap3.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                HashSet hashSet5 = new HashSet(1);
                // Same cascade rule as for summary, so deleting one stream row removes both its
                // summary and its event rows.
                hashSet5.add(new TableInfo.ForeignKey("stream", "CASCADE", "NO ACTION", Arrays.asList("assetId"), Arrays.asList("id")));
                HashSet hashSet6 = new HashSet(1);
                hashSet6.add(new TableInfo.Index("index_event_assetId_index_timestamp", true, Arrays.asList("assetId", "index", "timestamp"), Arrays.asList("ASC", "ASC", "ASC")));
                TableInfo tableInfo3 = new TableInfo("event", hashMap3, hashSet5, hashSet6);
                TableInfo read3 = TableInfo.read(supportSQLiteDatabase, "event");
                if (!tableInfo3.equals(read3)) {
                    return new RoomOpenHelper.ValidationResult(false, "event(com.garmin.explore.cache.database.LanviMexEventEntity).\n Expected:\n" + tableInfo3 + "\n Found:\n" + read3);
                }
                HashMap hashMap4 = new HashMap(7);
                hashMap4.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 0, null, 1));
                hashMap4.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
                hashMap4.put("assetState", new TableInfo.Column("assetState", "INTEGER", true, 0, null, 1));
                hashMap4.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                hashMap4.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                hashMap4.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                hashMap4.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // Empty foreign key set: validation fails if a realtime table on disk has gained
                // any foreign key.
                HashSet hashSet7 = new HashSet(0);
                HashSet hashSet8 = new HashSet(1);
                hashSet8.add(new TableInfo.Index("index_realtime_unitId_index_timestamp", true, Arrays.asList("unitId", "index", "timestamp"), Arrays.asList("ASC", "ASC", "ASC")));
                TableInfo tableInfo4 = new TableInfo("realtime", hashMap4, hashSet7, hashSet8);
                TableInfo read4 = TableInfo.read(supportSQLiteDatabase, "realtime");
                // Validation succeeds only after all four tables match; for example, a realtime
                // table missing its unique index would fall through to the failure below.
                if (tableInfo4.equals(read4)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "realtime(com.garmin.explore.cache.database.RealtimeLanviMexEventEntity).\n Expected:\n" + tableInfo4 + "\n Found:\n" + read4);
            }
        }, "54b675813750f03c46efd93cb8c080b4", "c158df817cbd6d8b58aaf7d865415447");
        // Only the context, file name and callback are taken from the configuration; a null name
        // would give an in-memory database in the framework helper.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(callback).build();
        return databaseConfiguration.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public LanviMexStreamDaoImpl.LanviMexStreamRoomDao lanviMexStreamDao() {
        LanviMexStreamDaoImpl.LanviMexStreamRoomDao lanviMexStreamRoomDao;
        // Fast path without locking once the DAO exists; the re-check inside the lock stops two
        // threads that both saw null from creating two DAOs.
        if (this._lanviMexStreamRoomDao != null) {
            return this._lanviMexStreamRoomDao;
        }
        synchronized (this) {
            if (this._lanviMexStreamRoomDao == null) {
                this._lanviMexStreamRoomDao = new LanviMexRoomDao(this);
            }
            // Read into a local while holding the lock so the returned value is the one this block
            // saw.
            lanviMexStreamRoomDao = this._lanviMexStreamRoomDao;
        }
        return lanviMexStreamRoomDao;
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread because the deletes and VACUUM below block on disk I/O.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Postpones foreign key checks until commit, so the order of the deletes cannot fail
            // midway; deleting stream first also cascades into summary and event.
            writableDatabase.execSQL("PRAGMA defer_foreign_keys = TRUE");
            writableDatabase.execSQL("DELETE FROM `stream`");
            writableDatabase.execSQL("DELETE FROM `summary`");
            writableDatabase.execSQL("DELETE FROM `event`");
            writableDatabase.execSQL("DELETE FROM `realtime`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise the
            // deletes roll back, but the checkpoint and VACUUM still run.
            super.endTransaction();
            // The full checkpoint copies WAL contents into the main file so VACUUM can shrink it;
            // the cursor is closed at once because only the side effect is needed.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller had already
            // opened an outer transaction on this connection.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // An empty list: this database declares no automatic migrations between schema versions.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Maps the DAO type to the converter classes its implementation reports, so Room can check
        // that each is supplied when the database is built.
        hashMap.put(LanviMexStreamDaoImpl.LanviMexStreamRoomDao.class, LanviMexRoomDao.getRequiredConverters());
        return hashMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty, because no automatic migration needs a spec object.
        return new HashSet();
    }
}
