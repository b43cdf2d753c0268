/*
 * Builds and checks the SQLite file behind the snapshot-collection DAO. createOpenHelper wires a
 * RoomOpenHelper delegate that creates the table on first open, checks an existing table against
 * the expected columns, and registers the open database with the invalidation tracker. The tracker
 * watches maps_collections, so writes through the DAO refresh observeAll flows. dao() lazily
 * builds a single DAO shared by all callers, and clearAllTables empties the table and compacts the
 * file.
 */
package com.synenex.map_snapshots_database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Schema version 1: the single maps_collections table of MapSnapshotCollectionEntity.
 */
public final class MapSnapshotCollectionRoomDatabase_Impl extends MapSnapshotCollectionRoomDatabase {
  /**
   * volatile so that a DAO published by one thread in dao() is seen fully built by the others.
   */
  public volatile MapSnapshotCollectionDao _mapSnapshotCollectionDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is the schema version; raising it without a matching migration makes Room either
    // fail the upgrade or, when destructive migration is allowed, drop and recreate the table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must match the expected columns in
        // onValidateSchema, or every later open fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `maps_collections` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uuid` TEXT NOT NULL, `is_dirty` INTEGER NOT NULL, `is_geo_rect_dirty` INTEGER NOT NULL, `top_left_longitude` REAL NOT NULL, `top_left_latitude` REAL NOT NULL, `bottom_right_longitude` REAL NOT NULL, `bottom_right_latitude` REAL NOT NULL, `coordinate_system` INTEGER, `render_result` INTEGER, `snapshot_type` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id keeps a single row; the string stored is the first hash passed to
        // RoomOpenHelper below, which compares the two on open, so they must change together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a6d80e6a57594ba852372804b15fa2ff')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used on destructive migration: the table and all its rows are dropped, then each
        // registered callback is told.
        _db.execSQL("DROP TABLE IF EXISTS `maps_collections`");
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
        // The database is stored and the invalidation tracker set up before the registered onOpen
        // callbacks run, so those callbacks see a ready database.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMapsCollections = new HashMap<String, TableInfo.Column>(11);
        // id is the only key column, at primary-key position 1, and may be NULL; every other
        // column carries 0, meaning not part of the key.
        _columnsMapsCollections.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapsCollections.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapsCollections.put("is_dirty", new TableInfo.Column("is_dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapsCollections.put("is_geo_rect_dirty", new TableInfo.Column("is_geo_rect_dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapsCollections.put("top_left_longitude", new TableInfo.Column("top_left_longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapsCollections.put("top_left_latitude", new TableInfo.Column("top_left_latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapsCollections.put("bottom_right_longitude", new TableInfo.Column("bottom_right_longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapsCollections.put("bottom_right_latitude", new TableInfo.Column("bottom_right_latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Apart from id, these three enum columns are the only ones that may hold NULL.
        _columnsMapsCollections.put("coordinate_system", new TableInfo.Column("coordinate_system", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapsCollections.put("render_result", new TableInfo.Column("render_result", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMapsCollections.put("snapshot_type", new TableInfo.Column("snapshot_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMapsCollections = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMapsCollections = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMapsCollections = new TableInfo("maps_collections", _columnsMapsCollections, _foreignKeysMapsCollections, _indicesMapsCollections);
        // Reads the table as it exists in the file and compares it with the expected columns,
        // foreign keys and indices, of which none are expected.
        final TableInfo _existingMapsCollections = TableInfo.read(_db, "maps_collections");
        if (!_infoMapsCollections.equals(_existingMapsCollections)) {
          // A false result makes RoomOpenHelper throw, with this message listing both the expected
          // and the found schema.
          return new RoomOpenHelper.ValidationResult(false, "maps_collections(app.mapsnapshot.MapSnapshotCollectionEntity).\n"
                  + " Expected:\n" + _infoMapsCollections + "\n"
                  + " Found:\n" + _existingMapsCollections);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a6d80e6a57594ba852372804b15fa2ff", "269d932f25e83f0c18108adc96531411");
    // The file name and the factory that opens SQLite both come from the builder's configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only maps_collections is observed; writes to it wake the DAO's observeAll flows.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "maps_collections");
  }

  @Override
  public void clearAllTables() {
    // Refuses the main thread unless main-thread queries were allowed when the database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `maps_collections`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves WAL contents into the main file so VACUUM can shrink it; VACUUM is
      // skipped inside an outer transaction, where SQLite rejects it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to its converter list, which is empty.
    _typeConvertersMap.put(MapSnapshotCollectionDao.class, MapSnapshotCollectionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations; upgrades depend only on migrations registered with the builder.
    return Arrays.asList();
  }

  @Override
  public MapSnapshotCollectionDao dao() {
    // Double-checked locking: the unsynchronized read serves the common case, and the second check
    // under the lock keeps two threads from each building a DAO.
    if (_mapSnapshotCollectionDao != null) {
      return _mapSnapshotCollectionDao;
    } else {
      synchronized(this) {
        if(_mapSnapshotCollectionDao == null) {
          _mapSnapshotCollectionDao = new MapSnapshotCollectionDao_Impl(this);
        }
        return _mapSnapshotCollectionDao;
      }
    }
  }
}
