/*
 * Supplies the concrete Room database: the open helper that creates, validates and migrates the
 * schema at version 2, the invalidation tracker watching application_info, and one lazily created
 * DAO shared by all callers. On open, RoomOpenHelper checks the stored identity hash and the live
 * table layout against the expected ones. createAllTables writes that hash into room_master_table
 * so later opens can match it. Callbacks in mCallbacks are forwarded on create, open and
 * destructive migration.
 */
package com.garmin.android.gncs.persistence;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;
import androidx.room.migration.Migration;
import androidx.room.migration.AutoMigrationSpec;

import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GNCSApplicationsDatabase_Impl extends GNCSApplicationsDatabase {
  private volatile GNCSApplicationsDAO _gNCSApplicationsDAO;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 here must agree with the Migration1To2 target, or opening an upgraded file would
    // look for another migration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Same layout Migration1To2 produces, so fresh installs and migrated databases pass the
        // same validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `application_info` (`packageName` TEXT NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here equals the first hash passed to RoomOpenHelper below, so a
        // database created by this code passes the identity check on the next open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8abdadbb68b32735a33af8cc678999b6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // After the table is dropped, callbacks are told so they can react to the lost data.
        _db.execSQL("DROP TABLE IF EXISTS `application_info`");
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
        // mDatabase is set before the tracker and callbacks run so they work with the open
        // database.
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
        // Removes any full-text sync triggers before migrations run.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected columns: packageName TEXT NOT NULL at primary key position 1, and enabled
        // INTEGER NOT NULL outside the key.
        final HashMap<String, TableInfo.Column> _columnsApplicationInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsApplicationInfo.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, 1));
        _columnsApplicationInfo.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApplicationInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApplicationInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApplicationInfo = new TableInfo("application_info", _columnsApplicationInfo, _foreignKeysApplicationInfo, _indicesApplicationInfo);
        final TableInfo _existingApplicationInfo = TableInfo.read(_db, "application_info");
        // A mismatch returns a failure carrying the expected and found layouts, which
        // RoomOpenHelper reports when opening.
        if (!_infoApplicationInfo.equals(_existingApplicationInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "application_info(com.garmin.android.gncs.GNCSApplicationInfo).\n"
                  + " Expected:\n" + _infoApplicationInfo + "\n"
                  + " Found:\n" + _existingApplicationInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8abdadbb68b32735a33af8cc678999b6", "e1153d86fc68b1b88d829e987407296e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow or view tables exist, so only application_info is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "application_info");
  }

  @Override
  public void clearAllTables() {
    // Must not run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `application_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint lets VACUUM reclaim space, and VACUUM only runs outside a transaction
      // because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GNCSApplicationsDAO applicationsDAO() {
    // Double-checked on a volatile field so each database object creates at most one DAO.
    if (_gNCSApplicationsDAO != null) {
      return _gNCSApplicationsDAO;
    } else {
      synchronized(this) {
        if(_gNCSApplicationsDAO == null) {
          _gNCSApplicationsDAO = new GNCSApplicationsDAO_Impl(this);
        }
        return _gNCSApplicationsDAO;
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto migrations exist; upgrades rely on Migration1To2 or the destructive fallback.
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
    // The DAO is registered with an empty list, so Room needs no externally supplied type
    // converters.
    _typeConvertersMap.put(GNCSApplicationsDAO.class, GNCSApplicationsDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
