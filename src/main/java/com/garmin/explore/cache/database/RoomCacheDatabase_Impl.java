/*
 * Wires the cache database into Room. It supplies an open helper whose delegate creates, drops and
 * validates the line_point_derived, country_codes and line_stats tables at schema version 10. It
 * also supplies an invalidation tracker over the same three tables and lazily created DAO
 * instances. When the database opens, onOpen stores the connection and starts invalidation
 * tracking, after which DAO queries and Flowables observe changes. clearAllTables empties all
 * three tables in one transaction. Table names in createAllTables, dropAllTables,
 * onValidateSchema, the tracker and clearAllTables must stay in step when a table is added or
 * renamed.
 */
package com.garmin.explore.cache.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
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

@SuppressWarnings("deprecation")
public final class RoomCacheDatabase_Impl extends RoomCacheDatabase {
  /**
   * Each DAO field is volatile, so the double-checked getters below publish a fully constructed
   * instance to other threads. Each stays null until first requested.
   */
  public volatile LinePointDerivedDataDaoImpl.LinePointDerivedDataRoomDao _linePointDerivedDao;

  public volatile CountryCodesDaoImpl.CountryCodesRoomDao _countryCodesDao;

  public volatile TalbeRenDaoImpl.RoomDao _talbeRenDao;

  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The version 10 given to the delegate and the identity hash passed after it are what
    // RoomOpenHelper checks against the stored database on open and on upgrade.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Column types and NOT NULL flags here must match the TableInfo entries in
        // onValidateSchema exactly, or opening an existing file fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `line_point_derived` (`uuid` TEXT NOT NULL, `edit_date` INTEGER NOT NULL, `point_count` INTEGER NOT NULL, `bounding_rect_nw_lat` REAL NOT NULL, `bounding_rect_nw_lon` REAL NOT NULL, `bounding_rect_se_lat` REAL NOT NULL, `bounding_rect_se_lon` REAL NOT NULL, `bounding_rect_coordinate_system` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        // AUTOINCREMENT on id lets the country code insert pass NULL through nullif and receive a
        // fresh key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `country_codes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `country_code` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `line_stats` (`uuid` TEXT NOT NULL, `edit_date` INTEGER NOT NULL, `distance` REAL, `duration` INTEGER, `average_speed` REAL, `start_date` INTEGER, `playbackCapable` INTEGER NOT NULL, `hash` TEXT NOT NULL, `startPointLatitude` REAL, `startPointLongitude` REAL, `endPointLatitude` REAL, `endPointLongitude` REAL, `centerPointLatitude` REAL, `centerPointLongitude` REAL, `nwLatitude` REAL, `nwLongitude` REAL, `seLatitude` REAL, `seLongitude` REAL, `elevationGain` REAL, `coordinateSystem` INTEGER, `lineName` TEXT, `maximumSpeed` REAL, `elevationLoss` REAL, PRIMARY KEY(`uuid`))");
        // onValidateSchema expects this unique index by name, so it must be created with the
        // table.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_line_stats_uuid` ON `line_stats` (`uuid`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 of room_master_table holds the identity hash. It is the same string passed to
        // RoomOpenHelper below, so a freshly created file passes the hash check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b327295150a6a84ca526a77b06b3d97e')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops the three data tables, leaving room_master_table, and then tells each registered
        // callback through onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `line_point_derived`");
        db.execSQL("DROP TABLE IF EXISTS `country_codes`");
        db.execSQL("DROP TABLE IF EXISTS `line_stats`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        // mCallbacks may be null when no callbacks were registered, so each loop is guarded.
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set and the invalidation tracker initialised before the callbacks run, so
        // callbacks already see an open, tracked database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each Column takes a name, a declared type, a not-null flag and a primary key position (1
        // for the key, 0 otherwise), with no default. The expected table is compared with what
        // TableInfo.read finds in the file.
        final HashMap<String, TableInfo.Column> _columnsLinePointDerived = new HashMap<String, TableInfo.Column>(8);
        _columnsLinePointDerived.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinePointDerived.put("edit_date", new TableInfo.Column("edit_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinePointDerived.put("point_count", new TableInfo.Column("point_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinePointDerived.put("bounding_rect_nw_lat", new TableInfo.Column("bounding_rect_nw_lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinePointDerived.put("bounding_rect_nw_lon", new TableInfo.Column("bounding_rect_nw_lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinePointDerived.put("bounding_rect_se_lat", new TableInfo.Column("bounding_rect_se_lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinePointDerived.put("bounding_rect_se_lon", new TableInfo.Column("bounding_rect_se_lon", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinePointDerived.put("bounding_rect_coordinate_system", new TableInfo.Column("bounding_rect_coordinate_system", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLinePointDerived = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLinePointDerived = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLinePointDerived = new TableInfo("line_point_derived", _columnsLinePointDerived, _foreignKeysLinePointDerived, _indicesLinePointDerived);
        final TableInfo _existingLinePointDerived = TableInfo.read(db, "line_point_derived");
        // The first table that differs ends validation with a message holding both descriptions;
        // the remaining tables are not checked.
        if (!_infoLinePointDerived.equals(_existingLinePointDerived)) {
          return new RoomOpenHelper.ValidationResult(false, "line_point_derived(com.garmin.explore.cache.database.LinePointDerivedDataEntity).\n"
                  + " Expected:\n" + _infoLinePointDerived + "\n"
                  + " Found:\n" + _existingLinePointDerived);
        }
        final HashMap<String, TableInfo.Column> _columnsCountryCodes = new HashMap<String, TableInfo.Column>(2);
        _columnsCountryCodes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryCodes.put("country_code", new TableInfo.Column("country_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountryCodes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountryCodes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountryCodes = new TableInfo("country_codes", _columnsCountryCodes, _foreignKeysCountryCodes, _indicesCountryCodes);
        final TableInfo _existingCountryCodes = TableInfo.read(db, "country_codes");
        if (!_infoCountryCodes.equals(_existingCountryCodes)) {
          return new RoomOpenHelper.ValidationResult(false, "country_codes(com.garmin.explore.cache.database.CountryCodeEntity).\n"
                  + " Expected:\n" + _infoCountryCodes + "\n"
                  + " Found:\n" + _existingCountryCodes);
        }
        // The table has twenty-three columns. Every column except uuid, edit_date, playbackCapable
        // and hash allows NULL, matching the line_stats statement in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsTalbeRen = new HashMap<String, TableInfo.Column>(23);
        _columnsTalbeRen.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("edit_date", new TableInfo.Column("edit_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("distance", new TableInfo.Column("distance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("average_speed", new TableInfo.Column("average_speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("start_date", new TableInfo.Column("start_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("playbackCapable", new TableInfo.Column("playbackCapable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("startPointLatitude", new TableInfo.Column("startPointLatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("startPointLongitude", new TableInfo.Column("startPointLongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("endPointLatitude", new TableInfo.Column("endPointLatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("endPointLongitude", new TableInfo.Column("endPointLongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("centerPointLatitude", new TableInfo.Column("centerPointLatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("centerPointLongitude", new TableInfo.Column("centerPointLongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("nwLatitude", new TableInfo.Column("nwLatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("nwLongitude", new TableInfo.Column("nwLongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("seLatitude", new TableInfo.Column("seLatitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("seLongitude", new TableInfo.Column("seLongitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("elevationGain", new TableInfo.Column("elevationGain", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("coordinateSystem", new TableInfo.Column("coordinateSystem", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("lineName", new TableInfo.Column("lineName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("maximumSpeed", new TableInfo.Column("maximumSpeed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalbeRen.put("elevationLoss", new TableInfo.Column("elevationLoss", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTalbeRen = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTalbeRen = new HashSet<TableInfo.Index>(1);
        // The index is unique on the single column uuid in ascending order, mirroring the CREATE
        // UNIQUE INDEX statement.
        _indicesTalbeRen.add(new TableInfo.Index("index_line_stats_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        final TableInfo _infoTalbeRen = new TableInfo("line_stats", _columnsTalbeRen, _foreignKeysTalbeRen, _indicesTalbeRen);
        final TableInfo _existingTalbeRen = TableInfo.read(db, "line_stats");
        if (!_infoTalbeRen.equals(_existingTalbeRen)) {
          return new RoomOpenHelper.ValidationResult(false, "line_stats(com.garmin.explore.cache.database.TalbeRenEntity).\n"
                  + " Expected:\n" + _infoTalbeRen + "\n"
                  + " Found:\n" + _existingTalbeRen);
        }
        // All three tables matched, so the existing file is accepted as is.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b327295150a6a84ca526a77b06b3d97e", "0237399c0ed813af8dddbb9d2174c0ad");
    // The factory from the configuration builds the real SQLite helper, using the configured name
    // and the RoomOpenHelper above as its callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, both maps are empty, and the tracker watches exactly the
    // three listed tables. The Flowable in the country code DAO observes country_codes, so that
    // name must stay in this list.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "line_point_derived","country_codes","line_stats");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and vacuum all block.
    super.assertNotMainThread();
    // The writable connection is taken before the transaction so the checkpoint and vacuum after
    // endTransaction run on it.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // All three DELETEs share one transaction, so a failure leaves every table as it was.
      _db.execSQL("DELETE FROM `line_point_derived`");
      _db.execSQL("DELETE FROM `country_codes`");
      _db.execSQL("DELETE FROM `line_stats`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Flush the WAL, then reclaim space unless still inside a transaction
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. inTransaction is still true when
      // clearAllTables was called within an outer transaction, and then only the checkpoint runs.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // The map is keyed by DAO interface class, and each value lists the converter classes that DAO
    // needs. The two DAOs shown here contribute empty lists.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LinePointDerivedDataDaoImpl.LinePointDerivedDataRoomDao.class, LinePointDerivedDaoImpl.getRequiredTypeConverters());
    _typeConvertersMap.put(CountryCodesDaoImpl.CountryCodesRoomDao.class, CountryCodesRoomDaoImpl.getRequiredTypeConverters());
    _typeConvertersMap.put(TalbeRenDaoImpl.RoomDao.class, RoomTalbeRenDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The schema declares no auto-migration specs, so this set stays empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Arrays.asList over an empty array gives a fixed-size empty list, so callers cannot add to
    // it.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public LinePointDerivedDataDaoImpl.LinePointDerivedDataRoomDao linePointDerivedDataDao() {
    // The fast path reads the volatile field without locking. The second check inside
    // synchronized(this) ensures only one LinePointDerivedDaoImpl is built even if two threads
    // miss the first check together.
    if (_linePointDerivedDao != null) {
      return _linePointDerivedDao;
    } else {
      synchronized(this) {
        if(_linePointDerivedDao == null) {
          _linePointDerivedDao = new LinePointDerivedDaoImpl(this);
        }
        return _linePointDerivedDao;
      }
    }
  }

  @Override
  public CountryCodesDaoImpl.CountryCodesRoomDao countryCodesDao() {
    // Same double-checked pattern. All three getters lock on this database instance, so first
    // creations also serialise with each other.
    if (_countryCodesDao != null) {
      return _countryCodesDao;
    } else {
      synchronized(this) {
        if(_countryCodesDao == null) {
          _countryCodesDao = new CountryCodesRoomDaoImpl(this);
        }
        return _countryCodesDao;
      }
    }
  }

  @Override
  public TalbeRenDaoImpl.RoomDao talbeRenDao() {
    // Same pattern with RoomTalbeRenDao, built at most once per database instance.
    if (_talbeRenDao != null) {
      return _talbeRenDao;
    } else {
      synchronized(this) {
        if(_talbeRenDao == null) {
          _talbeRenDao = new RoomTalbeRenDao(this);
        }
        return _talbeRenDao;
      }
    }
  }
}
