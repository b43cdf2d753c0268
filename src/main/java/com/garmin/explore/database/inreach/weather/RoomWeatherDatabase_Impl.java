/*
 * Defines the SQLite schema behind RoomWeatherDatabase: nine tables (location, forecast,
 * day_summary, land_data, marine_data, location_delete, history, history_forecast, capability)
 * that Room creates, drops, validates and clears. createOpenHelper wires a RoomOpenHelper delegate
 * that creates the tables on a new file, turns on foreign keys and starts change tracking on every
 * open, and compares each table against its expected shape after migrations.
 * createInvalidationTracker lists the same nine tables so writes to them notify observers. Two DAO
 * instances are built lazily under one shared lock on this object and reused afterwards, and
 * clearAllTables empties every table in one transaction before shrinking the file.
 */
package com.garmin.explore.database.inreach.weather;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garmin.explore.database.inreach.weather.dao.CapabilityDaoImpl;
import com.garmin.explore.database.inreach.weather.dao.RoomDaoImpl;
import com.garmin.explore.database.inreach.weather.dao.WeatherDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.weather.entity.RoomCapabilityWriter;

/**
 * Concrete database class; both DAO fields start null and are filled at most once each by their
 * getters.
 */
public final class RoomWeatherDatabase_Impl extends RoomWeatherDatabase {
  /**
   * Volatile so a thread that reads it without the lock sees an instance fully published by the
   * thread that created it under the lock; null until getRoomDao first runs.
   */
  public volatile WeatherDaoImpl.RoomDao roomDao;

  /**
   * Despite its name this holds the CapabilityDao; it is set only by getWeatherDao.
   */
  public volatile RoomCapabilityWriter.CapabilityDao converter;

  /**
   * Double-checked locking: once converter is set, callers return it without locking; otherwise
   * the lock on this instance lets only one thread build the CapabilityDaoImpl. The lock is the
   * same monitor getRoomDao uses, so the first creation of one DAO briefly blocks the other.
   */
  @Override
  public RoomCapabilityWriter.CapabilityDao getWeatherDao() {
    if (converter != null) {
      return converter;
    } else {
      synchronized(this) {
        // Re-check inside the lock because another thread may have created the DAO while this one
        // waited; without it a second instance would replace the first, and callers holding the
        // old one would have a different object.
        if(converter == null) {
          converter = new CapabilityDaoImpl(this);
        }
        return converter;
      }
    }
  }

  /**
   * Same lazy pattern as getWeatherDao, returning one shared RoomDaoImpl typed as
   * WeatherDaoImpl.RoomDao.
   */
  @Override
  public WeatherDaoImpl.RoomDao getRoomDao() {
    if (roomDao != null) {
      return roomDao;
    } else {
      synchronized(this) {
        if(roomDao == null) {
          roomDao = new RoomDaoImpl(this);
        }
        return roomDao;
      }
    }
  }

  /**
   * Empties all nine tables but keeps their structure and the room_master_table row, so the next
   * open still passes the identity check.
   */
  @Override
  public void clearAllTables() {
    // Room's check fails fast when this is called on the main thread, since deleting every row and
    // vacuuming is blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Deleting location cascades into forecast rows whose locationUuid matches, and from there
      // into their child tables; the later DELETEs catch what the cascade does not reach, such as
      // forecasts with a null locationUuid and the tables without foreign keys.
      _db.execSQL("DELETE FROM `location`");
      _db.execSQL("DELETE FROM `forecast`");
      _db.execSQL("DELETE FROM `day_summary`");
      _db.execSQL("DELETE FROM `land_data`");
      _db.execSQL("DELETE FROM `marine_data`");
      _db.execSQL("DELETE FROM `location_delete`");
      _db.execSQL("DELETE FROM `history`");
      _db.execSQL("DELETE FROM `history_forecast`");
      _db.execSQL("DELETE FROM `capability`");
      // Reached only if every DELETE succeeded; if one throws, this is skipped and endTransaction
      // rolls back, so no table is left partly cleared.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs on success and on failure, so the transaction is always closed and
      // the checkpoint below runs in both cases.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction; if the caller had an outer transaction open,
      // endTransaction only closed the nested level and the VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A write to any table named here notifies observers registered with the tracker; a table left
    // out of this list would change silently for them.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "location","forecast","day_summary","land_data","marine_data","location_delete","history","history_forecast","capability");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 11 is the schema version; RoomOpenHelper compares it with the file's stored version to
    // choose between creating, migrating or just opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // location rows are keyed by a text uuid; name is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location` (`uuid` TEXT NOT NULL, `unitId` INTEGER NOT NULL, `modifiedTime` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT, PRIMARY KEY(`uuid`))");
        // onValidateSchema expects this unique index on the key, so removing it here would fail
        // validation on the next migration.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_location_uuid` ON `location` (`uuid`)");
        // locationUuid is nullable and cascades on delete: removing a location removes its
        // forecasts, while a forecast with a null locationUuid has no parent and is never removed
        // by a cascade. The cascade only works because onOpen enables foreign keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `forecast` (`uuid` TEXT NOT NULL, `locationUuid` TEXT, `unitId` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `type` INTEGER NOT NULL, `provider` INTEGER, `read` INTEGER, `status` INTEGER NOT NULL, `requestError` INTEGER, `modifiedTime` INTEGER, `createdTime` INTEGER NOT NULL, `issuedTime` INTEGER, `endTime` INTEGER, `zoneOffset1Minutes` INTEGER, `zoneOffset2StartTime` INTEGER, `zoneOffset2Minutes` INTEGER, `errorAcknowledged` INTEGER NOT NULL, `notificationId` INTEGER, PRIMARY KEY(`uuid`), FOREIGN KEY(`locationUuid`) REFERENCES `location`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_forecast_uuid` ON `forecast` (`uuid`)");
        // Non-unique index on locationUuid lets cascades and lookups by location avoid scanning
        // every forecast.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_forecast_locationUuid` ON `forecast` (`locationUuid`)");
        // id is AUTOINCREMENT, so SQLite never reuses an id even after rows are deleted; rows go
        // away when their forecast is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `day_summary` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `forecastUuid` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `icon` INTEGER, `highTemperature` REAL, `lowTemperature` REAL, `precipitationType` INTEGER, `precipitationChance` INTEGER, `precipitationAmount` INTEGER, `snowfallAmount` INTEGER, FOREIGN KEY(`forecastUuid`) REFERENCES `forecast`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_day_summary_forecastUuid` ON `day_summary` (`forecastUuid`)");
        // At most one summary per forecast per startTime; a second row with the same pair violates
        // this index.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_day_summary_forecastUuid_startTime` ON `day_summary` (`forecastUuid`, `startTime`)");
        // Hourly-style land rows tied to a forecast, removed with it by the cascade.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `land_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `forecastUuid` TEXT NOT NULL, `time` INTEGER NOT NULL, `icon` INTEGER, `temperature` REAL, `feelsLikeTemperature` REAL, `pressure` REAL, `windSpeed` REAL, `gustSpeed` REAL, `windBearing` INTEGER, `humidity` INTEGER, `cloudCover` INTEGER, `precipitationType` INTEGER, `precipitationChance` INTEGER, `precipitationAmount` INTEGER, `snowfallAmount` INTEGER, FOREIGN KEY(`forecastUuid`) REFERENCES `forecast`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_land_data_forecastUuid` ON `land_data` (`forecastUuid`)");
        // Each forecast can hold only one land row per time value.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_land_data_forecastUuid_time` ON `land_data` (`forecastUuid`, `time`)");
        // Marine rows follow the same pattern as land_data, with their own measurement columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `marine_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `forecastUuid` TEXT NOT NULL, `time` INTEGER NOT NULL, `visibility` REAL, `windSpeed` REAL, `gustSpeed` REAL, `windBearing` INTEGER, `currentBearing` INTEGER, `currentSpeed` REAL, `waveBearing` INTEGER, `waveHeight` REAL, `wavePeriod` INTEGER, FOREIGN KEY(`forecastUuid`) REFERENCES `forecast`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_marine_data_forecastUuid` ON `marine_data` (`forecastUuid`)");
        // Each forecast can hold only one marine row per time value.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_marine_data_forecastUuid_time` ON `marine_data` (`forecastUuid`, `time`)");
        // Has no foreign key to location, so its rows survive when a location with the same uuid
        // is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_delete` (`uuid` TEXT NOT NULL, `unitId` INTEGER NOT NULL, `modifiedTime` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_location_delete_uuid` ON `location_delete` (`uuid`)");
        // unitId is the primary key, so this table holds at most one row per unit.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`unitId` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`unitId`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_history_unitId` ON `history` (`unitId`)");
        // uuid is both the primary key and a foreign key to forecast.uuid, giving at most one row
        // per forecast, deleted together with that forecast.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `history_forecast` (`uuid` TEXT NOT NULL, `unitId` INTEGER NOT NULL, `modifiedTime` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`uuid`) REFERENCES `forecast`(`uuid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_history_forecast_uuid` ON `history_forecast` (`uuid`)");
        // One row per unitId; the only index is the primary key, matching the empty index set
        // checked in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `capability` (`unitId` INTEGER NOT NULL, `maxProtocolVersion` INTEGER NOT NULL, `forecastTypes` INTEGER NOT NULL, `forecastProviders` INTEGER NOT NULL, `maxLocationCount` INTEGER, PRIMARY KEY(`unitId`))");
        // Room's bookkeeping table, which holds the schema identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id keeps this to a single row that INSERT OR REPLACE overwrites; the hash
        // written here must equal the first hash passed to RoomOpenHelper below, or opening the
        // file fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0671f8e45fe8e5dbfe60e926ba0b66da')");
      }

      // Called for a destructive migration; RoomOpenHelper then runs createAllTables, so all data
      // in these tables is lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `location`");
        _db.execSQL("DROP TABLE IF EXISTS `forecast`");
        _db.execSQL("DROP TABLE IF EXISTS `day_summary`");
        _db.execSQL("DROP TABLE IF EXISTS `land_data`");
        _db.execSQL("DROP TABLE IF EXISTS `marine_data`");
        _db.execSQL("DROP TABLE IF EXISTS `location_delete`");
        _db.execSQL("DROP TABLE IF EXISTS `history`");
        _db.execSQL("DROP TABLE IF EXISTS `history_forecast`");
        _db.execSQL("DROP TABLE IF EXISTS `capability`");
        // mCallbacks is null when no callback was added to the builder, hence the guard before the
        // loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only for a brand-new file, after createAllTables; it only forwards the event to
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
        // Stored first so the rest of RoomDatabase uses this connection for the steps that follow.
        mDatabase = _db;
        // SQLite keeps foreign keys off by default and the setting lasts only for this connection,
        // so without this line every ON DELETE CASCADE in the schema would be ignored.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up Room's change tracking on this connection before any callback runs queries, so
        // those writes are seen by observers.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, so they see foreign keys on and tracking active.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's helper removes FTS content-sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing is rebuilt after migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // RoomOpenHelper calls this after migrations. Each table's expected columns, foreign keys
      // and indices are compared with what TableInfo.read finds in the file; the first mismatch
      // returns false with an Expected/Found message, and Room then refuses to open the database.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsLocation = new HashMap<String, TableInfo.Column>(6);
        // Column arguments are name, type affinity, NOT NULL, position in the primary key (1 for
        // the first key column, 0 when not part of it), default value (none) and the origin flag.
        _columnsLocation.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("modifiedTime", new TableInfo.Column("modifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocation = new HashSet<TableInfo.Index>(1);
        _indicesLocation.add(new TableInfo.Index("index_location_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        final TableInfo _infoLocation = new TableInfo("location", _columnsLocation, _foreignKeysLocation, _indicesLocation);
        final TableInfo _existingLocation = TableInfo.read(_db, "location");
        if (! _infoLocation.equals(_existingLocation)) {
          // The message names the table and its entity class, so a failed migration shows which
          // table differs and how.
          return new RoomOpenHelper.ValidationResult(false, "location(com.garmin.explore.database.inreach.weather.tables.LocationEntity).\n"
                  + " Expected:\n" + _infoLocation + "\n"
                  + " Found:\n" + _existingLocation);
        }
        // The capacity 19 matches the forecast column count in its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsForecast = new HashMap<String, TableInfo.Column>(19);
        _columnsForecast.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("locationUuid", new TableInfo.Column("locationUuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("provider", new TableInfo.Column("provider", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("read", new TableInfo.Column("read", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("requestError", new TableInfo.Column("requestError", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("modifiedTime", new TableInfo.Column("modifiedTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("issuedTime", new TableInfo.Column("issuedTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("zoneOffset1Minutes", new TableInfo.Column("zoneOffset1Minutes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("zoneOffset2StartTime", new TableInfo.Column("zoneOffset2StartTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("zoneOffset2Minutes", new TableInfo.Column("zoneOffset2Minutes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("errorAcknowledged", new TableInfo.Column("errorAcknowledged", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForecast.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysForecast = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are parent table, ON DELETE action, ON UPDATE action, child columns and parent
        // columns; all must match the CREATE statement exactly, or validation fails.
        _foreignKeysForecast.add(new TableInfo.ForeignKey("location", "CASCADE", "NO ACTION",Arrays.asList("locationUuid"), Arrays.asList("uuid")));
        final HashSet<TableInfo.Index> _indicesForecast = new HashSet<TableInfo.Index>(2);
        _indicesForecast.add(new TableInfo.Index("index_forecast_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        _indicesForecast.add(new TableInfo.Index("index_forecast_locationUuid", false, Arrays.asList("locationUuid"), Arrays.asList("ASC")));
        final TableInfo _infoForecast = new TableInfo("forecast", _columnsForecast, _foreignKeysForecast, _indicesForecast);
        final TableInfo _existingForecast = TableInfo.read(_db, "forecast");
        if (! _infoForecast.equals(_existingForecast)) {
          return new RoomOpenHelper.ValidationResult(false, "forecast(com.garmin.explore.database.inreach.weather.tables.ForecastEntity).\n"
                  + " Expected:\n" + _infoForecast + "\n"
                  + " Found:\n" + _existingForecast);
        }
        final HashMap<String, TableInfo.Column> _columnsDaySummary = new HashMap<String, TableInfo.Column>(10);
        // notNull is false even though id is the primary key, because the CREATE lacks NOT NULL
        // and SQLite reports the column that way; marking it true would fail validation.
        _columnsDaySummary.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDaySummary.put("forecastUuid", new TableInfo.Column("forecastUuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDaySummary.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDaySummary.put("icon", new TableInfo.Column("icon", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDaySummary.put("highTemperature", new TableInfo.Column("highTemperature", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDaySummary.put("lowTemperature", new TableInfo.Column("lowTemperature", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDaySummary.put("precipitationType", new TableInfo.Column("precipitationType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDaySummary.put("precipitationChance", new TableInfo.Column("precipitationChance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDaySummary.put("precipitationAmount", new TableInfo.Column("precipitationAmount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDaySummary.put("snowfallAmount", new TableInfo.Column("snowfallAmount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDaySummary = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDaySummary.add(new TableInfo.ForeignKey("forecast", "CASCADE", "NO ACTION",Arrays.asList("forecastUuid"), Arrays.asList("uuid")));
        final HashSet<TableInfo.Index> _indicesDaySummary = new HashSet<TableInfo.Index>(2);
        _indicesDaySummary.add(new TableInfo.Index("index_day_summary_forecastUuid", false, Arrays.asList("forecastUuid"), Arrays.asList("ASC")));
        // Column order in the list matters: (forecastUuid, startTime) is a different index from
        // (startTime, forecastUuid).
        _indicesDaySummary.add(new TableInfo.Index("index_day_summary_forecastUuid_startTime", true, Arrays.asList("forecastUuid","startTime"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoDaySummary = new TableInfo("day_summary", _columnsDaySummary, _foreignKeysDaySummary, _indicesDaySummary);
        final TableInfo _existingDaySummary = TableInfo.read(_db, "day_summary");
        if (! _infoDaySummary.equals(_existingDaySummary)) {
          return new RoomOpenHelper.ValidationResult(false, "day_summary(com.garmin.explore.database.inreach.weather.tables.DaySummaryEntity).\n"
                  + " Expected:\n" + _infoDaySummary + "\n"
                  + " Found:\n" + _existingDaySummary);
        }
        // Land rows are checked the same way: 16 columns, one cascading foreign key and two
        // indices.
        final HashMap<String, TableInfo.Column> _columnsLandData = new HashMap<String, TableInfo.Column>(16);
        _columnsLandData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandData.put("forecastUuid", new TableInfo.Column("forecastUuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandData.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandData.put("icon", new TableInfo.Column("icon", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandData.put("temperature", new TableInfo.Column("temperature", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandData.put("feelsLikeTemperature", new TableInfo.Column("feelsLikeTemperature", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandData.put("pressure", new TableInfo.Column("pressure", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandData.put("windSpeed", new TableInfo.Column("windSpeed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandData.put("gustSpeed", new TableInfo.Column("gustSpeed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandData.put("windBearing", new TableInfo.Column("windBearing", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandData.put("humidity", new TableInfo.Column("humidity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandData.put("cloudCover", new TableInfo.Column("cloudCover", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandData.put("precipitationType", new TableInfo.Column("precipitationType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandData.put("precipitationChance", new TableInfo.Column("precipitationChance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandData.put("precipitationAmount", new TableInfo.Column("precipitationAmount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLandData.put("snowfallAmount", new TableInfo.Column("snowfallAmount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLandData = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysLandData.add(new TableInfo.ForeignKey("forecast", "CASCADE", "NO ACTION",Arrays.asList("forecastUuid"), Arrays.asList("uuid")));
        final HashSet<TableInfo.Index> _indicesLandData = new HashSet<TableInfo.Index>(2);
        _indicesLandData.add(new TableInfo.Index("index_land_data_forecastUuid", false, Arrays.asList("forecastUuid"), Arrays.asList("ASC")));
        // The unique pair matches the CREATE UNIQUE INDEX on forecastUuid and time.
        _indicesLandData.add(new TableInfo.Index("index_land_data_forecastUuid_time", true, Arrays.asList("forecastUuid","time"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoLandData = new TableInfo("land_data", _columnsLandData, _foreignKeysLandData, _indicesLandData);
        final TableInfo _existingLandData = TableInfo.read(_db, "land_data");
        if (! _infoLandData.equals(_existingLandData)) {
          return new RoomOpenHelper.ValidationResult(false, "land_data(com.garmin.explore.database.inreach.weather.tables.LandForecastDetailEntity).\n"
                  + " Expected:\n" + _infoLandData + "\n"
                  + " Found:\n" + _existingLandData);
        }
        // Marine rows: 12 columns, with the same foreign key and index layout as land_data.
        final HashMap<String, TableInfo.Column> _columnsMarineData = new HashMap<String, TableInfo.Column>(12);
        _columnsMarineData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarineData.put("forecastUuid", new TableInfo.Column("forecastUuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarineData.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarineData.put("visibility", new TableInfo.Column("visibility", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarineData.put("windSpeed", new TableInfo.Column("windSpeed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarineData.put("gustSpeed", new TableInfo.Column("gustSpeed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarineData.put("windBearing", new TableInfo.Column("windBearing", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarineData.put("currentBearing", new TableInfo.Column("currentBearing", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarineData.put("currentSpeed", new TableInfo.Column("currentSpeed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarineData.put("waveBearing", new TableInfo.Column("waveBearing", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarineData.put("waveHeight", new TableInfo.Column("waveHeight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarineData.put("wavePeriod", new TableInfo.Column("wavePeriod", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMarineData = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMarineData.add(new TableInfo.ForeignKey("forecast", "CASCADE", "NO ACTION",Arrays.asList("forecastUuid"), Arrays.asList("uuid")));
        final HashSet<TableInfo.Index> _indicesMarineData = new HashSet<TableInfo.Index>(2);
        _indicesMarineData.add(new TableInfo.Index("index_marine_data_forecastUuid", false, Arrays.asList("forecastUuid"), Arrays.asList("ASC")));
        _indicesMarineData.add(new TableInfo.Index("index_marine_data_forecastUuid_time", true, Arrays.asList("forecastUuid","time"), Arrays.asList("ASC","ASC")));
        final TableInfo _infoMarineData = new TableInfo("marine_data", _columnsMarineData, _foreignKeysMarineData, _indicesMarineData);
        final TableInfo _existingMarineData = TableInfo.read(_db, "marine_data");
        if (! _infoMarineData.equals(_existingMarineData)) {
          return new RoomOpenHelper.ValidationResult(false, "marine_data(com.garmin.explore.database.inreach.weather.tables.MarineForecastDetailEntity).\n"
                  + " Expected:\n" + _infoMarineData + "\n"
                  + " Found:\n" + _existingMarineData);
        }
        // location_delete is checked with no foreign keys, matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsLocationDelete = new HashMap<String, TableInfo.Column>(3);
        _columnsLocationDelete.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationDelete.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationDelete.put("modifiedTime", new TableInfo.Column("modifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationDelete = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationDelete = new HashSet<TableInfo.Index>(1);
        _indicesLocationDelete.add(new TableInfo.Index("index_location_delete_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        final TableInfo _infoLocationDelete = new TableInfo("location_delete", _columnsLocationDelete, _foreignKeysLocationDelete, _indicesLocationDelete);
        final TableInfo _existingLocationDelete = TableInfo.read(_db, "location_delete");
        if (! _infoLocationDelete.equals(_existingLocationDelete)) {
          return new RoomOpenHelper.ValidationResult(false, "location_delete(com.garmin.explore.database.inreach.weather.tables.LocationDeleteEntity).\n"
                  + " Expected:\n" + _infoLocationDelete + "\n"
                  + " Found:\n" + _existingLocationDelete);
        }
        // history expects only its two columns and the unique index on unitId.
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(2);
        _columnsHistory.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(1);
        _indicesHistory.add(new TableInfo.Index("index_history_unitId", true, Arrays.asList("unitId"), Arrays.asList("ASC")));
        final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(_db, "history");
        if (! _infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "history(com.garmin.explore.database.inreach.weather.tables.WeatherSyncHistoryEntity).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsHistoryForecast = new HashMap<String, TableInfo.Column>(3);
        _columnsHistoryForecast.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryForecast.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistoryForecast.put("modifiedTime", new TableInfo.Column("modifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryForecast = new HashSet<TableInfo.ForeignKey>(1);
        // Child and parent column are both uuid, because history_forecast uses the forecast's own
        // key as its key.
        _foreignKeysHistoryForecast.add(new TableInfo.ForeignKey("forecast", "CASCADE", "NO ACTION",Arrays.asList("uuid"), Arrays.asList("uuid")));
        final HashSet<TableInfo.Index> _indicesHistoryForecast = new HashSet<TableInfo.Index>(1);
        _indicesHistoryForecast.add(new TableInfo.Index("index_history_forecast_uuid", true, Arrays.asList("uuid"), Arrays.asList("ASC")));
        final TableInfo _infoHistoryForecast = new TableInfo("history_forecast", _columnsHistoryForecast, _foreignKeysHistoryForecast, _indicesHistoryForecast);
        final TableInfo _existingHistoryForecast = TableInfo.read(_db, "history_forecast");
        if (! _infoHistoryForecast.equals(_existingHistoryForecast)) {
          return new RoomOpenHelper.ValidationResult(false, "history_forecast(com.garmin.explore.database.inreach.weather.tables.ForecastSyncHistoryEntity).\n"
                  + " Expected:\n" + _infoHistoryForecast + "\n"
                  + " Found:\n" + _existingHistoryForecast);
        }
        // Only maxLocationCount may be null in capability.
        final HashMap<String, TableInfo.Column> _columnsCapability = new HashMap<String, TableInfo.Column>(5);
        _columnsCapability.put("unitId", new TableInfo.Column("unitId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCapability.put("maxProtocolVersion", new TableInfo.Column("maxProtocolVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCapability.put("forecastTypes", new TableInfo.Column("forecastTypes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCapability.put("forecastProviders", new TableInfo.Column("forecastProviders", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCapability.put("maxLocationCount", new TableInfo.Column("maxLocationCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCapability = new HashSet<TableInfo.ForeignKey>(0);
        // Empty because the CREATE statement for capability declares no index.
        final HashSet<TableInfo.Index> _indicesCapability = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCapability = new TableInfo("capability", _columnsCapability, _foreignKeysCapability, _indicesCapability);
        final TableInfo _existingCapability = TableInfo.read(_db, "capability");
        if (! _infoCapability.equals(_existingCapability)) {
          return new RoomOpenHelper.ValidationResult(false, "capability(com.garmin.explore.database.inreach.weather.tables.WeatherCapabilityImpl).\n"
                  + " Expected:\n" + _infoCapability + "\n"
                  + " Found:\n" + _existingCapability);
        }
        // Reached only when all nine tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0671f8e45fe8e5dbfe60e926ba0b66da", "a771de01047f0e0c7cf8ff9c72142e35");
    // The file name and this callback go into the helper configuration; when the name is null the
    // framework helper keeps the database in memory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory comes from the builder configuration, so it decides which SQLite helper
    // implementation actually opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No auto-migrations are declared, so reaching version 11 from an older file needs Migration
   * objects added to the builder or a destructive fallback.
   */
  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports through its static
   * method; Room reads this map when it sets up converters for each DAO.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WeatherDaoImpl.RoomDao.class, RoomDaoImpl.getDependencies());
    _typeConvertersMap.put(RoomCapabilityWriter.CapabilityDao.class, CapabilityDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
