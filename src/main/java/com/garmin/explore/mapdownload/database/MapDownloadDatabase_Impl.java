/*
 * Builds Room's SQLite setup for a schema of three tables at version 5: map_package, map_download
 * and map_type_display_names. createOpenHelper wraps a RoomOpenHelper delegate that creates,
 * drops, opens and validates those tables, then hands it to the configured open-helper factory.
 * The invalidation tracker watches the same three tables, so observers of either DAO are told of
 * writes to any of them. Each DAO getter lazily builds one shared instance, using double-checked
 * locking on the database object. clearAllTables empties all three tables in one transaction, then
 * checkpoints and vacuums the file.
 */
package com.garmin.explore.mapdownload.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garmin.explore.mapdownload.database.dao.MapDownloadDao;
import com.garmin.explore.mapdownload.database.dao.MapDownloadDao_Impl;
import com.garmin.explore.mapdownload.database.dao.MapTypeDisplayNameStore_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mapdownload.query.MapTypeDisplayNameStore;

/**
 * Holds the map packages, their download items and the map type display names. The map_download
 * and map_package tables follow the shape MapDownloadMigrations leaves them in (version 4);
 * map_type_display_names has no migration, so version 5 lets an older file fall back to a
 * destructive rebuild instead of failing validation.
 */
public final class MapDownloadDatabase_Impl extends MapDownloadDatabase {
  /**
   * volatile lets the unsynchronized null checks in the getters see a fully built DAO.
   */
  public volatile MapDownloadDao _mapDownloadDao;

  /**
   * Set once by getItemDao while holding the database lock, then returned on later calls without
   * locking.
   */
  public volatile MapTypeDisplayNameStore _mapTypeDisplayNameStore;

  /**
   * Called by Room while it initializes the database. RoomOpenHelper compares the delegate's
   * version 5 with the file's stored version to choose between creating, migrating and
   * destructively rebuilding, and the callbacks below run when the helper first opens the file.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first hash after the delegate must equal the one written into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite primary key gives one row per (packageId, version), so several versions of
        // one package can be stored side by side.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `map_package` (`packageId` TEXT NOT NULL, `version` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `lastCheckedVersion` INTEGER, PRIMARY KEY(`packageId`, `version`))");
        // The unique index covers the same pair as the primary key. onValidateSchema expects it,
        // so removing it here means removing it there too.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_map_package_packageId_version` ON `map_package` (`packageId`, `version`)");
        // Items belong to one package version; deleting that package row deletes its items.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `map_download` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `downloadId` INTEGER NOT NULL, `name` TEXT NOT NULL, `url` TEXT, `packageId` TEXT NOT NULL, `packageVersion` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `status` INTEGER NOT NULL, `localPath` TEXT, `md5` TEXT, `dateStarted` INTEGER, `dateFinished` INTEGER, `remoteId` TEXT, FOREIGN KEY(`packageId`, `packageVersion`) REFERENCES `map_package`(`packageId`, `version`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // All three map_download indices are listed again in onValidateSchema and must match these
        // statements exactly.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_map_download_id` ON `map_download` (`id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_map_download_downloadId` ON `map_download` (`downloadId`)");
        // Serves foreign-key checks and the DAO's per-version item lookups, which filter on
        // (packageId, packageVersion).
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_map_download_packageId_packageVersion` ON `map_download` (`packageId`, `packageVersion`)");
        // A plain key/value table with no foreign key to the other two tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `map_type_display_names` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Written in the same create pass, so a fresh file passes Room's identity check the next
        // time it is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f3fa8a6f0a4596fe9d49d720cd93654f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `map_package`");
        _db.execSQL("DROP TABLE IF EXISTS `map_download`");
        _db.execSQL("DROP TABLE IF EXISTS `map_type_display_names`");
        // Callbacks hear of the destructive migration only after all three tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file and only forwards the event to the
      // registered callbacks.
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
        mDatabase = _db;
        // map_download's foreign key only cascades while foreign keys are on.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the state Room's invalidation tracker uses to notice writes to the tables named
        // in createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's step that drops FTS content-sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Each expected description must agree column for column with createAllTables.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The fourth argument of each Column is its position in the primary key, where 0 means not
        // part of it. Here packageId is 1 and version is 2, matching PRIMARY KEY(packageId,
        // version).
        final HashMap<String, TableInfo.Column> _columnsMapPackage = new HashMap<String, TableInfo.Column>(5);
        _columnsMapPackage.put("packageId", new TableInfo.Column("packageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapPackage.put("version", new TableInfo.Column("version", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapPackage.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapPackage.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapPackage.put("lastCheckedVersion", new TableInfo.Column("lastCheckedVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set, because map_package references no other table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMapPackage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMapPackage = new HashSet<TableInfo.Index>(1);
        _indicesMapPackage.add(new TableInfo.Index("index_map_package_packageId_version", true, Arrays.asList("packageId", "version"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoMapPackage = new TableInfo("map_package", _columnsMapPackage, _foreignKeysMapPackage, _indicesMapPackage);
        // TableInfo.read takes columns, foreign keys and indices from the live file, and equals
        // compares all three, so drift in any of them fails validation.
        final TableInfo _existingMapPackage = TableInfo.read(_db, "map_package");
        if (!_infoMapPackage.equals(_existingMapPackage)) {
          // A false result stops the check at this table, and Room reports the message with both
          // descriptions.
          return new RoomOpenHelper.ValidationResult(false, "map_package(app.maps.db.MapPackageEntity).\n"
                  + " Expected:\n" + _infoMapPackage + "\n"
                  + " Found:\n" + _existingMapPackage);
        }
        final HashMap<String, TableInfo.Column> _columnsMapDownload = new HashMap<String, TableInfo.Column>(14);
        // id is marked nullable because the INTEGER PRIMARY KEY AUTOINCREMENT column was declared
        // without NOT NULL. Its key position is 1.
        _columnsMapDownload.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapDownload.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapDownload.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapDownload.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapDownload.put("packageId", new TableInfo.Column("packageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapDownload.put("packageVersion", new TableInfo.Column("packageVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapDownload.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapDownload.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapDownload.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapDownload.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapDownload.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapDownload.put("dateStarted", new TableInfo.Column("dateStarted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapDownload.put("dateFinished", new TableInfo.Column("dateFinished", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapDownload.put("remoteId", new TableInfo.Column("remoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMapDownload = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns. They must mirror the FOREIGN KEY clause in
        // createAllTables.
        _foreignKeysMapDownload.add(new TableInfo.ForeignKey("map_package", "CASCADE", "NO ACTION", Arrays.asList("packageId", "packageVersion"), Arrays.asList("packageId", "version")));
        final HashSet<TableInfo.Index> _indicesMapDownload = new HashSet<TableInfo.Index>(3);
        _indicesMapDownload.add(new TableInfo.Index("index_map_download_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
        _indicesMapDownload.add(new TableInfo.Index("index_map_download_downloadId", false, Arrays.asList("downloadId"), Arrays.asList("ASC")));
        _indicesMapDownload.add(new TableInfo.Index("index_map_download_packageId_packageVersion", false, Arrays.asList("packageId", "packageVersion"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoMapDownload = new TableInfo("map_download", _columnsMapDownload, _foreignKeysMapDownload, _indicesMapDownload);
        final TableInfo _existingMapDownload = TableInfo.read(_db, "map_download");
        if (!_infoMapDownload.equals(_existingMapDownload)) {
          return new RoomOpenHelper.ValidationResult(false, "map_download(app.maps.db.MapDownloadEntity).\n"
                  + " Expected:\n" + _infoMapDownload + "\n"
                  + " Found:\n" + _existingMapDownload);
        }
        final HashMap<String, TableInfo.Column> _columnsMapTypeDisplayNames = new HashMap<String, TableInfo.Column>(2);
        // key is primary-key position 1. Both columns are NOT NULL, as in the CREATE statement.
        _columnsMapTypeDisplayNames.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapTypeDisplayNames.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMapTypeDisplayNames = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMapTypeDisplayNames = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMapTypeDisplayNames = new TableInfo("map_type_display_names", _columnsMapTypeDisplayNames, _foreignKeysMapTypeDisplayNames, _indicesMapTypeDisplayNames);
        final TableInfo _existingMapTypeDisplayNames = TableInfo.read(_db, "map_type_display_names");
        if (!_infoMapTypeDisplayNames.equals(_existingMapTypeDisplayNames)) {
          return new RoomOpenHelper.ValidationResult(false, "map_type_display_names(mapdb.MapTypeDisplayNameEntity).\n"
                  + " Expected:\n" + _infoMapTypeDisplayNames + "\n"
                  + " Found:\n" + _existingMapTypeDisplayNames);
        }
        // Reached only when all three tables match what this code expects.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f3fa8a6f0a4596fe9d49d720cd93654f", "088856cc869866d99cd8b6f2ecb1d586");
    // The context and file name come from Room's configuration, and the callback is the
    // RoomOpenHelper built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The DAO's flows name map_download and map_package as the tables they observe, and those
    // names must appear in this list for the flows to re-run.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "map_package","map_download","map_type_display_names");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // map_download references map_package, so foreign keys are checked only at commit.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // With foreign keys on, deleting map_package rows also cascades to their items. The next
      // DELETE removes any map_download rows that remain.
      _db.execSQL("DELETE FROM `map_package`");
      _db.execSQL("DELETE FROM `map_download`");
      _db.execSQL("DELETE FROM `map_type_display_names`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint copies the emptied pages back into the main database file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open. Otherwise it shrinks the file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares, for Room to
    // check against the converters given to its builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MapDownloadDao.class, MapDownloadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MapTypeDisplayNameStore.class, MapTypeDisplayNameStore_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, because this schema declares no auto-migration specs.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // An empty list, because this database defines no auto-migrations.
    return Arrays.asList();
  }

  @Override
  public MapDownloadDao getMapDownloadDao() {
    // The common path reads the volatile field without taking the lock.
    if (_mapDownloadDao != null) {
      return _mapDownloadDao;
    } else {
      synchronized(this) {
        // The second check stops two threads that both saw null from each building a DAO.
        if(_mapDownloadDao == null) {
          _mapDownloadDao = new MapDownloadDao_Impl(this);
        }
        return _mapDownloadDao;
      }
    }
  }

  @Override
  public MapTypeDisplayNameStore getItemDao() {
    // Uses the same lazy pattern as getMapDownloadDao. Both getters lock on this database object,
    // so their first calls serialize against each other.
    if (_mapTypeDisplayNameStore != null) {
      return _mapTypeDisplayNameStore;
    } else {
      synchronized(this) {
        if(_mapTypeDisplayNameStore == null) {
          _mapTypeDisplayNameStore = new MapTypeDisplayNameStore_Impl(this);
        }
        return _mapTypeDisplayNameStore;
      }
    }
  }
}
