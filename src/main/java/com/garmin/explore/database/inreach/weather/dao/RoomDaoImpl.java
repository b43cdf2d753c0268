/*
 * Maps weather records between Kotlin entity objects and the SQLite tables location,
 * location_delete, forecast, day_summary, land_data, marine_data, history and history_forecast
 * through Room. The constructor builds one insert or update adapter per entity and one reusable
 * statement per fixed write. Suspending reads bind their arguments up front and then run through
 * CoroutinesRoom, while the Observable readers rerun whenever a listed table changes. Nested
 * results are built in two passes: a first cursor pass collects parent keys, the load helpers fill
 * a child list per key, and a second pass builds each parent with its children.
 */
package com.garmin.explore.database.inreach.weather.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garmin.explore.database.inreach.weather.ForecastProviderConverter;
import com.garmin.explore.database.inreach.weather.ForecastRequestErrorConverter;
import com.garmin.explore.database.inreach.weather.ForecastTypeConverter;
import com.garmin.explore.database.inreach.weather.PrecipitationConverter;
import com.garmin.explore.database.inreach.weather.WeatherIconConverter;
import com.garmin.explore.devicedefs.smart.Weather.Forecast;
import com.garmin.explore.devicedefs.smart.Weather.Icon;
import com.garmin.explore.devicedefs.smart.Weather.Precipitation;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;

import app.weather.entity.DaySummaryEntity;
import app.weather.entity.ForecastEntity;
import app.weather.entity.ForecastSyncHistoryEntity;
import app.weather.entity.LandForecastDetailEntity;
import app.weather.entity.LocationDeleteEntity;
import app.weather.entity.LocationEntity;
import app.weather.entity.MarineForecastDetailEntity;
import app.weather.entity.WeatherSyncHistoryEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import pairing.model.DeviceSettingsState;
import pairing.model.DeviceSetupState;

import androidx.room.RxRoom;

import io.reactivex.Observable;

import device.unit.UnitId;

import weather.WeatherStatusMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Implements the RoomDao interface nested in WeatherDaoImpl. Single-statement operations are
 * written out here in full. The five multi-step operations wrap the interface's own default bodies
 * in a suspending transaction, so those bodies call back into the single-statement methods of this
 * same object.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class RoomDaoImpl implements WeatherDaoImpl.RoomDao {
  // Each enum converter is held per DAO instance, unlike the singleton UuidConversions,
  // DateConversions and UnitIdConversions objects used inline. toNumValueOrNull may return null,
  // and every binder turns that into SQL NULL. The readers hand a nullable Integer to
  // fromNumValue, so a NULL column reaches the converter as null rather than as 0.
  public final ForecastTypeConverter typeConverter = new ForecastTypeConverter();

  // Converts the forecast provider enum to and from the integer stored in forecast.provider. It is
  // used by both forecast adapters and by every reader that rebuilds a ForecastEntity.
  public final ForecastProviderConverter providerConverter = new ForecastProviderConverter();

  // Converts the forecast request-error enum to and from forecast.requestError. A null code read
  // from the column is passed on as null instead of being defaulted.
  public final ForecastRequestErrorConverter requestErrorConverter = new ForecastRequestErrorConverter();

  // Converts the icon enum for the icon column, which appears in both day_summary and land_data.
  // marine_data has no icon column, so the marine paths never use this converter.
  public final WeatherIconConverter iconConverter = new WeatherIconConverter();

  // Converts precipitation types for the precipitationType column of day_summary and land_data.
  // Its nullable result lets a missing type round-trip as SQL NULL.
  public final PrecipitationConverter precipitationConverter = new PrecipitationConverter();

  // Every adapter, shared statement, cursor query, transaction and invalidation observer in this
  // class runs against this one database handle. It is passed to each adapter in the constructor.
  public final RoomDatabase __db;

  // Inserts location rows with OR IGNORE. A row that hits a uniqueness conflict is skipped without
  // an error, and an existing row with the same key keeps its old values.
  public final EntityInsertionAdapter<LocationEntity> __insertionAdapterOfLocationEntity;

  // Inserts forecast rows with OR ABORT. A constraint conflict throws, and the exception leaves
  // the caller's transaction without setTransactionSuccessful, so the whole batch rolls back.
  public final EntityInsertionAdapter<ForecastEntity> __insertionAdapterOfForecastEntity;

  // Inserts day summaries with OR REPLACE. A conflicting existing row is deleted and the new one
  // is written in its place, which turns a second insert of the same key into an overwrite.
  public final EntityInsertionAdapter<DaySummaryEntity> __insertionAdapterOfDaySummaryEntity;

  // Inserts hourly land detail rows with OR REPLACE, so a conflicting row is overwritten rather
  // than rejected.
  public final EntityInsertionAdapter<LandForecastDetailEntity> __insertionAdapterOfLandForecastDetailEntity;

  // Inserts marine detail rows with OR REPLACE, following the same overwrite-on-conflict rule as
  // the land and day-summary adapters.
  public final EntityInsertionAdapter<MarineForecastDetailEntity> __insertionAdapterOfMarineForecastDetailEntity;

  // Inserts location deletion markers with OR IGNORE. When a marker with a conflicting key already
  // exists, the first one and its modifiedTime are kept.
  public final EntityInsertionAdapter<LocationDeleteEntity> __insertionAdapterOfLocationDeleteEntity;

  // Writes a unit's sync time into history with OR REPLACE, so a repeated write for a conflicting
  // key replaces the earlier time.
  public final EntityInsertionAdapter<WeatherSyncHistoryEntity> __insertionAdapterOfWeatherSyncHistoryEntity;

  // Writes per-forecast sync records into history_forecast with OR REPLACE.
  // getForecastsEndingAfter and updateForecastsNotified both read this table.
  public final EntityInsertionAdapter<ForecastSyncHistoryEntity> __insertionAdapterOfForecastSyncHistoryEntity;

  // Updates a location by its uuid with OR IGNORE. A row whose new values would break a constraint
  // is skipped silently.
  public final EntityDeletionOrUpdateAdapter<LocationEntity> __updateAdapterOfLocationEntity;

  // Updates forecasts by uuid with OR ABORT. A constraint failure throws and rolls back the
  // surrounding transaction.
  public final EntityDeletionOrUpdateAdapter<ForecastEntity> __updateAdapterOfForecastEntity;

  // Each SharedSQLiteStatement compiles its SQL once and lends the same statement to one caller at
  // a time. A caller that finds it busy is given a fresh one. Every user acquires, binds, executes
  // and then releases in a finally block so that the statement can be reused.
  public final SharedSQLiteStatement __preparedStmtOfUpdateNotification;

  // Removes one location only when both its uuid and its unit match. The same location uuid under
  // another unit is left untouched.
  public final SharedSQLiteStatement __preparedStmtOfDeleteLocation;

  // Removes every location row of one unit, regardless of uuid.
  public final SharedSQLiteStatement __preparedStmtOfDeleteLocationByUnit;

  // Targets forecasts that are not attached to any location, meaning locationUuid is NULL, within
  // a single unit. Forecasts that are linked to a location survive this statement.
  public final SharedSQLiteStatement __preparedStmtOfDeleteUnlinkedForecasts;

  // Deletes by forecast uuid. Both deleteForecastRowsForUuid and deleteForecastRowByString acquire
  // this statement.
  public final SharedSQLiteStatement __preparedStmtOfDeleteForecast;

  // Clears a unit's per-forecast sync records. Afterwards getForecastsEndingAfter treats those
  // forecasts as having no history row.
  public final SharedSQLiteStatement __preparedStmtOfDeleteHistoryForecast;

  // Nulls notificationId on every forecast of one location. The location uuid string is bound
  // exactly as the caller passes it.
  public final SharedSQLiteStatement __preparedStmtOfClearLocationNotification;

  // Nulls notificationId on every forecast whose locationUuid is NULL, across all units, and takes
  // no arguments.
  public final SharedSQLiteStatement __preparedStmtOfClearUnlinkedNotification;

  // Sets errorAcknowledged to 1 for one forecast uuid. Nothing in this class resets the flag to 0
  // except rewriting the whole row through an adapter.
  public final SharedSQLiteStatement __preparedStmtOfAcknowledgeError;

  // Deletes a unit's history row. After that, queryLastUpdateTime returns null for the unit.
  public final SharedSQLiteStatement __preparedStmtOfDeleteHistory;

  // Builds all adapters and shared statements eagerly. Their SQL is only compiled when they are
  // first acquired, so construction itself runs no database work.
  public RoomDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // The bind order below must match the column list in createQuery position for position: uuid
    // 1, unitId 2, modifiedTime 3, latitude 4, longitude 5, name 6.
    this.__insertionAdapterOfLocationEntity = new EntityInsertionAdapter<LocationEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes insertLocationRow a no-op for a location that already exists. Such a row
        // is not updated; updates go through the update adapter instead.
        return "INSERT OR IGNORE INTO `location` (`uuid`,`unitId`,`modifiedTime`,`latitude`,`longitude`,`name`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final LocationEntity entity) {
        // uuidToString may return null. The null branch binds SQL NULL instead of letting a null
        // string reach bindString.
        final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
        final String _tmp = _uuidConversions.uuidToString(entity.getUuid());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        // UnitId is stored as a long. A null conversion result becomes NULL in column 2.
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        final Long _tmp_1 = _unitIdConversions.unitIdToLong(entity.getUnitId());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp_1);
        }
        // Dates are stored as the long that dateToLong produces. A null Date, or a null result
        // from the conversion, becomes NULL.
        final DateConversions _dateConversions = DateConversions.INSTANCE;
        final Long _tmp_2 = _dateConversions.dateToLong(entity.getModifiedTime());
        if (_tmp_2 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_2);
        }
        // Latitude and longitude are bound without a null check, because the getters return values
        // that are always passed straight to bindDouble.
        statement.bindDouble(4, entity.getLatitude());
        statement.bindDouble(5, entity.getLongitude());
        // A null name is stored as NULL. The readers give NULL back as a null name.
        if (entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getName());
        }
      }
    };
    // The binder writes nineteen parameters in the order of the INSERT column list. Adding a
    // column means changing both the query string and this sequence, along with the matching
    // update adapter and readers.
    this.__insertionAdapterOfForecastEntity = new EntityInsertionAdapter<ForecastEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT is the conflict mode for forecast inserts, so updateForecastEntities throws on
        // a key conflict instead of overwriting the row.
        return "INSERT OR ABORT INTO `forecast` (`uuid`,`locationUuid`,`unitId`,`latitude`,`longitude`,`type`,`provider`,`read`,`status`,`requestError`,`modifiedTime`,`createdTime`,`issuedTime`,`endTime`,`zoneOffset1Minutes`,`zoneOffset2StartTime`,`zoneOffset2Minutes`,`errorAcknowledged`,`notificationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ForecastEntity entity) {
        final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
        final String _tmp = _uuidConversions.uuidToString(entity.getUuid());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        final UuidConversions _uuidConversions_1 = UuidConversions.INSTANCE;
        final String _tmp_1 = _uuidConversions_1.uuidToString(entity.getLocationUuid());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp_1);
        }
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        final Long _tmp_2 = _unitIdConversions.unitIdToLong(entity.getUnitId());
        if (_tmp_2 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_2);
        }
        statement.bindDouble(4, entity.getLatitude());
        statement.bindDouble(5, entity.getLongitude());
        // Type, provider and request error all follow the same pattern: the converter returns a
        // nullable integer code, and null is stored as NULL.
        final Integer _tmp_3 = RoomDaoImpl.this.typeConverter.toNumValueOrNull(entity.getType());
        if (_tmp_3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_3);
        }
        final Integer _tmp_4 = RoomDaoImpl.this.providerConverter.toNumValueOrNull(entity.getProvider());
        if (_tmp_4 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_4);
        }
        // read is a nullable Boolean stored as a tri-state: true becomes 1, false becomes 0 and
        // null becomes NULL. updateForecastsNotified relies on this when it matches read = 0 OR
        // read IS NULL.
        final Boolean _tmp_5 = entity.getRead();
        final Integer _tmp_6;
        if (_tmp_5 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _tmp_5 ? 1 : 0;
        }
        if (_tmp_6 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_6);
        }
        // status has no null branch; whatever code toCode returns is bound. The readers take it
        // back with getInt, which has no null check either.
        final WeatherStatusMapper _weatherStatusMapper = WeatherStatusMapper.INSTANCE;
        statement.bindLong(9, _weatherStatusMapper.toCode(entity.getStatus()));
        final Integer _tmp_7 = RoomDaoImpl.this.requestErrorConverter.toNumValueOrNull(entity.getRequestError());
        if (_tmp_7 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_7);
        }
        final DateConversions _dateConversions = DateConversions.INSTANCE;
        final Long _tmp_8 = _dateConversions.dateToLong(entity.getModifiedTime());
        if (_tmp_8 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_8);
        }
        final DateConversions _dateConversions_1 = DateConversions.INSTANCE;
        final Long _tmp_9 = _dateConversions_1.dateToLong(entity.getCreatedTime());
        if (_tmp_9 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_9);
        }
        final DateConversions _dateConversions_2 = DateConversions.INSTANCE;
        final Long _tmp_10 = _dateConversions_2.dateToLong(entity.getIssuedTime());
        if (_tmp_10 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_10);
        }
        final DateConversions _dateConversions_3 = DateConversions.INSTANCE;
        final Long _tmp_11 = _dateConversions_3.dateToLong(entity.getEndTime());
        if (_tmp_11 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_11);
        }
        // The zone offsets are nullable Integers. A non-null one is unboxed and widened to long
        // for bindLong.
        if (entity.getZoneOffset1Minutes() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getZoneOffset1Minutes());
        }
        // The second zone offset carries its own start time, stored as a nullable date in column
        // 16, while column 17 holds its minutes.
        final DateConversions _dateConversions_4 = DateConversions.INSTANCE;
        final Long _tmp_12 = _dateConversions_4.dateToLong(entity.getZoneOffset2StartTime());
        if (_tmp_12 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_12);
        }
        if (entity.getZoneOffset2Minutes() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getZoneOffset2Minutes());
        }
        // errorAcknowledged is a primitive boolean, so it is always stored as 0 or 1 and never as
        // NULL.
        final int _tmp_13 = entity.getErrorAcknowledged() ? 1 : 0;
        statement.bindLong(18, _tmp_13);
        // notificationId may be null. getMaxNotificationId and forecastExists both depend on NULL
        // here, meaning that no notification has been assigned.
        if (entity.getNotificationId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getNotificationId());
        }
      }
    };
    // Writes one day summary per row, keyed to its forecast through forecastUuid. loadDaySummaries
    // later groups rows by that key.
    this.__insertionAdapterOfDaySummaryEntity = new EntityInsertionAdapter<DaySummaryEntity>(__db) {
      @Override
      public String createQuery() {
        // The entity's time is written to the startTime column, and loadDaySummaries reads it back
        // from startTime into the same field.
        return "INSERT OR REPLACE INTO `day_summary` (`id`,`forecastUuid`,`startTime`,`icon`,`highTemperature`,`lowTemperature`,`precipitationType`,`precipitationChance`,`precipitationAmount`,`snowfallAmount`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final DaySummaryEntity entity) {
        // A null id binds NULL, which leaves the key to be chosen by the column's own definition.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
        final String _tmp = _uuidConversions.uuidToString(entity.getForecastUuid());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final DateConversions _dateConversions = DateConversions.INSTANCE;
        // getTime feeds column 3, which the query names startTime.
        final Long _tmp_1 = _dateConversions.dateToLong(entity.getTime());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_1);
        }
        final Integer _tmp_2 = RoomDaoImpl.this.iconConverter.toNumValueOrNull(entity.getIcon());
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_2);
        }
        // High and low temperatures are nullable Floats widened to double for bindDouble. The
        // reader narrows them back with getFloat.
        if (entity.getHighTemperature() == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, entity.getHighTemperature());
        }
        if (entity.getLowTemperature() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getLowTemperature());
        }
        // A null precipitation type and a null code from the converter both end up as NULL in
        // column 7.
        final Integer _tmp_3 = RoomDaoImpl.this.precipitationConverter.toNumValueOrNull(entity.getPrecipitationType());
        if (_tmp_3 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_3);
        }
        // Chance, amount and snowfall are nullable Integers stored as longs. Each one is
        // independently NULL when absent.
        if (entity.getPrecipitationChance() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getPrecipitationChance());
        }
        if (entity.getPrecipitationAmount() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getPrecipitationAmount());
        }
        if (entity.getSnowfallAmount() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getSnowfallAmount());
        }
      }
    };
    // Writes hourly land details keyed by forecastUuid. Sixteen parameters are bound in the
    // query's column order.
    this.__insertionAdapterOfLandForecastDetailEntity = new EntityInsertionAdapter<LandForecastDetailEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets a repeated insert of a conflicting detail row overwrite the stored one.
        return "INSERT OR REPLACE INTO `land_data` (`id`,`forecastUuid`,`time`,`icon`,`temperature`,`feelsLikeTemperature`,`pressure`,`windSpeed`,`gustSpeed`,`windBearing`,`humidity`,`cloudCover`,`precipitationType`,`precipitationChance`,`precipitationAmount`,`snowfallAmount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final LandForecastDetailEntity entity) {
        // A null id binds NULL, exactly as in the day-summary adapter.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
        final String _tmp = _uuidConversions.uuidToString(entity.getForecastUuid());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final DateConversions _dateConversions = DateConversions.INSTANCE;
        final Long _tmp_1 = _dateConversions.dateToLong(entity.getTime());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_1);
        }
        final Integer _tmp_2 = RoomDaoImpl.this.iconConverter.toNumValueOrNull(entity.getIcon());
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_2);
        }
        // Each float measurement (temperature, feels-like, pressure, wind and gust speed) is bound
        // with bindDouble. Each one is NULL when its getter returns null.
        if (entity.getTemperature() == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, entity.getTemperature());
        }
        if (entity.getFeelsLikeTemperature() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getFeelsLikeTemperature());
        }
        if (entity.getPressure() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getPressure());
        }
        if (entity.getWindSpeed() == null) {
          statement.bindNull(8);
        } else {
          statement.bindDouble(8, entity.getWindSpeed());
        }
        if (entity.getGustSpeed() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, entity.getGustSpeed());
        }
        // Bearing, humidity and cloud cover are stored as integers through bindLong. Each can be
        // NULL on its own.
        if (entity.getWindBearing() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getWindBearing());
        }
        if (entity.getHumidity() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getHumidity());
        }
        if (entity.getCloudCover() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getCloudCover());
        }
        // Precipitation fields reuse the same converter and null rules as the day-summary adapter.
        final Integer _tmp_3 = RoomDaoImpl.this.precipitationConverter.toNumValueOrNull(entity.getPrecipitationType());
        if (_tmp_3 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_3);
        }
        if (entity.getPrecipitationChance() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getPrecipitationChance());
        }
        if (entity.getPrecipitationAmount() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getPrecipitationAmount());
        }
        if (entity.getSnowfallAmount() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getSnowfallAmount());
        }
      }
    };
    // Writes marine detail rows keyed by forecastUuid, using twelve parameters in column order.
    this.__insertionAdapterOfMarineForecastDetailEntity = new EntityInsertionAdapter<MarineForecastDetailEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a second insert of a conflicting marine row overwrite the stored one.
        return "INSERT OR REPLACE INTO `marine_data` (`id`,`forecastUuid`,`time`,`visibility`,`windSpeed`,`gustSpeed`,`windBearing`,`currentBearing`,`currentSpeed`,`waveBearing`,`waveHeight`,`wavePeriod`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final MarineForecastDetailEntity entity) {
        // A null id binds NULL.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
        final String _tmp = _uuidConversions.uuidToString(entity.getForecastUuid());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final DateConversions _dateConversions = DateConversions.INSTANCE;
        final Long _tmp_1 = _dateConversions.dateToLong(entity.getTime());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_1);
        }
        // Visibility, speeds, wave height and current speed are bound as doubles. Bearings and
        // wave period are bound as longs. Each of them is NULL when absent.
        if (entity.getVisibility() == null) {
          statement.bindNull(4);
        } else {
          statement.bindDouble(4, entity.getVisibility());
        }
        if (entity.getWindSpeed() == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, entity.getWindSpeed());
        }
        if (entity.getGustSpeed() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getGustSpeed());
        }
        if (entity.getWindBearing() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getWindBearing());
        }
        if (entity.getCurrentBearing() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getCurrentBearing());
        }
        if (entity.getCurrentSpeed() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, entity.getCurrentSpeed());
        }
        if (entity.getWaveBearing() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getWaveBearing());
        }
        if (entity.getWaveHeight() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getWaveHeight());
        }
        if (entity.getWavePeriod() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getWavePeriod());
        }
      }
    };
    // Writes a deletion marker carrying uuid, unit and time. isForecastPresent,
    // queryDeletedLocationUuidsSince, queryLastModifiedTime and getForecastsByLocationUuids read
    // these markers.
    this.__insertionAdapterOfLocationDeleteEntity = new EntityInsertionAdapter<LocationDeleteEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE keeps the first marker of a conflicting key, so a later delete does not move
        // its modifiedTime forward.
        return "INSERT OR IGNORE INTO `location_delete` (`uuid`,`unitId`,`modifiedTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final LocationDeleteEntity entity) {
        final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
        final String _tmp = _uuidConversions.uuidToString(entity.getUuid());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        final Long _tmp_1 = _unitIdConversions.unitIdToLong(entity.getUnitId());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp_1);
        }
        final DateConversions _dateConversions = DateConversions.INSTANCE;
        final Long _tmp_2 = _dateConversions.dateToLong(entity.getModifiedTime());
        if (_tmp_2 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_2);
        }
      }
    };
    this.__insertionAdapterOfWeatherSyncHistoryEntity = new EntityInsertionAdapter<WeatherSyncHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a second sync-time write for a conflicting key into an overwrite.
        return "INSERT OR REPLACE INTO `history` (`unitId`,`time`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final WeatherSyncHistoryEntity entity) {
        // The unit id goes in column 1 and the entity's date goes in column time.
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        final Long _tmp = _unitIdConversions.unitIdToLong(entity.getUnitId());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _tmp);
        }
        final DateConversions _dateConversions = DateConversions.INSTANCE;
        final Long _tmp_1 = _dateConversions.dateToLong(entity.getDate());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfForecastSyncHistoryEntity = new EntityInsertionAdapter<ForecastSyncHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Records when a forecast was synced. A forecast with a row here is left out of
        // getForecastsEndingAfter and can be matched by updateForecastsNotified.
        return "INSERT OR REPLACE INTO `history_forecast` (`uuid`,`unitId`,`modifiedTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final ForecastSyncHistoryEntity entity) {
        final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
        final String _tmp = _uuidConversions.uuidToString(entity.getUuid());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        final Long _tmp_1 = _unitIdConversions.unitIdToLong(entity.getUnitId());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp_1);
        }
        final DateConversions _dateConversions = DateConversions.INSTANCE;
        final Long _tmp_2 = _dateConversions.dateToLong(entity.getModifiedTime());
        if (_tmp_2 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_2);
        }
      }
    };
    // The location update binds all six columns and then binds the uuid a second time for the
    // WHERE clause. The row is found by its current uuid, and that uuid is also rewritten with the
    // same value.
    this.__updateAdapterOfLocationEntity = new EntityDeletionOrUpdateAdapter<LocationEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means an update that would violate a constraint is dropped without an error.
        // An entity whose uuid matches no row changes nothing.
        return "UPDATE OR IGNORE `location` SET `uuid` = ?,`unitId` = ?,`modifiedTime` = ?,`latitude` = ?,`longitude` = ?,`name` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final LocationEntity entity) {
        final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
        final String _tmp = _uuidConversions.uuidToString(entity.getUuid());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        final Long _tmp_1 = _unitIdConversions.unitIdToLong(entity.getUnitId());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp_1);
        }
        final DateConversions _dateConversions = DateConversions.INSTANCE;
        final Long _tmp_2 = _dateConversions.dateToLong(entity.getModifiedTime());
        if (_tmp_2 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_2);
        }
        statement.bindDouble(4, entity.getLatitude());
        statement.bindDouble(5, entity.getLongitude());
        if (entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getName());
        }
        // Parameter 7 is the WHERE key. It is converted again from the same getter, so it always
        // equals parameter 1.
        final UuidConversions _uuidConversions_1 = UuidConversions.INSTANCE;
        final String _tmp_3 = _uuidConversions_1.uuidToString(entity.getUuid());
        if (_tmp_3 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_3);
        }
      }
    };
    // The forecast update binds the same nineteen values as the insert, then binds the uuid once
    // more as parameter 20 for the WHERE clause.
    this.__updateAdapterOfForecastEntity = new EntityDeletionOrUpdateAdapter<ForecastEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw. markForecastsDeleted then rolls back every
        // row in the batch.
        return "UPDATE OR ABORT `forecast` SET `uuid` = ?,`locationUuid` = ?,`unitId` = ?,`latitude` = ?,`longitude` = ?,`type` = ?,`provider` = ?,`read` = ?,`status` = ?,`requestError` = ?,`modifiedTime` = ?,`createdTime` = ?,`issuedTime` = ?,`endTime` = ?,`zoneOffset1Minutes` = ?,`zoneOffset2StartTime` = ?,`zoneOffset2Minutes` = ?,`errorAcknowledged` = ?,`notificationId` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ForecastEntity entity) {
        final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
        final String _tmp = _uuidConversions.uuidToString(entity.getUuid());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        final UuidConversions _uuidConversions_1 = UuidConversions.INSTANCE;
        final String _tmp_1 = _uuidConversions_1.uuidToString(entity.getLocationUuid());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp_1);
        }
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        final Long _tmp_2 = _unitIdConversions.unitIdToLong(entity.getUnitId());
        if (_tmp_2 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_2);
        }
        statement.bindDouble(4, entity.getLatitude());
        statement.bindDouble(5, entity.getLongitude());
        final Integer _tmp_3 = RoomDaoImpl.this.typeConverter.toNumValueOrNull(entity.getType());
        if (_tmp_3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp_3);
        }
        final Integer _tmp_4 = RoomDaoImpl.this.providerConverter.toNumValueOrNull(entity.getProvider());
        if (_tmp_4 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_4);
        }
        final Boolean _tmp_5 = entity.getRead();
        final Integer _tmp_6;
        if (_tmp_5 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _tmp_5 ? 1 : 0;
        }
        if (_tmp_6 == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, _tmp_6);
        }
        final WeatherStatusMapper _weatherStatusMapper = WeatherStatusMapper.INSTANCE;
        statement.bindLong(9, _weatherStatusMapper.toCode(entity.getStatus()));
        final Integer _tmp_7 = RoomDaoImpl.this.requestErrorConverter.toNumValueOrNull(entity.getRequestError());
        if (_tmp_7 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_7);
        }
        final DateConversions _dateConversions = DateConversions.INSTANCE;
        final Long _tmp_8 = _dateConversions.dateToLong(entity.getModifiedTime());
        if (_tmp_8 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_8);
        }
        final DateConversions _dateConversions_1 = DateConversions.INSTANCE;
        final Long _tmp_9 = _dateConversions_1.dateToLong(entity.getCreatedTime());
        if (_tmp_9 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_9);
        }
        final DateConversions _dateConversions_2 = DateConversions.INSTANCE;
        final Long _tmp_10 = _dateConversions_2.dateToLong(entity.getIssuedTime());
        if (_tmp_10 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_10);
        }
        final DateConversions _dateConversions_3 = DateConversions.INSTANCE;
        final Long _tmp_11 = _dateConversions_3.dateToLong(entity.getEndTime());
        if (_tmp_11 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_11);
        }
        if (entity.getZoneOffset1Minutes() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getZoneOffset1Minutes());
        }
        final DateConversions _dateConversions_4 = DateConversions.INSTANCE;
        final Long _tmp_12 = _dateConversions_4.dateToLong(entity.getZoneOffset2StartTime());
        if (_tmp_12 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_12);
        }
        if (entity.getZoneOffset2Minutes() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getZoneOffset2Minutes());
        }
        final int _tmp_13 = entity.getErrorAcknowledged() ? 1 : 0;
        statement.bindLong(18, _tmp_13);
        if (entity.getNotificationId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getNotificationId());
        }
        // Parameter 20 selects the row by uuid. A forecast with no matching row is skipped without
        // an error.
        final UuidConversions _uuidConversions_2 = UuidConversions.INSTANCE;
        final String _tmp_14 = _uuidConversions_2.uuidToString(entity.getUuid());
        if (_tmp_14 == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmp_14);
        }
      }
    };
    this.__preparedStmtOfUpdateNotification = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new notificationId, which may be NULL. Parameter 2 is the forecast
        // uuid.
        final String _query = "UPDATE forecast SET notificationId = ? WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter order is uuid first and unit second. deleteLocationByUuid binds them in that
        // order.
        final String _query = "DELETE FROM location WHERE uuid = ? AND unitId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLocationByUnit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM location WHERE unitId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUnlinkedForecasts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // An unlinked forecast is one whose locationUuid is NULL. The unit id is the only
        // parameter.
        final String _query = "DELETE FROM forecast WHERE locationUuid is null AND unitId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteForecast = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM forecast WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteHistoryForecast = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM history_forecast WHERE unitId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearLocationNotification = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The only parameter is the location uuid as a string. Forecasts of other locations keep
        // their notification ids.
        final String _query = "UPDATE forecast SET notificationId  = null WHERE locationUuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearUnlinkedNotification = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no unit filter, so the update reaches unlinked forecasts of every unit.
        final String _query = "UPDATE forecast SET notificationId = null WHERE locationUuid is null";
        return _query;
      }
    };
    this.__preparedStmtOfAcknowledgeError = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the flag to 1 for one uuid. Running it again leaves the row the same.
        final String _query = "UPDATE forecast SET errorAcknowledged = 1 WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The unit id is the only parameter. The history row removed here is the one
        // queryLastUpdateTime reads.
        final String _query = "DELETE FROM history WHERE unitId = ?";
        return _query;
      }
    };
  }

  // Returns the uuid, createdTime and modifiedTime of each listed forecast that exists. Unknown
  // uuids produce no row, and the result order is whatever SQLite returns, not the order of the
  // input list.
  @Override
  public Object getForecastTimestamps(final List<UUID> uuids,
      final Continuation<? super List<WeatherDaoImpl.ForecastUuidTimestamps>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT uuid, createdTime, modifiedTime ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM forecast ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHERE uuid in (");
    // One placeholder is appended per uuid. For three uuids the tail reads "uuid in (?,?,?)". An
    // empty list gives "in ()", which SQLite accepts and which matches nothing. The list is not
    // split into chunks, so it must stay within SQLite's limit on bound parameters.
    final int _inputSize = uuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Placeholders are numbered from 1, and the uuids are bound in the list's iteration order.
    int _argIndex = 1;
    for (UUID _item : uuids) {
      final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
      final String _tmp = _uuidConversions.uuidToString(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // The cancellation signal is handed to CoroutinesRoom, so cancelling the calling coroutine
    // also cancels the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false runs the read outside a transaction on Room's query executor. The callable
    // runs once, and the pooled statement is released when it finishes.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WeatherDaoImpl.ForecastUuidTimestamps>>() {
      @Override
      public List<WeatherDaoImpl.ForecastUuidTimestamps> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sizing the list to the cursor's row count avoids regrowing it while rows are read.
          final List<WeatherDaoImpl.ForecastUuidTimestamps> _result = new ArrayList<WeatherDaoImpl.ForecastUuidTimestamps>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _tmpUuid;
            final String _tmp;
            // Columns are read by position because the SELECT names them in a fixed order: 0 is
            // uuid, 1 is createdTime and 2 is modifiedTime.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
            _tmpUuid = _uuidConversions.stringToUuid(_tmp);
            final Date _tmpCreatedTime;
            final Long _tmp_1;
            if (_cursor.isNull(1)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(1);
            }
            final DateConversions _dateConversions = DateConversions.INSTANCE;
            _tmpCreatedTime = _dateConversions.longToDate(_tmp_1);
            final Date _tmpModifiedTime;
            final Long _tmp_2;
            if (_cursor.isNull(2)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(2);
            }
            final DateConversions _dateConversions_1 = DateConversions.INSTANCE;
            _tmpModifiedTime = _dateConversions_1.longToDate(_tmp_2);
            // Each row becomes one timestamp pair. A NULL time column gives whatever longToDate
            // returns for null.
            final WeatherDaoImpl.ForecastUuidTimestamps _item_1 = new WeatherDaoImpl.ForecastUuidTimestamps(_tmpUuid,_tmpCreatedTime,_tmpModifiedTime);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          // Releasing returns the statement to Room's pool. It must come after the cursor is
          // closed and must not be used again afterwards.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Fills each list in the map, keyed by location uuid string, with one DeviceSetupState per
  // forecast linked to that location. Each state carries the forecast and its day summaries, land
  // rows and marine rows. The lists are filled in place; keys with no forecasts keep their lists
  // unchanged.
  public final void loadLocationForecastsInto(
      final HashMap<String, ArrayList<DeviceSetupState>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys there is nothing to query. Returning early also avoids building an empty IN
    // list.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite limits the number of bound arguments, so large key sets are loaded in chunks of 999
    if (_map.size() > 999) {
      // Each chunk maps keys to the caller's own lists, so rows loaded through the chunk land in
      // the original map. For example, 2,500 keys run as chunks of 999, 999 and 502.
      HashMap<String, ArrayList<DeviceSetupState>> _tmpInnerMap = new HashMap<String, ArrayList<DeviceSetupState>>(999);
      final Iterator<String> _iterator = __mapKeySet.iterator();
      int _tmpIndex = 0;
      while (_iterator.hasNext()) {
        final String _key = _iterator.next();
        _tmpInnerMap.put(_key, _map.get(_key));
        _tmpIndex++;
        // When a chunk reaches 999 keys it is loaded by a recursive call, which takes the short
        // path below because its size is no more than 999. A fresh map is then started for the
        // next keys.
        if (_tmpIndex == 999) {
          loadLocationForecastsInto(_tmpInnerMap);
          _tmpInnerMap = new HashMap<String, ArrayList<DeviceSetupState>>(999);
          _tmpIndex = 0;
        }
      }
      // The remainder chunk is loaded here. If the key count is an exact multiple of 999, the
      // counter is 0 and no extra call is made.
      if (_tmpIndex > 0) {
        loadLocationForecastsInto(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Columns are listed explicitly, so the readers below can use fixed positions 0 to 18, with
    // uuid at 0 and locationUuid at 1.
    _stringBuilder.append("SELECT `uuid`,`locationUuid`,`unitId`,`latitude`,`longitude`,`type`,`provider`,`read`,`status`,`requestError`,`modifiedTime`,`createdTime`,`issuedTime`,`endTime`,`zoneOffset1Minutes`,`zoneOffset2StartTime`,`zoneOffset2Minutes`,`errorAcknowledged`,`notificationId` FROM `forecast` WHERE `locationUuid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The map's keys are bound as location uuid strings. A null key binds NULL, and SQL's IN never
    // matches NULL, so such a key gets no forecasts.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Passing true lets Room copy the cursor into memory if needed, which suits the two passes
    // this method makes over it.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      // If the locationUuid column were missing from the result, no row could be matched to a key,
      // so the method returns without filling anything.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "locationUuid");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These three maps are keyed by forecast uuid, not by location uuid. They collect the
      // children of every forecast found, so each child table is queried once for all of them.
      final HashMap<String, ArrayList<DaySummaryEntity>> _collectionDaySummary = new HashMap<String, ArrayList<DaySummaryEntity>>();
      final HashMap<String, ArrayList<LandForecastDetailEntity>> _collectionLandData = new HashMap<String, ArrayList<LandForecastDetailEntity>>();
      final HashMap<String, ArrayList<MarineForecastDetailEntity>> _collectionMarineData = new HashMap<String, ArrayList<MarineForecastDetailEntity>>();
      final int _columnIndexOfUuid = 0;
      // The first pass only registers each forecast uuid from column 0 with an empty list in each
      // child map. Rows whose uuid is NULL are skipped and get no children.
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(0)) {
          final String _tmpKey = _cursor.getString(_columnIndexOfUuid);
          ArrayList<DaySummaryEntity> _tmpDaySummaryCollection = _collectionDaySummary.get(_tmpKey);
          if (_tmpDaySummaryCollection == null) {
            _tmpDaySummaryCollection = new ArrayList<DaySummaryEntity>();
            _collectionDaySummary.put(_tmpKey, _tmpDaySummaryCollection);
          }
        }
        if (!_cursor.isNull(0)) {
          final String _tmpKey_1 = _cursor.getString(_columnIndexOfUuid);
          ArrayList<LandForecastDetailEntity> _tmpLandDataCollection = _collectionLandData.get(_tmpKey_1);
          if (_tmpLandDataCollection == null) {
            _tmpLandDataCollection = new ArrayList<LandForecastDetailEntity>();
            _collectionLandData.put(_tmpKey_1, _tmpLandDataCollection);
          }
        }
        if (!_cursor.isNull(0)) {
          final String _tmpKey_2 = _cursor.getString(_columnIndexOfUuid);
          ArrayList<MarineForecastDetailEntity> _tmpMarineDataCollection = _collectionMarineData.get(_tmpKey_2);
          if (_tmpMarineDataCollection == null) {
            _tmpMarineDataCollection = new ArrayList<MarineForecastDetailEntity>();
            _collectionMarineData.put(_tmpKey_2, _tmpMarineDataCollection);
          }
        }
      }
      final int _columnIndexOfUuid_1 = 0;
      // The cursor is rewound to before the first row so that the second pass starts from the top.
      _cursor.moveToPosition(-1);
      // The child lists are filled before any DeviceSetupState is built, so the lists attached in
      // the second pass already hold their rows. Each helper splits into chunks again if more than
      // 999 forecasts were found.
      loadDaySummaries(_collectionDaySummary);
      loadLandData(_collectionLandData);
      loadMarineData(_collectionMarineData);
      while (_cursor.moveToNext()) {
        final String _tmpKey_3;
        if (!_cursor.isNull(_itemKeyIndex)) {
          _tmpKey_3 = _cursor.getString(_itemKeyIndex);
          // Rows whose location key has no list in the map are skipped. This cannot happen for
          // keys bound in this same call, but the check keeps a foreign row from causing a null
          // dereference.
          final ArrayList<DeviceSetupState> _tmpRelation = _map.get(_tmpKey_3);
          if (_tmpRelation != null) {
            final ForecastEntity _tmpHeader;
            final boolean _cursorIsNull = _cursor.isNull(0);
            // A header is left null only when all nineteen columns are NULL. A row gets here only
            // with a non-null locationUuid in column 1, so in this method the header is always
            // built.
            if (_cursorIsNull && _cursor.isNull(1) && _cursor.isNull(2) && _cursor.isNull(3) && _cursor.isNull(4) && _cursor.isNull(5) && _cursor.isNull(6) && _cursor.isNull(7) && _cursor.isNull(8) && _cursor.isNull(9) && _cursor.isNull(10) && _cursor.isNull(11) && _cursor.isNull(12) && _cursor.isNull(13) && _cursor.isNull(14) && _cursor.isNull(15) && _cursor.isNull(16) && _cursor.isNull(17) && _cursor.isNull(18)) {
              _tmpHeader = null;
            } else {
              final UUID _tmpUuid;
              final String _tmp;
              if (_cursor.isNull(0)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(0);
              }
              final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
              _tmpUuid = _uuidConversions.stringToUuid(_tmp);
              final UUID _tmpLocationUuid;
              final String _tmp_1;
              if (_cursor.isNull(1)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getString(1);
              }
              final UuidConversions _uuidConversions_1 = UuidConversions.INSTANCE;
              _tmpLocationUuid = _uuidConversions_1.stringToUuid(_tmp_1);
              final UnitId _tmpUnitId;
              final Long _tmp_2;
              if (_cursor.isNull(2)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getLong(2);
              }
              final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
              _tmpUnitId = _unitIdConversions.longToUnitId(_tmp_2);
              final double _tmpLatitude;
              // Latitude and longitude are read with getDouble without a null check, matching the
              // binders, which never store NULL for them.
              _tmpLatitude = _cursor.getDouble(3);
              final double _tmpLongitude;
              _tmpLongitude = _cursor.getDouble(4);
              final Forecast.Type _tmpType;
              final Integer _tmp_3;
              if (_cursor.isNull(5)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getInt(5);
              }
              // NULL type, provider and request-error codes reach fromNumValue as null, so each
              // converter decides what a missing code becomes.
              _tmpType = typeConverter.fromNumValue(_tmp_3);
              final Forecast.Provider _tmpProvider;
              final Integer _tmp_4;
              if (_cursor.isNull(6)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(6);
              }
              _tmpProvider = providerConverter.fromNumValue(_tmp_4);
              final Boolean _tmpRead;
              final Integer _tmp_5;
              if (_cursor.isNull(7)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getInt(7);
              }
              // The read flag keeps its tri-state: a NULL column gives null, 0 gives false and any
              // other integer gives true.
              if (_tmp_5 == null) {
                _tmpRead = null;
              } else {
                _tmpRead = _tmp_5 != 0;
              }
              final Forecast.ForecastStatus _tmpStatus;
              final int _tmp_6;
              // status is read with getInt and has no null check; a NULL column would read as 0
              // before fromCode maps it.
              _tmp_6 = _cursor.getInt(8);
              final WeatherStatusMapper _weatherStatusMapper = WeatherStatusMapper.INSTANCE;
              _tmpStatus = _weatherStatusMapper.fromCode(_tmp_6);
              final Forecast.RequestError _tmpRequestError;
              final Integer _tmp_7;
              if (_cursor.isNull(9)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = _cursor.getInt(9);
              }
              _tmpRequestError = requestErrorConverter.fromNumValue(_tmp_7);
              final Date _tmpModifiedTime;
              final Long _tmp_8;
              if (_cursor.isNull(10)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getLong(10);
              }
              final DateConversions _dateConversions = DateConversions.INSTANCE;
              _tmpModifiedTime = _dateConversions.longToDate(_tmp_8);
              final Date _tmpCreatedTime;
              final Long _tmp_9;
              if (_cursor.isNull(11)) {
                _tmp_9 = null;
              } else {
                _tmp_9 = _cursor.getLong(11);
              }
              final DateConversions _dateConversions_1 = DateConversions.INSTANCE;
              _tmpCreatedTime = _dateConversions_1.longToDate(_tmp_9);
              final Date _tmpIssuedTime;
              final Long _tmp_10;
              if (_cursor.isNull(12)) {
                _tmp_10 = null;
              } else {
                _tmp_10 = _cursor.getLong(12);
              }
              final DateConversions _dateConversions_2 = DateConversions.INSTANCE;
              _tmpIssuedTime = _dateConversions_2.longToDate(_tmp_10);
              final Date _tmpEndTime;
              final Long _tmp_11;
              if (_cursor.isNull(13)) {
                _tmp_11 = null;
              } else {
                _tmp_11 = _cursor.getLong(13);
              }
              final DateConversions _dateConversions_3 = DateConversions.INSTANCE;
              _tmpEndTime = _dateConversions_3.longToDate(_tmp_11);
              final Integer _tmpZoneOffset1Minutes;
              if (_cursor.isNull(14)) {
                _tmpZoneOffset1Minutes = null;
              } else {
                _tmpZoneOffset1Minutes = _cursor.getInt(14);
              }
              final Date _tmpZoneOffset2StartTime;
              final Long _tmp_12;
              if (_cursor.isNull(15)) {
                _tmp_12 = null;
              } else {
                _tmp_12 = _cursor.getLong(15);
              }
              final DateConversions _dateConversions_4 = DateConversions.INSTANCE;
              _tmpZoneOffset2StartTime = _dateConversions_4.longToDate(_tmp_12);
              final Integer _tmpZoneOffset2Minutes;
              if (_cursor.isNull(16)) {
                _tmpZoneOffset2Minutes = null;
              } else {
                _tmpZoneOffset2Minutes = _cursor.getInt(16);
              }
              final boolean _tmpErrorAcknowledged;
              final int _tmp_13;
              // errorAcknowledged counts as true for any non-zero integer.
              _tmp_13 = _cursor.getInt(17);
              _tmpErrorAcknowledged = _tmp_13 != 0;
              final Integer _tmpNotificationId;
              if (_cursor.isNull(18)) {
                _tmpNotificationId = null;
              } else {
                _tmpNotificationId = _cursor.getInt(18);
              }
              _tmpHeader = new ForecastEntity(_tmpUuid,_tmpLocationUuid,_tmpUnitId,_tmpLatitude,_tmpLongitude,_tmpType,_tmpProvider,_tmpRead,_tmpStatus,_tmpRequestError,_tmpModifiedTime,_tmpCreatedTime,_tmpIssuedTime,_tmpEndTime,_tmpZoneOffset1Minutes,_tmpZoneOffset2StartTime,_tmpZoneOffset2Minutes,_tmpErrorAcknowledged,_tmpNotificationId);
            }
            final ArrayList<DaySummaryEntity> _tmpEntriesCollection;
            final String _tmpKey_4;
            // Children are looked up by the forecast uuid in column 0. A NULL uuid leaves them
            // absent, and an empty list is put in their place below.
            if (!_cursor.isNull(_columnIndexOfUuid_1)) {
              _tmpKey_4 = _cursor.getString(_columnIndexOfUuid_1);
              _tmpEntriesCollection = _collectionDaySummary.get(_tmpKey_4);
            } else {
              _tmpEntriesCollection = null;
            }
            final ArrayList<DaySummaryEntity> _tmpEntriesCollection_1;
            // A missing list is replaced by a new empty list, so callers always receive non-null
            // day summaries, land rows and marine rows.
            if (_tmpEntriesCollection != null) {
              _tmpEntriesCollection_1 = _tmpEntriesCollection;
            } else {
              _tmpEntriesCollection_1 = new ArrayList<DaySummaryEntity>();
            }
            final ArrayList<LandForecastDetailEntity> _tmpTagsCollection;
            final String _tmpKey_5;
            if (!_cursor.isNull(_columnIndexOfUuid_1)) {
              _tmpKey_5 = _cursor.getString(_columnIndexOfUuid_1);
              _tmpTagsCollection = _collectionLandData.get(_tmpKey_5);
            } else {
              _tmpTagsCollection = null;
            }
            final ArrayList<LandForecastDetailEntity> _tmpTagsCollection_1;
            if (_tmpTagsCollection != null) {
              _tmpTagsCollection_1 = _tmpTagsCollection;
            } else {
              _tmpTagsCollection_1 = new ArrayList<LandForecastDetailEntity>();
            }
            final ArrayList<MarineForecastDetailEntity> _tmpAttachmentsCollection;
            final String _tmpKey_6;
            if (!_cursor.isNull(_columnIndexOfUuid_1)) {
              _tmpKey_6 = _cursor.getString(_columnIndexOfUuid_1);
              _tmpAttachmentsCollection = _collectionMarineData.get(_tmpKey_6);
            } else {
              _tmpAttachmentsCollection = null;
            }
            final ArrayList<MarineForecastDetailEntity> _tmpAttachmentsCollection_1;
            if (_tmpAttachmentsCollection != null) {
              _tmpAttachmentsCollection_1 = _tmpAttachmentsCollection;
            } else {
              _tmpAttachmentsCollection_1 = new ArrayList<MarineForecastDetailEntity>();
            }
            // Day summaries go into entries, land rows into tags and marine rows into attachments.
            // The state is then appended to the list for its location.
            final DeviceSetupState _item_1 = new DeviceSetupState();
            _item_1.setHeader(_tmpHeader);
            _item_1.setEntries(_tmpEntriesCollection_1);
            _item_1.setTags(_tmpTagsCollection_1);
            _item_1.setAttachments(_tmpAttachmentsCollection_1);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Asks whether location_delete holds a marker for this uuid under this unit. It returns true
  // when such a marker exists.
  @Override
  public Object isForecastPresent(final UnitId unitId, final UUID uuid,
      final Continuation<? super Boolean> $completion) {
    // CASE WHEN EXISTS always yields exactly one row holding 0 or 1. The "no row" and NULL
    // branches below are therefore never taken, and the result is true or false rather than null.
    final String _sql = "\n            SELECT CASE WHEN EXISTS (\n                SELECT * \n                FROM location_delete \n                WHERE uuid = ? AND unitId = ?\n            ) THEN 1 ELSE 0 END";
    // Two parameters follow: the uuid goes in 1 and the unit in 2, matching the order of the WHERE
    // clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
    final String _tmp = _uuidConversions.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
    final Long _tmp_1 = _unitIdConversions.unitIdToLong(unitId);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, _tmp_1);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          // moveToFirst is false only for an empty result. The EXISTS form above always returns
          // one row.
          if (_cursor.moveToFirst()) {
            final Integer _tmp_2;
            if (_cursor.isNull(0)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(0);
            }
            if (_tmp_2 == null) {
              _result = null;
            } else {
              // Any non-zero value means a matching marker exists.
              _result = _tmp_2 != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the modifiedTime of the location row that has this uuid and unit. The time is read
  // from the location table, and null comes back when there is no such row or its time is NULL.
  @Override
  public Object getLocationLastDeleteTime(final UnitId unitId, final UUID locationUuid,
      final Continuation<? super Date> $completion) {
    // LIMIT 1 makes the result a single value even if several rows match.
    final String _sql = "\n            SELECT modifiedTime \n            FROM location \n            WHERE uuid = ? AND unitId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
    final String _tmp = _uuidConversions.uuidToString(locationUuid);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
    final Long _tmp_1 = _unitIdConversions.unitIdToLong(unitId);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, _tmp_1);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Date>() {
      @Override
      public Date call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Date _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp_2;
            if (_cursor.isNull(0)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(0);
            }
            final DateConversions _dateConversions = DateConversions.INSTANCE;
            _result = _dateConversions.longToDate(_tmp_2);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // DefaultImpls is how Kotlin exposes an interface's default method bodies to Java. This call
  // runs the RoomDao default deleteLocation body with this DAO as its receiver.
  private Object runMarkLocationDeleted(final UnitId unitId, final UUID locationUuid,
      final Continuation $completion) {
    return WeatherDaoImpl.RoomDao.DefaultImpls.deleteLocation(this, unitId, locationUuid, $completion);
  }

  // Runs the interface's default deleteLocationsForecasts body with the same unit, list and flag.
  // The raw List and Continuation types pass the caller's values through unchanged.
  private Object runReplaceForecasts(final UnitId unitId, final List forecastUuids,
      final boolean shouldNotify, final Continuation $completion) {
    return WeatherDaoImpl.RoomDao.DefaultImpls.deleteLocationsForecasts(this, unitId, forecastUuids, shouldNotify, $completion);
  }

  // Runs the default insertForecastsIfLocationExists body. Its result list comes back through the
  // continuation.
  private Object runUpsertForecasts(final List forecasts, final Continuation $completion) {
    return WeatherDaoImpl.RoomDao.DefaultImpls.insertForecastsIfLocationExists(this, forecasts, $completion);
  }

  // Runs the default insertOrUpdateLocations body on this DAO.
  private Object runUpsertLocations(final List locations, final Continuation $completion) {
    return WeatherDaoImpl.RoomDao.DefaultImpls.insertOrUpdateLocations(this, locations, $completion);
  }

  // Runs the default purge body for the given unit.
  private Object runInsertLocationDeleteEntry(final UnitId unitId,
      final Continuation $completion) {
    return WeatherDaoImpl.RoomDao.DefaultImpls.purge(this, unitId, $completion);
  }

  // Wraps the interface's default body in RoomDatabase.withTransaction. Every DAO call that the
  // body makes joins one transaction, which commits when the block completes and rolls back if it
  // throws.
  @Override
  public Object deleteLocationsForecasts(final UnitId unitId, final List<UUID> forecastUuids,
      final boolean shouldNotify, final Continuation<? super Unit> $completion) {
    final RoomDaoImpl _dao = this;
    // The lambda is handed the transaction's own continuation, so the delegated body suspends
    // inside the transaction scope and not the caller's.
    return RoomDatabaseKt.withTransaction(__db, _continuation -> _dao.runReplaceForecasts(unitId, forecastUuids, shouldNotify, _continuation), $completion);
  }

  @Override
  public Object deleteLocation(final UnitId unitId, final UUID locationUuid,
      final Continuation<? super Unit> $completion) {
    final RoomDaoImpl _dao = this;
    // Runs the default deleteLocation body in a transaction, so its individual writes commit
    // together or not at all.
    return RoomDatabaseKt.withTransaction(__db, _continuation -> _dao.runMarkLocationDeleted(unitId, locationUuid, _continuation), $completion);
  }

  @Override
  public Object insertOrUpdateLocations(final List<LocationEntity> locations,
      final Continuation<? super Unit> $completion) {
    final RoomDaoImpl _dao = this;
    // Runs the default insertOrUpdateLocations body in one transaction covering all the given
    // locations.
    return RoomDatabaseKt.withTransaction(__db, _continuation -> _dao.runUpsertLocations(locations, _continuation), $completion);
  }

  @Override
  public Object insertForecastsIfLocationExists(final List<ForecastEntity> forecasts,
      final Continuation<? super List<? extends WeatherDao.InsertForecastResult>> $completion) {
    final RoomDaoImpl _dao = this;
    // Runs the default insertForecastsIfLocationExists body in one transaction. Its per-forecast
    // results are returned to the caller.
    return RoomDatabaseKt.withTransaction(__db, _continuation -> _dao.runUpsertForecasts(forecasts, _continuation), $completion);
  }

  @Override
  public Object purge(final UnitId unitId,
      final Continuation<? super Unit> $completion) {
    final RoomDaoImpl _dao = this;
    // Runs the default purge body for the unit inside one transaction.
    return RoomDatabaseKt.withTransaction(__db, _continuation -> _dao.runInsertLocationDeleteEntry(unitId, _continuation), $completion);
  }

  // Returns the largest notificationId stored in forecast. A caller can add one to it to pick a
  // new id.
  @Override
  public Object getMaxNotificationId(final Continuation<? super Integer> $completion) {
    // MAX skips NULLs, so ids 3, NULL and 7 give 7. An empty table, or one with only NULL ids,
    // still returns one row holding NULL, which becomes a null result.
    final String _sql = "SELECT MAX(notificationId) FROM forecast";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks up one forecast by uuid. The SQL selects modifiedTime, so the date returned comes from
  // that column.
  @Override
  public Object queryForecastCreatedTime(final UUID forecastUuid,
      final Continuation<? super Date> $completion) {
    // LIMIT 1 returns at most one value. A missing forecast gives no row and a null result.
    final String _sql = "SELECT modifiedTime FROM forecast WHERE uuid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
    final String _tmp = _uuidConversions.uuidToString(forecastUuid);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Date>() {
      @Override
      public Date call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Date _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp_1;
            if (_cursor.isNull(0)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(0);
            }
            final DateConversions _dateConversions = DateConversions.INSTANCE;
            _result = _dateConversions.longToDate(_tmp_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the unit that owns a forecast. There is no LIMIT, so if several rows matched,
  // moveToFirst would take whichever came first.
  @Override
  public Object queryUnitIdForForecast(final UUID forecastUuid,
      final Continuation<? super UnitId> $completion) {
    final String _sql = "SELECT unitId FROM forecast WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
    final String _tmp = _uuidConversions.uuidToString(forecastUuid);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UnitId>() {
      @Override
      public UnitId call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UnitId _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp_1;
            if (_cursor.isNull(0)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(0);
            }
            final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
            // A NULL unitId column is passed to longToUnitId as null.
            _result = _unitIdConversions.longToUnitId(_tmp_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the newest change time across locations, location deletion markers and forecasts that
  // have been read. Forecasts whose read flag is 0 or NULL do not count.
  @Override
  public Object queryLastModifiedTime(final Continuation<? super Date> $completion) {
    // UNION removes duplicate times before MAX is taken, which does not change the maximum. For
    // example, a location at 100, a marker at 250 and a read forecast at 180 give 250. With no
    // rows at all, MAX yields one NULL row and the result is null.
    final String _sql = "\n            SELECT MAX(modifiedTime) \n            FROM(\n                SELECT modifiedTime FROM location \n                UNION \n                SELECT modifiedTime FROM location_delete\n                UNION \n                SELECT modifiedTime FROM forecast WHERE read = 1\n            )";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Date>() {
      @Override
      public Date call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Date _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            final DateConversions _dateConversions = DateConversions.INSTANCE;
            _result = _dateConversions.longToDate(_tmp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns every location changed strictly after the given time.
  @Override
  public Object queryLocationsModifiedSince(final Date since,
      final Continuation<? super List<LocationEntity>> $completion) {
    // The comparison is strict, so a location stamped exactly at since is left out. A null since
    // binds NULL, and comparing with NULL is never true, so the result is then an empty list.
    final String _sql = "SELECT * FROM location WHERE modifiedTime > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final DateConversions _dateConversions = DateConversions.INSTANCE;
    final Long _tmp = _dateConversions.dateToLong(since);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LocationEntity>>() {
      @Override
      public List<LocationEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * leaves the column order up to the table. Each index is therefore looked up by
          // name, and a missing column throws.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final List<LocationEntity> _result = new ArrayList<LocationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _tmpUuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUuid);
            }
            final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
            _tmpUuid = _uuidConversions.stringToUuid(_tmp);
            final UnitId _tmpUnitId;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfUnitId);
            }
            final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
            _tmpUnitId = _unitIdConversions.longToUnitId(_tmp_1);
            final Date _tmpModifiedTime;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfModifiedTime);
            }
            final DateConversions _dateConversions = DateConversions.INSTANCE;
            _tmpModifiedTime = _dateConversions.longToDate(_tmp_2);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            // Each row becomes a LocationEntity with the same six fields the adapters write.
            final LocationEntity _item = new LocationEntity(_tmpUuid,_tmpUnitId,_tmpModifiedTime,_tmpLatitude,_tmpLongitude,_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the uuids of location deletion markers stamped strictly after since. A null since
  // returns an empty list.
  @Override
  public Object queryDeletedLocationUuidsSince(final Date since,
      final Continuation<? super List<UUID>> $completion) {
    // Only the uuid column is selected, so the unit a marker belongs to is not part of the result.
    final String _sql = "\n            SELECT uuid \n            FROM location_delete \n            WHERE modifiedTime > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final DateConversions _dateConversions = DateConversions.INSTANCE;
    final Long _tmp = _dateConversions.dateToLong(since);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UUID>>() {
      @Override
      public List<UUID> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<UUID> _result = new ArrayList<UUID>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _item;
            final String _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
            _item = _uuidConversions.stringToUuid(_tmp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the stored sync time for one unit, or null when the unit has no history row.
  @Override
  public Object queryLastUpdateTime(final UnitId unitId,
      final Continuation<? super Date> $completion) {
    // LIMIT 1 picks a single row if more than one matched.
    final String _sql = "\n            SELECT time \n            FROM history \n            WHERE unitId = ? \n            LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
    final Long _tmp = _unitIdConversions.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Date>() {
      @Override
      public Date call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Date _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp_1;
            if (_cursor.isNull(0)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(0);
            }
            final DateConversions _dateConversions = DateConversions.INSTANCE;
            _result = _dateConversions.longToDate(_tmp_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns every forecast, linked or unlinked and from any unit, whose modifiedTime is strictly
  // after since. A null since returns an empty list.
  @Override
  public Object queryForecastsModifiedSince(final Date since,
      final Continuation<? super List<ForecastEntity>> $completion) {
    final String _sql = "SELECT * FROM forecast WHERE modifiedTime > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final DateConversions _dateConversions = DateConversions.INSTANCE;
    final Long _tmp = _dateConversions.dateToLong(since);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ForecastEntity>>() {
      @Override
      public List<ForecastEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfLocationUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "locationUuid");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfRequestError = CursorUtil.getColumnIndexOrThrow(_cursor, "requestError");
          final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
          final int _cursorIndexOfIssuedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfZoneOffset1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneOffset1Minutes");
          final int _cursorIndexOfZoneOffset2StartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneOffset2StartTime");
          final int _cursorIndexOfZoneOffset2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneOffset2Minutes");
          final int _cursorIndexOfErrorAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "errorAcknowledged");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
          final List<ForecastEntity> _result = new ArrayList<ForecastEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _tmpUuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUuid);
            }
            final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
            _tmpUuid = _uuidConversions.stringToUuid(_tmp);
            final UUID _tmpLocationUuid;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLocationUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLocationUuid);
            }
            final UuidConversions _uuidConversions_1 = UuidConversions.INSTANCE;
            _tmpLocationUuid = _uuidConversions_1.stringToUuid(_tmp_1);
            final UnitId _tmpUnitId;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUnitId);
            }
            final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
            _tmpUnitId = _unitIdConversions.longToUnitId(_tmp_2);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final Forecast.Type _tmpType;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfType);
            }
            // The three enum columns are decoded through the DAO's converter fields, just as the
            // binders encoded them.
            _tmpType = RoomDaoImpl.this.typeConverter.fromNumValue(_tmp_3);
            final Forecast.Provider _tmpProvider;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfProvider)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfProvider);
            }
            _tmpProvider = RoomDaoImpl.this.providerConverter.fromNumValue(_tmp_4);
            final Boolean _tmpRead;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfRead)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfRead);
            }
            if (_tmp_5 == null) {
              _tmpRead = null;
            } else {
              _tmpRead = _tmp_5 != 0;
            }
            final Forecast.ForecastStatus _tmpStatus;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfStatus);
            final WeatherStatusMapper _weatherStatusMapper = WeatherStatusMapper.INSTANCE;
            _tmpStatus = _weatherStatusMapper.fromCode(_tmp_6);
            final Forecast.RequestError _tmpRequestError;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfRequestError)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfRequestError);
            }
            _tmpRequestError = RoomDaoImpl.this.requestErrorConverter.fromNumValue(_tmp_7);
            final Date _tmpModifiedTime;
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfModifiedTime);
            }
            final DateConversions _dateConversions = DateConversions.INSTANCE;
            _tmpModifiedTime = _dateConversions.longToDate(_tmp_8);
            final Date _tmpCreatedTime;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedTime);
            }
            final DateConversions _dateConversions_1 = DateConversions.INSTANCE;
            _tmpCreatedTime = _dateConversions_1.longToDate(_tmp_9);
            final Date _tmpIssuedTime;
            final Long _tmp_10;
            if (_cursor.isNull(_cursorIndexOfIssuedTime)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getLong(_cursorIndexOfIssuedTime);
            }
            final DateConversions _dateConversions_2 = DateConversions.INSTANCE;
            _tmpIssuedTime = _dateConversions_2.longToDate(_tmp_10);
            final Date _tmpEndTime;
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final DateConversions _dateConversions_3 = DateConversions.INSTANCE;
            _tmpEndTime = _dateConversions_3.longToDate(_tmp_11);
            final Integer _tmpZoneOffset1Minutes;
            if (_cursor.isNull(_cursorIndexOfZoneOffset1Minutes)) {
              _tmpZoneOffset1Minutes = null;
            } else {
              _tmpZoneOffset1Minutes = _cursor.getInt(_cursorIndexOfZoneOffset1Minutes);
            }
            final Date _tmpZoneOffset2StartTime;
            final Long _tmp_12;
            if (_cursor.isNull(_cursorIndexOfZoneOffset2StartTime)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getLong(_cursorIndexOfZoneOffset2StartTime);
            }
            final DateConversions _dateConversions_4 = DateConversions.INSTANCE;
            _tmpZoneOffset2StartTime = _dateConversions_4.longToDate(_tmp_12);
            final Integer _tmpZoneOffset2Minutes;
            if (_cursor.isNull(_cursorIndexOfZoneOffset2Minutes)) {
              _tmpZoneOffset2Minutes = null;
            } else {
              _tmpZoneOffset2Minutes = _cursor.getInt(_cursorIndexOfZoneOffset2Minutes);
            }
            final boolean _tmpErrorAcknowledged;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfErrorAcknowledged);
            _tmpErrorAcknowledged = _tmp_13 != 0;
            final Integer _tmpNotificationId;
            if (_cursor.isNull(_cursorIndexOfNotificationId)) {
              _tmpNotificationId = null;
            } else {
              _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            }
            // Each row becomes a full ForecastEntity with the same nineteen fields the adapters
            // write.
            final ForecastEntity _item = new ForecastEntity(_tmpUuid,_tmpLocationUuid,_tmpUnitId,_tmpLatitude,_tmpLongitude,_tmpType,_tmpProvider,_tmpRead,_tmpStatus,_tmpRequestError,_tmpModifiedTime,_tmpCreatedTime,_tmpIssuedTime,_tmpEndTime,_tmpZoneOffset1Minutes,_tmpZoneOffset2StartTime,_tmpZoneOffset2Minutes,_tmpErrorAcknowledged,_tmpNotificationId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns true only when the forecast exists and also has a non-null notificationId. A forecast
  // without a notification id counts as not existing here.
  @Override
  public Object forecastExists(final UUID forecastUuid,
      final Continuation<? super Boolean> $completion) {
    // SQLite has no BIT type. The cast gives numeric 1 or 0, which getInt reads, and EXISTS
    // guarantees exactly one row.
    final String _sql = "SELECT CASE WHEN EXISTS (SELECT * FROM forecast WHERE uuid = ? AND notificationId is not null) THEN CAST(1 AS BIT)ELSE CAST(0 AS BIT) END";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
    final String _tmp = _uuidConversions.uuidToString(forecastUuid);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp_1;
            if (_cursor.isNull(0)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(0);
            }
            if (_tmp_1 == null) {
              _result = null;
            } else {
              _result = _tmp_1 != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Emits the location that has this uuid and unit, together with all its forecasts and their
  // details. It reruns whenever any of the five listed tables changes.
  @Override
  public Observable<DeviceSettingsState> observeLocationForecastRow(final UnitId unitId,
      final UUID uuid) {
    final String _sql = "SELECT * FROM location WHERE uuid = ? AND unitId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Parameters are bound once, when the Observable is created. Every rerun reuses these values
    // from the same statement.
    int _argIndex = 1;
    final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
    final String _tmp = _uuidConversions.uuidToString(uuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
    final Long _tmp_1 = _unitIdConversions.unitIdToLong(unitId);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // The first argument, true, makes Room run each rerun inside a transaction. The table list
    // covers child tables, so a new land or marine row alone triggers a fresh emission. When the
    // callable returns null, RxRoom emits nothing for that run.
    return RxRoom.createObservable(__db, true, new String[] {"day_summary","land_data","marine_data","forecast","location"}, new Callable<DeviceSettingsState>() {
      @Override
      public DeviceSettingsState call() {
        // The transaction keeps the location query and the nested forecast and detail queries on
        // one consistent snapshot.
        __db.beginTransaction();
        try {
          final DeviceSettingsState _result;
          // Passing true lets Room copy the cursor into memory if needed, because it is walked
          // twice.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final HashMap<String, ArrayList<DeviceSetupState>> _collectionEntries = new HashMap<String, ArrayList<DeviceSetupState>>();
            // The first pass collects the location uuid of each row as a key with an empty list.
            // Rows whose uuid is NULL get no forecasts.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfUuid)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfUuid);
                ArrayList<DeviceSetupState> _tmpEntriesCollection = _collectionEntries.get(_tmpKey);
                if (_tmpEntriesCollection == null) {
                  _tmpEntriesCollection = new ArrayList<DeviceSetupState>();
                  _collectionEntries.put(_tmpKey, _tmpEntriesCollection);
                }
              }
            }
            // The cursor is rewound so that moveToFirst below reads the same row again after the
            // forecasts are loaded.
            _cursor.moveToPosition(-1);
            // Fills each location's list with its forecasts, and those forecasts' children, before
            // any result object is built.
            loadLocationForecastsInto(_collectionEntries);
            // Only the first matching row is used. With no match the result is null, so this run
            // emits nothing.
            if (_cursor.moveToFirst()) {
              final LocationEntity _tmpHeader;
              final boolean _cursorIsNull = _cursor.isNull(_cursorIndexOfUuid);
              // The header is null only if all six location columns are NULL.
              if (_cursorIsNull && _cursor.isNull(_cursorIndexOfUnitId) && _cursor.isNull(_cursorIndexOfModifiedTime) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfName)) {
                _tmpHeader = null;
              } else {
                final UUID _tmpUuid;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfUuid);
                }
                final UuidConversions _uuidConversions_1 = UuidConversions.INSTANCE;
                _tmpUuid = _uuidConversions_1.stringToUuid(_tmp_2);
                final UnitId _tmpUnitId;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfUnitId)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getLong(_cursorIndexOfUnitId);
                }
                final UnitIdConversions _unitIdConversions_1 = UnitIdConversions.INSTANCE;
                _tmpUnitId = _unitIdConversions_1.longToUnitId(_tmp_3);
                final Date _tmpModifiedTime;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfModifiedTime);
                }
                final DateConversions _dateConversions = DateConversions.INSTANCE;
                _tmpModifiedTime = _dateConversions.longToDate(_tmp_4);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _tmpHeader = new LocationEntity(_tmpUuid,_tmpUnitId,_tmpModifiedTime,_tmpLatitude,_tmpLongitude,_tmpName);
              }
              final ArrayList<DeviceSetupState> _tmpEntriesCollection_1;
              final String _tmpKey_1;
              if (!_cursor.isNull(_cursorIndexOfUuid)) {
                _tmpKey_1 = _cursor.getString(_cursorIndexOfUuid);
                _tmpEntriesCollection_1 = _collectionEntries.get(_tmpKey_1);
              } else {
                _tmpEntriesCollection_1 = null;
              }
              final ArrayList<DeviceSetupState> _tmpEntriesCollection_2;
              // A location without forecasts gets an empty list instead of null.
              if (_tmpEntriesCollection_1 != null) {
                _tmpEntriesCollection_2 = _tmpEntriesCollection_1;
              } else {
                _tmpEntriesCollection_2 = new ArrayList<DeviceSetupState>();
              }
              // The result pairs the location header with its list of DeviceSetupState forecasts.
              _result = new DeviceSettingsState();
              _result.setHeader(_tmpHeader);
              _result.setEntries(_tmpEntriesCollection_2);
            } else {
              _result = null;
            }
            // The read transaction is marked successful before returning. An exception would skip
            // this and the transaction would roll back, but nothing is written inside it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The same pooled statement is reused on every rerun, so it is released only when the
      // callable object is finalized, not after each query.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every location together with its forecasts and their details, and reruns on changes to
  // any of the five listed tables.
  @Override
  public Observable<List<DeviceSettingsState>> observeAllLocationForecasts() {
    final String _sql = "SELECT * FROM location";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createObservable(__db, true, new String[] {"day_summary","land_data","marine_data","forecast","location"}, new Callable<List<DeviceSettingsState>>() {
      @Override
      public List<DeviceSettingsState> call() {
        __db.beginTransaction();
        try {
          // One location query feeds both passes, inside the transaction begun above.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final HashMap<String, ArrayList<DeviceSetupState>> _collectionEntries = new HashMap<String, ArrayList<DeviceSetupState>>();
            // The first pass gathers the uuid of every location so that loadLocationForecastsInto
            // can load forecasts for all of them at once.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfUuid)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfUuid);
                ArrayList<DeviceSetupState> _tmpEntriesCollection = _collectionEntries.get(_tmpKey);
                if (_tmpEntriesCollection == null) {
                  _tmpEntriesCollection = new ArrayList<DeviceSetupState>();
                  _collectionEntries.put(_tmpKey, _tmpEntriesCollection);
                }
              }
            }
            // The cursor is rewound before the second pass, which builds one result per location
            // row.
            _cursor.moveToPosition(-1);
            loadLocationForecastsInto(_collectionEntries);
            // The list is sized to the location count. Every row, including one whose uuid is
            // NULL, yields one DeviceSettingsState.
            final List<DeviceSettingsState> _result = new ArrayList<DeviceSettingsState>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final DeviceSettingsState _item;
              final LocationEntity _tmpHeader;
              final boolean _cursorIsNull = _cursor.isNull(_cursorIndexOfUuid);
              // The header is null only when all six location columns are NULL.
              if (_cursorIsNull && _cursor.isNull(_cursorIndexOfUnitId) && _cursor.isNull(_cursorIndexOfModifiedTime) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfName)) {
                _tmpHeader = null;
              } else {
                final UUID _tmpUuid;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfUuid);
                }
                final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
                _tmpUuid = _uuidConversions.stringToUuid(_tmp);
                final UnitId _tmpUnitId;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUnitId)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfUnitId);
                }
                final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
                _tmpUnitId = _unitIdConversions.longToUnitId(_tmp_1);
                final Date _tmpModifiedTime;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfModifiedTime);
                }
                final DateConversions _dateConversions = DateConversions.INSTANCE;
                _tmpModifiedTime = _dateConversions.longToDate(_tmp_2);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _tmpHeader = new LocationEntity(_tmpUuid,_tmpUnitId,_tmpModifiedTime,_tmpLatitude,_tmpLongitude,_tmpName);
              }
              final ArrayList<DeviceSetupState> _tmpEntriesCollection_1;
              final String _tmpKey_1;
              if (!_cursor.isNull(_cursorIndexOfUuid)) {
                _tmpKey_1 = _cursor.getString(_cursorIndexOfUuid);
                _tmpEntriesCollection_1 = _collectionEntries.get(_tmpKey_1);
              } else {
                _tmpEntriesCollection_1 = null;
              }
              final ArrayList<DeviceSetupState> _tmpEntriesCollection_2;
              // A location with no key in the map, because its uuid was NULL, or one with no
              // forecasts, gets an empty list.
              if (_tmpEntriesCollection_1 != null) {
                _tmpEntriesCollection_2 = _tmpEntriesCollection_1;
              } else {
                _tmpEntriesCollection_2 = new ArrayList<DeviceSetupState>();
              }
              _item = new DeviceSettingsState();
              _item.setHeader(_tmpHeader);
              _item.setEntries(_tmpEntriesCollection_2);
              _result.add(_item);
            }
            // Marked successful after all rows are built, so the end call in the outer finally
            // commits the read.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The statement stays acquired for the lifetime of the Observable and is released when the
      // callable is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // A blocking read of all forecasts linked to one location, returned in a list. It runs on the
  // calling thread.
  @Override
  public List<ForecastEntity> getForecastsForLocation(final UUID locationUuid) {
    final String _sql = "SELECT * FROM forecast WHERE locationUuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
    final String _tmp = _uuidConversions.uuidToString(locationUuid);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    // Room throws here if this blocking call is made inside a suspending transaction, where it
    // would not run on that transaction's connection.
    __db.assertNotSuspendingTransaction();
    // false asks for no cursor copy, since the rows are read in a single pass.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfLocationUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "locationUuid");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRequestError = CursorUtil.getColumnIndexOrThrow(_cursor, "requestError");
      final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfIssuedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfZoneOffset1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneOffset1Minutes");
      final int _cursorIndexOfZoneOffset2StartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneOffset2StartTime");
      final int _cursorIndexOfZoneOffset2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneOffset2Minutes");
      final int _cursorIndexOfErrorAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "errorAcknowledged");
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final List<ForecastEntity> _result = new ArrayList<ForecastEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UUID _tmpUuid;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
        }
        final UuidConversions _uuidConversions_1 = UuidConversions.INSTANCE;
        _tmpUuid = _uuidConversions_1.stringToUuid(_tmp_1);
        final UUID _tmpLocationUuid;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLocationUuid)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLocationUuid);
        }
        final UuidConversions _uuidConversions_2 = UuidConversions.INSTANCE;
        _tmpLocationUuid = _uuidConversions_2.stringToUuid(_tmp_2);
        final UnitId _tmpUnitId;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfUnitId);
        }
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        _tmpUnitId = _unitIdConversions.longToUnitId(_tmp_3);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final Forecast.Type _tmpType;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfType);
        }
        _tmpType = typeConverter.fromNumValue(_tmp_4);
        final Forecast.Provider _tmpProvider;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfProvider);
        }
        _tmpProvider = providerConverter.fromNumValue(_tmp_5);
        final Boolean _tmpRead;
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfRead)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfRead);
        }
        if (_tmp_6 == null) {
          _tmpRead = null;
        } else {
          _tmpRead = _tmp_6 != 0;
        }
        final Forecast.ForecastStatus _tmpStatus;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfStatus);
        final WeatherStatusMapper _weatherStatusMapper = WeatherStatusMapper.INSTANCE;
        _tmpStatus = _weatherStatusMapper.fromCode(_tmp_7);
        final Forecast.RequestError _tmpRequestError;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfRequestError)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfRequestError);
        }
        _tmpRequestError = requestErrorConverter.fromNumValue(_tmp_8);
        final Date _tmpModifiedTime;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfModifiedTime);
        }
        final DateConversions _dateConversions = DateConversions.INSTANCE;
        _tmpModifiedTime = _dateConversions.longToDate(_tmp_9);
        final Date _tmpCreatedTime;
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfCreatedTime);
        }
        final DateConversions _dateConversions_1 = DateConversions.INSTANCE;
        _tmpCreatedTime = _dateConversions_1.longToDate(_tmp_10);
        final Date _tmpIssuedTime;
        final Long _tmp_11;
        if (_cursor.isNull(_cursorIndexOfIssuedTime)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfIssuedTime);
        }
        final DateConversions _dateConversions_2 = DateConversions.INSTANCE;
        _tmpIssuedTime = _dateConversions_2.longToDate(_tmp_11);
        final Date _tmpEndTime;
        final Long _tmp_12;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getLong(_cursorIndexOfEndTime);
        }
        final DateConversions _dateConversions_3 = DateConversions.INSTANCE;
        _tmpEndTime = _dateConversions_3.longToDate(_tmp_12);
        final Integer _tmpZoneOffset1Minutes;
        if (_cursor.isNull(_cursorIndexOfZoneOffset1Minutes)) {
          _tmpZoneOffset1Minutes = null;
        } else {
          _tmpZoneOffset1Minutes = _cursor.getInt(_cursorIndexOfZoneOffset1Minutes);
        }
        final Date _tmpZoneOffset2StartTime;
        final Long _tmp_13;
        if (_cursor.isNull(_cursorIndexOfZoneOffset2StartTime)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getLong(_cursorIndexOfZoneOffset2StartTime);
        }
        final DateConversions _dateConversions_4 = DateConversions.INSTANCE;
        _tmpZoneOffset2StartTime = _dateConversions_4.longToDate(_tmp_13);
        final Integer _tmpZoneOffset2Minutes;
        if (_cursor.isNull(_cursorIndexOfZoneOffset2Minutes)) {
          _tmpZoneOffset2Minutes = null;
        } else {
          _tmpZoneOffset2Minutes = _cursor.getInt(_cursorIndexOfZoneOffset2Minutes);
        }
        final boolean _tmpErrorAcknowledged;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfErrorAcknowledged);
        _tmpErrorAcknowledged = _tmp_14 != 0;
        final Integer _tmpNotificationId;
        if (_cursor.isNull(_cursorIndexOfNotificationId)) {
          _tmpNotificationId = null;
        } else {
          _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        }
        final ForecastEntity _item = new ForecastEntity(_tmpUuid,_tmpLocationUuid,_tmpUnitId,_tmpLatitude,_tmpLongitude,_tmpType,_tmpProvider,_tmpRead,_tmpStatus,_tmpRequestError,_tmpModifiedTime,_tmpCreatedTime,_tmpIssuedTime,_tmpEndTime,_tmpZoneOffset1Minutes,_tmpZoneOffset2StartTime,_tmpZoneOffset2Minutes,_tmpErrorAcknowledged,_tmpNotificationId);
        _result.add(_item);
      }
      // An unknown location, or a null uuid bound as NULL, returns an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports for each listed uuid whether it is a live location (deleted false), a deletion marker
  // (deleted true), or both. Uuids found in neither table are left out of the result.
  @Override
  public Object getForecastsByLocationUuids(final List<UUID> locationUuids,
      final Continuation<? super List<WeatherDaoImpl.UuidIsDeletedPar>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT uuid, deleted FROM (");
    _stringBuilder.append("\n");
    // UNION removes duplicate pairs but keeps rows that differ only in the flag. A uuid present in
    // both tables gives two rows, (A, false) and (A, true). A uuid present only in location_delete
    // gives only (A, true).
    _stringBuilder.append("                SELECT uuid as uuid, 0 as deleted FROM location");
    _stringBuilder.append("\n");
    _stringBuilder.append("                UNION SELECT uuid, 1 FROM location_delete");
    _stringBuilder.append("\n");
    // The IN filter is applied to the combined rows after the union. The list is not split into
    // chunks and must stay within SQLite's limit on bound parameters.
    _stringBuilder.append("            ) WHERE uuid IN (");
    final int _inputSize = locationUuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (UUID _item : locationUuids) {
      final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
      final String _tmp = _uuidConversions.uuidToString(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WeatherDaoImpl.UuidIsDeletedPar>>() {
      @Override
      public List<WeatherDaoImpl.UuidIsDeletedPar> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<WeatherDaoImpl.UuidIsDeletedPar> _result = new ArrayList<WeatherDaoImpl.UuidIsDeletedPar>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WeatherDaoImpl.UuidIsDeletedPar _item_1;
            final UUID _tmpUuid;
            final String _tmp_1;
            if (_cursor.isNull(0)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(0);
            }
            final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
            _tmpUuid = _uuidConversions.stringToUuid(_tmp_1);
            final boolean _tmpIsDeleted;
            final int _tmp_2;
            // deleted is read by position with getInt. The union always supplies 0 or 1 for it, so
            // there is no null check.
            _tmp_2 = _cursor.getInt(1);
            _tmpIsDeleted = _tmp_2 != 0;
            _item_1 = new WeatherDaoImpl.UuidIsDeletedPar(_tmpUuid,_tmpIsDeleted);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Emits every forecast with a NULL locationUuid, from all units, each with its details. The
  // location table is not watched because these rows do not depend on it.
  @Override
  public Observable<List<DeviceSetupState>> observeAllForecasts() {
    final String _sql = "SELECT * FROM forecast WHERE locationUuid is null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Changes to day_summary, land_data or marine_data rerun the query, as do changes to forecast
    // itself.
    return RxRoom.createObservable(__db, true, new String[] {"day_summary","land_data","marine_data","forecast"}, new Callable<List<DeviceSetupState>>() {
      @Override
      public List<DeviceSetupState> call() {
        // Reading inside a transaction keeps the forecast query and the three child loads on one
        // snapshot. readForecastsWithDetails marks it successful once all rows are read.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // The cursor is closed in the inner finally before the transaction ends in the outer
            // one.
            return readForecastsWithDetails(_cursor);
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The statement is released only when the callable is finalized, because every rerun reuses
      // it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the unlinked forecasts of a single unit, each with its day summaries, land rows and
  // marine rows.
  @Override
  public Observable<List<DeviceSetupState>> observeUnitForecastRows(final UnitId unitId) {
    final String _sql = "SELECT * FROM forecast WHERE locationUuid is null AND unitId = ?";
    // The unit id is bound once, and the same statement serves every rerun of the Observable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
    final Long _tmp = _unitIdConversions.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    return RxRoom.createObservable(__db, true, new String[] {"day_summary","land_data","marine_data","forecast"}, new Callable<List<DeviceSetupState>>() {
      @Override
      public List<DeviceSetupState> call() {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // Shares the two-pass assembly with observeAllForecasts; only the SQL filter differs.
            return readForecastsWithDetails(_cursor);
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Reads forecast rows together with their day summaries, land and marine data; marks the
  // surrounding transaction successful once all rows are read.
  private List<DeviceSetupState> readForecastsWithDetails(final Cursor _cursor) {
    // Both callers select every column, so each index is resolved by name. A missing column throws
    // before any row is read.
    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
    final int _cursorIndexOfLocationUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "locationUuid");
    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
    final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    final int _cursorIndexOfRequestError = CursorUtil.getColumnIndexOrThrow(_cursor, "requestError");
    final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
    final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
    final int _cursorIndexOfIssuedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedTime");
    final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
    final int _cursorIndexOfZoneOffset1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneOffset1Minutes");
    final int _cursorIndexOfZoneOffset2StartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneOffset2StartTime");
    final int _cursorIndexOfZoneOffset2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneOffset2Minutes");
    final int _cursorIndexOfErrorAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "errorAcknowledged");
    final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
    // These three maps are keyed by forecast uuid and later filled by the child loaders. Their
    // names follow the setters they feed: entries, tags and attachments.
    final HashMap<String, ArrayList<DaySummaryEntity>> _collectionEntries = new HashMap<String, ArrayList<DaySummaryEntity>>();
    final HashMap<String, ArrayList<LandForecastDetailEntity>> _collectionTags = new HashMap<String, ArrayList<LandForecastDetailEntity>>();
    final HashMap<String, ArrayList<MarineForecastDetailEntity>> _collectionAttachments = new HashMap<String, ArrayList<MarineForecastDetailEntity>>();
    // The first pass registers an empty child list per forecast uuid. A uuid seen twice keeps the
    // list created the first time.
    while (_cursor.moveToNext()) {
      if (!_cursor.isNull(_cursorIndexOfUuid)) {
        final String _tmpKey = _cursor.getString(_cursorIndexOfUuid);
        ArrayList<DaySummaryEntity> _tmpEntriesCollection = _collectionEntries.get(_tmpKey);
        if (_tmpEntriesCollection == null) {
          _tmpEntriesCollection = new ArrayList<DaySummaryEntity>();
          _collectionEntries.put(_tmpKey, _tmpEntriesCollection);
        }
      }
      if (!_cursor.isNull(_cursorIndexOfUuid)) {
        final String _tmpKey_1 = _cursor.getString(_cursorIndexOfUuid);
        ArrayList<LandForecastDetailEntity> _tmpTagsCollection = _collectionTags.get(_tmpKey_1);
        if (_tmpTagsCollection == null) {
          _tmpTagsCollection = new ArrayList<LandForecastDetailEntity>();
          _collectionTags.put(_tmpKey_1, _tmpTagsCollection);
        }
      }
      if (!_cursor.isNull(_cursorIndexOfUuid)) {
        final String _tmpKey_2 = _cursor.getString(_cursorIndexOfUuid);
        ArrayList<MarineForecastDetailEntity> _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey_2);
        if (_tmpAttachmentsCollection == null) {
          _tmpAttachmentsCollection = new ArrayList<MarineForecastDetailEntity>();
          _collectionAttachments.put(_tmpKey_2, _tmpAttachmentsCollection);
        }
      }
    }
    // The cursor is rewound so that the second pass revisits every forecast after the children are
    // loaded.
    _cursor.moveToPosition(-1);
    loadDaySummaries(_collectionEntries);
    loadLandData(_collectionTags);
    loadMarineData(_collectionAttachments);
    // One DeviceSetupState is produced per forecast row, in cursor order.
    final List<DeviceSetupState> _result = new ArrayList<DeviceSetupState>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final DeviceSetupState _item;
      final ForecastEntity _tmpHeader;
      final boolean _cursorIsNull = _cursor.isNull(_cursorIndexOfUuid);
      // The header is null only when all nineteen forecast columns are NULL. Otherwise every field
      // is decoded, even if the uuid alone is NULL.
      if (_cursorIsNull && _cursor.isNull(_cursorIndexOfLocationUuid) && _cursor.isNull(_cursorIndexOfUnitId) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfProvider) && _cursor.isNull(_cursorIndexOfRead) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfRequestError) && _cursor.isNull(_cursorIndexOfModifiedTime) && _cursor.isNull(_cursorIndexOfCreatedTime) && _cursor.isNull(_cursorIndexOfIssuedTime) && _cursor.isNull(_cursorIndexOfEndTime) && _cursor.isNull(_cursorIndexOfZoneOffset1Minutes) && _cursor.isNull(_cursorIndexOfZoneOffset2StartTime) && _cursor.isNull(_cursorIndexOfZoneOffset2Minutes) && _cursor.isNull(_cursorIndexOfErrorAcknowledged) && _cursor.isNull(_cursorIndexOfNotificationId)) {
        _tmpHeader = null;
      } else {
        final UUID _tmpUuid;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfUuid);
        }
        final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
        _tmpUuid = _uuidConversions.stringToUuid(_tmp);
        final UUID _tmpLocationUuid;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLocationUuid)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLocationUuid);
        }
        final UuidConversions _uuidConversions_1 = UuidConversions.INSTANCE;
        _tmpLocationUuid = _uuidConversions_1.stringToUuid(_tmp_1);
        final UnitId _tmpUnitId;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUnitId);
        }
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        _tmpUnitId = _unitIdConversions.longToUnitId(_tmp_2);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final Forecast.Type _tmpType;
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfType);
        }
        _tmpType = typeConverter.fromNumValue(_tmp_3);
        final Forecast.Provider _tmpProvider;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfProvider);
        }
        _tmpProvider = providerConverter.fromNumValue(_tmp_4);
        final Boolean _tmpRead;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfRead)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfRead);
        }
        if (_tmp_5 == null) {
          _tmpRead = null;
        } else {
          _tmpRead = _tmp_5 != 0;
        }
        final Forecast.ForecastStatus _tmpStatus;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfStatus);
        final WeatherStatusMapper _weatherStatusMapper = WeatherStatusMapper.INSTANCE;
        _tmpStatus = _weatherStatusMapper.fromCode(_tmp_6);
        final Forecast.RequestError _tmpRequestError;
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfRequestError)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfRequestError);
        }
        _tmpRequestError = requestErrorConverter.fromNumValue(_tmp_7);
        final Date _tmpModifiedTime;
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfModifiedTime);
        }
        final DateConversions _dateConversions = DateConversions.INSTANCE;
        _tmpModifiedTime = _dateConversions.longToDate(_tmp_8);
        final Date _tmpCreatedTime;
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedTime);
        }
        final DateConversions _dateConversions_1 = DateConversions.INSTANCE;
        _tmpCreatedTime = _dateConversions_1.longToDate(_tmp_9);
        final Date _tmpIssuedTime;
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfIssuedTime)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfIssuedTime);
        }
        final DateConversions _dateConversions_2 = DateConversions.INSTANCE;
        _tmpIssuedTime = _dateConversions_2.longToDate(_tmp_10);
        final Date _tmpEndTime;
        final Long _tmp_11;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfEndTime);
        }
        final DateConversions _dateConversions_3 = DateConversions.INSTANCE;
        _tmpEndTime = _dateConversions_3.longToDate(_tmp_11);
        final Integer _tmpZoneOffset1Minutes;
        if (_cursor.isNull(_cursorIndexOfZoneOffset1Minutes)) {
          _tmpZoneOffset1Minutes = null;
        } else {
          _tmpZoneOffset1Minutes = _cursor.getInt(_cursorIndexOfZoneOffset1Minutes);
        }
        final Date _tmpZoneOffset2StartTime;
        final Long _tmp_12;
        if (_cursor.isNull(_cursorIndexOfZoneOffset2StartTime)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getLong(_cursorIndexOfZoneOffset2StartTime);
        }
        final DateConversions _dateConversions_4 = DateConversions.INSTANCE;
        _tmpZoneOffset2StartTime = _dateConversions_4.longToDate(_tmp_12);
        final Integer _tmpZoneOffset2Minutes;
        if (_cursor.isNull(_cursorIndexOfZoneOffset2Minutes)) {
          _tmpZoneOffset2Minutes = null;
        } else {
          _tmpZoneOffset2Minutes = _cursor.getInt(_cursorIndexOfZoneOffset2Minutes);
        }
        final boolean _tmpErrorAcknowledged;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfErrorAcknowledged);
        _tmpErrorAcknowledged = _tmp_13 != 0;
        final Integer _tmpNotificationId;
        if (_cursor.isNull(_cursorIndexOfNotificationId)) {
          _tmpNotificationId = null;
        } else {
          _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        }
        _tmpHeader = new ForecastEntity(_tmpUuid,_tmpLocationUuid,_tmpUnitId,_tmpLatitude,_tmpLongitude,_tmpType,_tmpProvider,_tmpRead,_tmpStatus,_tmpRequestError,_tmpModifiedTime,_tmpCreatedTime,_tmpIssuedTime,_tmpEndTime,_tmpZoneOffset1Minutes,_tmpZoneOffset2StartTime,_tmpZoneOffset2Minutes,_tmpErrorAcknowledged,_tmpNotificationId);
      }
      final ArrayList<DaySummaryEntity> _tmpEntriesCollection;
      final String _tmpKey_3;
      // A NULL forecast uuid has no map key. Each child list for that row falls back to a new
      // empty list.
      if (!_cursor.isNull(_cursorIndexOfUuid)) {
        _tmpKey_3 = _cursor.getString(_cursorIndexOfUuid);
        _tmpEntriesCollection = _collectionEntries.get(_tmpKey_3);
      } else {
        _tmpEntriesCollection = null;
      }
      final ArrayList<DaySummaryEntity> _tmpEntriesCollection_1;
      if (_tmpEntriesCollection != null) {
        _tmpEntriesCollection_1 = _tmpEntriesCollection;
      } else {
        _tmpEntriesCollection_1 = new ArrayList<DaySummaryEntity>();
      }
      final ArrayList<LandForecastDetailEntity> _tmpTagsCollection;
      final String _tmpKey_4;
      if (!_cursor.isNull(_cursorIndexOfUuid)) {
        _tmpKey_4 = _cursor.getString(_cursorIndexOfUuid);
        _tmpTagsCollection = _collectionTags.get(_tmpKey_4);
      } else {
        _tmpTagsCollection = null;
      }
      final ArrayList<LandForecastDetailEntity> _tmpTagsCollection_1;
      if (_tmpTagsCollection != null) {
        _tmpTagsCollection_1 = _tmpTagsCollection;
      } else {
        _tmpTagsCollection_1 = new ArrayList<LandForecastDetailEntity>();
      }
      final ArrayList<MarineForecastDetailEntity> _tmpAttachmentsCollection;
      final String _tmpKey_5;
      if (!_cursor.isNull(_cursorIndexOfUuid)) {
        _tmpKey_5 = _cursor.getString(_cursorIndexOfUuid);
        _tmpAttachmentsCollection = _collectionAttachments.get(_tmpKey_5);
      } else {
        _tmpAttachmentsCollection = null;
      }
      final ArrayList<MarineForecastDetailEntity> _tmpAttachmentsCollection_1;
      if (_tmpAttachmentsCollection != null) {
        _tmpAttachmentsCollection_1 = _tmpAttachmentsCollection;
      } else {
        _tmpAttachmentsCollection_1 = new ArrayList<MarineForecastDetailEntity>();
      }
      // Day summaries, land rows and marine rows go into entries, tags and attachments, the same
      // mapping that loadLocationForecastsInto uses.
      _item = new DeviceSetupState();
      _item.setHeader(_tmpHeader);
      _item.setEntries(_tmpEntriesCollection_1);
      _item.setTags(_tmpTagsCollection_1);
      _item.setAttachments(_tmpAttachmentsCollection_1);
      _result.add(_item);
    }
    __db.setTransactionSuccessful();
    return _result;
  }

  // Emits every location of one unit together with its forecasts and details. It reruns on changes
  // to any of the five listed tables.
  @Override
  public Observable<List<DeviceSettingsState>> observeLocationsForUnit(final UnitId unitId) {
    final String _sql = "SELECT * FROM location WHERE unitId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
    final Long _tmp = _unitIdConversions.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    return RxRoom.createObservable(__db, true, new String[] {"day_summary","land_data","marine_data","forecast","location"}, new Callable<List<DeviceSettingsState>>() {
      @Override
      public List<DeviceSettingsState> call() {
        __db.beginTransaction();
        try {
          // Passing true lets Room copy the cursor into memory if needed, because it is read in
          // two passes.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final HashMap<String, ArrayList<DeviceSetupState>> _collectionEntries = new HashMap<String, ArrayList<DeviceSetupState>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfUuid)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfUuid);
                ArrayList<DeviceSetupState> _tmpEntriesCollection = _collectionEntries.get(_tmpKey);
                if (_tmpEntriesCollection == null) {
                  _tmpEntriesCollection = new ArrayList<DeviceSetupState>();
                  _collectionEntries.put(_tmpKey, _tmpEntriesCollection);
                }
              }
            }
            // The cursor is rewound after the keys are collected and the forecasts are loaded for
            // all of them in one batch.
            _cursor.moveToPosition(-1);
            loadLocationForecastsInto(_collectionEntries);
            final List<DeviceSettingsState> _result = new ArrayList<DeviceSettingsState>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final DeviceSettingsState _item;
              final LocationEntity _tmpHeader;
              final boolean _cursorIsNull = _cursor.isNull(_cursorIndexOfUuid);
              if (_cursorIsNull && _cursor.isNull(_cursorIndexOfUnitId) && _cursor.isNull(_cursorIndexOfModifiedTime) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfName)) {
                _tmpHeader = null;
              } else {
                final UUID _tmpUuid;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
                }
                final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
                _tmpUuid = _uuidConversions.stringToUuid(_tmp_1);
                final UnitId _tmpUnitId;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfUnitId)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getLong(_cursorIndexOfUnitId);
                }
                final UnitIdConversions _unitIdConversions_1 = UnitIdConversions.INSTANCE;
                _tmpUnitId = _unitIdConversions_1.longToUnitId(_tmp_2);
                final Date _tmpModifiedTime;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getLong(_cursorIndexOfModifiedTime);
                }
                final DateConversions _dateConversions = DateConversions.INSTANCE;
                _tmpModifiedTime = _dateConversions.longToDate(_tmp_3);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _tmpHeader = new LocationEntity(_tmpUuid,_tmpUnitId,_tmpModifiedTime,_tmpLatitude,_tmpLongitude,_tmpName);
              }
              final ArrayList<DeviceSetupState> _tmpEntriesCollection_1;
              final String _tmpKey_1;
              if (!_cursor.isNull(_cursorIndexOfUuid)) {
                _tmpKey_1 = _cursor.getString(_cursorIndexOfUuid);
                _tmpEntriesCollection_1 = _collectionEntries.get(_tmpKey_1);
              } else {
                _tmpEntriesCollection_1 = null;
              }
              final ArrayList<DeviceSetupState> _tmpEntriesCollection_2;
              // Locations without forecasts get an empty entries list instead of null.
              if (_tmpEntriesCollection_1 != null) {
                _tmpEntriesCollection_2 = _tmpEntriesCollection_1;
              } else {
                _tmpEntriesCollection_2 = new ArrayList<DeviceSetupState>();
              }
              _item = new DeviceSettingsState();
              _item.setHeader(_tmpHeader);
              _item.setEntries(_tmpEntriesCollection_2);
              _result.add(_item);
            }
            // The read transaction is committed only after every location is built.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The shared statement is released when the callable is finalized, since the Observable
      // reruns it repeatedly.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns a unit's forecasts that have the given status, no history_forecast row, and an end
  // time at or after the given time or no end time at all.
  @Override
  public Object getForecastsEndingAfter(final UnitId unitId, final Date after,
      final Forecast.ForecastStatus status,
      final Continuation<? super List<ForecastEntity>> $completion) {
    // The LEFT JOIN leaves history_forecast columns NULL when a forecast has no history row, so
    // testing modifiedTime IS NULL keeps those forecasts; a history row whose modifiedTime is NULL
    // would pass too. In descending order SQLite puts NULLs last, so with after = 500 and end
    // times 900, NULL and 600, the order is 900, 600, NULL.
    final String _sql = "\n            SELECT forecast.* FROM forecast \n            LEFT JOIN history_forecast \n            ON forecast.uuid = history_forecast.uuid \n            WHERE forecast.unitId = ?\n              AND status = ?\n              AND history_forecast.modifiedTime is NULL\n              AND (\n                forecast.endTime >= ? \n                OR forecast.endTime is NULL\n              )\n            ORDER BY forecast.endTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Parameters: 1 is the unit, 2 is the status code and 3 is the cut-off time.
    int _argIndex = 1;
    final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
    final Long _tmp = _unitIdConversions.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final WeatherStatusMapper _weatherStatusMapper = WeatherStatusMapper.INSTANCE;
    // The status code is always bound, because the mapper's result has no null branch.
    _statement.bindLong(_argIndex, _weatherStatusMapper.toCode(status));
    _argIndex = 3;
    final DateConversions _dateConversions = DateConversions.INSTANCE;
    // A null after binds NULL, so endTime >= NULL is never true and only forecasts with a NULL
    // endTime remain.
    final Long _tmp_1 = _dateConversions.dateToLong(after);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ForecastEntity>>() {
      @Override
      public List<ForecastEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // forecast.* keeps only the forecast columns, so lookup by name finds forecast's own
          // uuid and modifiedTime and not the joined table's.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfLocationUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "locationUuid");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfRequestError = CursorUtil.getColumnIndexOrThrow(_cursor, "requestError");
          final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedTime");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
          final int _cursorIndexOfIssuedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfZoneOffset1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneOffset1Minutes");
          final int _cursorIndexOfZoneOffset2StartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneOffset2StartTime");
          final int _cursorIndexOfZoneOffset2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneOffset2Minutes");
          final int _cursorIndexOfErrorAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "errorAcknowledged");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
          final List<ForecastEntity> _result = new ArrayList<ForecastEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UUID _tmpUuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUuid);
            }
            final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
            _tmpUuid = _uuidConversions.stringToUuid(_tmp);
            final UUID _tmpLocationUuid;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLocationUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLocationUuid);
            }
            final UuidConversions _uuidConversions_1 = UuidConversions.INSTANCE;
            _tmpLocationUuid = _uuidConversions_1.stringToUuid(_tmp_1);
            final UnitId _tmpUnitId;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfUnitId);
            }
            final UnitIdConversions _unitIdConversions_2 = UnitIdConversions.INSTANCE;
            _tmpUnitId = _unitIdConversions_2.longToUnitId(_tmp_2);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final Forecast.Type _tmpType;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfType);
            }
            _tmpType = typeConverter.fromNumValue(_tmp_3);
            final Forecast.Provider _tmpProvider;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfProvider)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfProvider);
            }
            _tmpProvider = providerConverter.fromNumValue(_tmp_4);
            final Boolean _tmpRead;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfRead)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfRead);
            }
            if (_tmp_5 == null) {
              _tmpRead = null;
            } else {
              _tmpRead = _tmp_5 != 0;
            }
            final Forecast.ForecastStatus _tmpStatus;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfStatus);
            final WeatherStatusMapper _weatherStatusMapper_1 = WeatherStatusMapper.INSTANCE;
            _tmpStatus = _weatherStatusMapper_1.fromCode(_tmp_6);
            final Forecast.RequestError _tmpRequestError;
            final Integer _tmp_7;
            if (_cursor.isNull(_cursorIndexOfRequestError)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getInt(_cursorIndexOfRequestError);
            }
            _tmpRequestError = requestErrorConverter.fromNumValue(_tmp_7);
            final Date _tmpModifiedTime;
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfModifiedTime)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfModifiedTime);
            }
            final DateConversions _dateConversions_1 = DateConversions.INSTANCE;
            _tmpModifiedTime = _dateConversions_1.longToDate(_tmp_8);
            final Date _tmpCreatedTime;
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfCreatedTime);
            }
            final DateConversions _dateConversions_2 = DateConversions.INSTANCE;
            _tmpCreatedTime = _dateConversions_2.longToDate(_tmp_9);
            final Date _tmpIssuedTime;
            final Long _tmp_10;
            if (_cursor.isNull(_cursorIndexOfIssuedTime)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getLong(_cursorIndexOfIssuedTime);
            }
            final DateConversions _dateConversions_3 = DateConversions.INSTANCE;
            _tmpIssuedTime = _dateConversions_3.longToDate(_tmp_10);
            final Date _tmpEndTime;
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final DateConversions _dateConversions_4 = DateConversions.INSTANCE;
            _tmpEndTime = _dateConversions_4.longToDate(_tmp_11);
            final Integer _tmpZoneOffset1Minutes;
            if (_cursor.isNull(_cursorIndexOfZoneOffset1Minutes)) {
              _tmpZoneOffset1Minutes = null;
            } else {
              _tmpZoneOffset1Minutes = _cursor.getInt(_cursorIndexOfZoneOffset1Minutes);
            }
            final Date _tmpZoneOffset2StartTime;
            final Long _tmp_12;
            if (_cursor.isNull(_cursorIndexOfZoneOffset2StartTime)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getLong(_cursorIndexOfZoneOffset2StartTime);
            }
            final DateConversions _dateConversions_5 = DateConversions.INSTANCE;
            _tmpZoneOffset2StartTime = _dateConversions_5.longToDate(_tmp_12);
            final Integer _tmpZoneOffset2Minutes;
            if (_cursor.isNull(_cursorIndexOfZoneOffset2Minutes)) {
              _tmpZoneOffset2Minutes = null;
            } else {
              _tmpZoneOffset2Minutes = _cursor.getInt(_cursorIndexOfZoneOffset2Minutes);
            }
            final boolean _tmpErrorAcknowledged;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfErrorAcknowledged);
            _tmpErrorAcknowledged = _tmp_13 != 0;
            final Integer _tmpNotificationId;
            if (_cursor.isNull(_cursorIndexOfNotificationId)) {
              _tmpNotificationId = null;
            } else {
              _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            }
            final ForecastEntity _item = new ForecastEntity(_tmpUuid,_tmpLocationUuid,_tmpUnitId,_tmpLatitude,_tmpLongitude,_tmpType,_tmpProvider,_tmpRead,_tmpStatus,_tmpRequestError,_tmpModifiedTime,_tmpCreatedTime,_tmpIssuedTime,_tmpEndTime,_tmpZoneOffset1Minutes,_tmpZoneOffset2StartTime,_tmpZoneOffset2Minutes,_tmpErrorAcknowledged,_tmpNotificationId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Removes the unit's history row so that queryLastUpdateTime returns null afterwards. Passing
  // true to CoroutinesRoom.execute runs the callable on Room's transaction executor.
  @Override
  public Object deleteUnitLocationRecords(final UnitId unitId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The shared statement is acquired and bound before the transaction begins. release in the
        // finally block returns it for reuse.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistory.acquire();
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        final Long _tmp = _unitIdConversions.unitIdToLong(unitId);
        if (_tmp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindLong(1, _tmp);
        }
        // Without setTransactionSuccessful, endTransaction rolls back. An exception from the
        // delete therefore leaves history unchanged.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The statement is released after the transaction ends, whether or not the delete
          // succeeded.
          __preparedStmtOfDeleteHistory.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes every history_forecast row of the unit. Those forecasts then count as never synced for
  // getForecastsEndingAfter and no longer match updateForecastsNotified.
  @Override
  public Object deleteForecastRowsForUnitId(final UnitId unitId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistoryForecast.acquire();
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        final Long _tmp = _unitIdConversions.unitIdToLong(unitId);
        if (_tmp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindLong(1, _tmp);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteHistoryForecast.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes the location row only when both uuid and unit match. No deletion marker is written
  // here, so insertDeletedLocation is a separate step.
  @Override
  public Object deleteLocationByUuid(final UnitId unitId, final UUID locationUuid,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The uuid is bound to parameter 1 and the unit to parameter 2, in the order of the shared
        // DELETE.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocation.acquire();
        final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
        final String _tmp = _uuidConversions.uuidToString(locationUuid);
        if (_tmp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp);
        }
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        final Long _tmp_1 = _unitIdConversions.unitIdToLong(unitId);
        if (_tmp_1 == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindLong(2, _tmp_1);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteLocation.release(_stmt);
        }
      }
    }, $completion);
  }

  // Writes the forecasts through the insert adapter, not the update adapter. Because that insert
  // uses OR ABORT, a forecast whose key is already stored makes the whole batch throw and roll
  // back.
  @Override
  public Object updateForecastEntities(final List<ForecastEntity> forecasts,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // insert loops over the list with the one compiled statement. An empty list runs nothing
          // and commits an empty transaction.
          __insertionAdapterOfForecastEntity.insert(forecasts);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Stores one forecast sync record. OR REPLACE overwrites an earlier record for a conflicting
  // key.
  @Override
  public Object insertForecastHistory(final ForecastSyncHistoryEntity syncTime,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfForecastSyncHistoryEntity.insert(syncTime);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Stores one unit sync time. A later call for a conflicting key replaces the earlier row.
  @Override
  public Object insertUnitTimeHistory(final WeatherSyncHistoryEntity syncTime,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfWeatherSyncHistoryEntity.insert(syncTime);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Marks the listed forecasts as read and stamps them with currentTime. Only rows with the given
  // status, read = 0 or NULL, and a history_forecast entry are changed. Returns the number of rows
  // updated.
  @Override
  public Object updateForecastsNotified(final List<UUID> uuids,
      final Forecast.ForecastStatus notifiedStatus, final Date currentTime,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        // The SQL is built inside the callable because its placeholder count depends on the list.
        // It cannot come from a shared statement.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("            UPDATE forecast ");
        _stringBuilder.append("\n");
        _stringBuilder.append("            SET read = 1, modifiedTime = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE uuid IN (");
        final int _inputSize = uuids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("                AND status = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("                AND (read = 0 OR read IS NULL)");
        _stringBuilder.append("\n");
        _stringBuilder.append("                AND uuid IN (SELECT uuid FROM history_forecast)");
        _stringBuilder.append("\n");
        _stringBuilder.append("            ");
        final String _sql = _stringBuilder.toString();
        // A statement is compiled on every call because the text changes with the number of uuids.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Parameter 1 is the new modifiedTime. A null currentTime binds NULL and clears the column
        // for every matched row.
        final DateConversions _dateConversions = DateConversions.INSTANCE;
        final Long _tmp = _dateConversions.dateToLong(currentTime);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        // The uuids take parameters 2 through 1 + n, in list order.
        _argIndex = 2;
        for (UUID _item : uuids) {
          final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
          final String _tmp_1 = _uuidConversions.uuidToString(_item);
          if (_tmp_1 == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _tmp_1);
          }
          _argIndex++;
        }
        // The status placeholder follows the uuids. With three uuids, the time is at 1, the uuids
        // at 2, 3 and 4, and the status at 5.
        _argIndex = 2 + _inputSize;
        final WeatherStatusMapper _weatherStatusMapper = WeatherStatusMapper.INSTANCE;
        _stmt.bindLong(_argIndex, _weatherStatusMapper.toCode(notifiedStatus));
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of changed rows. Rows already read, rows with
          // another status, or rows without history do not count.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs the location update adapter on one entity. The row whose uuid matches is rewritten with
  // the entity's values, and nothing is deleted.
  @Override
  public Object removeStaleLocation(final LocationEntity location,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // handle returns the number of affected rows, which is dropped here. An unmatched uuid
          // or a skipped OR IGNORE conflict changes nothing and raises no error.
          __updateAdapterOfLocationEntity.handle(location);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes every location of the unit in one statement. Location deletion markers are not
  // touched.
  @Override
  public Object deleteLocationsForUnit(final UnitId unitId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocationByUnit.acquire();
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        final Long _tmp = _unitIdConversions.unitIdToLong(unitId);
        if (_tmp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindLong(1, _tmp);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteLocationByUnit.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes only the unit's forecasts whose locationUuid is NULL. Forecasts tied to a location
  // remain until purgeOldForecasts or a per-uuid delete removes them.
  @Override
  public Object deleteUnitForecastRows(final UnitId unitId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUnlinkedForecasts.acquire();
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        final Long _tmp = _unitIdConversions.unitIdToLong(unitId);
        if (_tmp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindLong(1, _tmp);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteUnlinkedForecasts.release(_stmt);
        }
      }
    }, $completion);
  }

  // Rewrites each forecast row through the update adapter. Rows are matched by uuid and all
  // nineteen columns are replaced, so no row is removed here.
  @Override
  public Object markForecastsDeleted(final List<ForecastEntity> forecasts,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // handleMultiple runs the update once per entity inside this one transaction. An abort
          // on any of them rolls back all.
          __updateAdapterOfForecastEntity.handleMultiple(forecasts);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts marine detail rows in one transaction. OR REPLACE overwrites rows with a conflicting
  // key.
  @Override
  public Object insertMarineForecastRows(final List<MarineForecastDetailEntity> itemsTag,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMarineForecastDetailEntity.insert(itemsTag);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Clears notificationId on every unlinked forecast of every unit. Afterwards forecastExists
  // returns false for those uuids.
  public Object clearUnlinkedNotifications(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The statement takes no parameters, so it is executed as soon as it is acquired.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearUnlinkedNotification.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearUnlinkedNotification.release(_stmt);
        }
      }
    }, $completion);
  }

  // Inserts all day summaries in one transaction. A failure partway rolls back the rows already
  // written in this call.
  @Override
  public Object insertDaySummaryRows(final List<DaySummaryEntity> summary,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDaySummaryEntity.insert(summary);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts land detail rows in one transaction, replacing rows with a conflicting key.
  @Override
  public Object insertLandForecastRows(final List<LandForecastDetailEntity> itemsTag,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfLandForecastDetailEntity.insert(itemsTag);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts one location and returns its row id. On Android a row skipped by OR IGNORE gives -1,
  // so -1 tells the caller that an equal location already existed.
  @Override
  public Object insertLocationRow(final LocationEntity location,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() {
        __db.beginTransaction();
        try {
          // insertAndReturnId runs the OR IGNORE insert and returns the id that SQLite reports for
          // it.
          final long _result = __insertionAdapterOfLocationEntity.insertAndReturnId(location);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Sets one forecast's notificationId. A null id binds NULL, which clears it, so forecastExists
  // turns false for that uuid.
  @Override
  public Object updateNotificationIdRow(final UUID uuid, final Integer notificationId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotification.acquire();
        // intValue unboxes the Integer only on the non-null branch, so a null id never reaches
        // bindLong.
        if (notificationId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindLong(1, notificationId.intValue());
        }
        final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
        final String _tmp = _uuidConversions.uuidToString(uuid);
        if (_tmp == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, _tmp);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateNotification.release(_stmt);
        }
      }
    }, $completion);
  }

  // Clears notification ids for one location whose uuid arrives as a string. The string is bound
  // unchanged, so it must match the stored form of locationUuid to hit any row.
  public Object clearLocationNotifications(final String locationUuid,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearLocationNotification.acquire();
        // A null string binds NULL. locationUuid = NULL is never true, so nothing changes in that
        // case.
        if (locationUuid == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, locationUuid);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearLocationNotification.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes one forecast row by uuid. The uuid is converted with uuidToString, which keeps it in
  // the same form the adapters store.
  @Override
  public Object deleteForecastRowsForUuid(final UUID uuid, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForecast.acquire();
        final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
        final String _tmp = _uuidConversions.uuidToString(uuid);
        if (_tmp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteForecast.release(_stmt);
        }
      }
    }, $completion);
  }

  // The string is bound as given, so it must be in the same form that uuidToString writes.
  @Override
  public Object deleteForecastRowByString(final String stringUuid,
      final Continuation<? super Unit> $completion) {
    // This method shares the delete statement with deleteForecastRowsForUuid. When one caller
    // holds it, acquire gives the other caller a newly compiled statement, so bindings never mix.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForecast.acquire();
        if (stringUuid == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, stringUuid);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteForecast.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes the unit's remaining forecasts; purge runs it after the unlinked ones are gone.
  @Override
  public Object purgeOldForecasts(final UnitId unitId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Compiled on every call instead of using a shared statement. Unlike
        // deleteUnitForecastRows, it matches forecasts regardless of locationUuid.
        final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM forecast WHERE unitId = ?");
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        final Long _tmp = _unitIdConversions.unitIdToLong(unitId);
        if (_tmp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindLong(1, _tmp);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Day summaries, land and marine rows go with their forecasts through ON DELETE CASCADE.
  @Override
  public Object deleteAllForecastRows(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // With no WHERE clause the statement empties the forecast table for every unit. It is
        // compiled anew on each call.
        final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM forecast");
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Sets a forecast's acknowledged flag. An unknown uuid updates no rows and raises no error.
  @Override
  public Object acknowledgeError(final UUID uuid, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfAcknowledgeError.acquire();
        final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
        final String _tmp = _uuidConversions.uuidToString(uuid);
        if (_tmp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfAcknowledgeError.release(_stmt);
        }
      }
    }, $completion);
  }

  // Writes one location deletion marker. OR IGNORE keeps an existing marker with a conflicting key
  // unchanged, including its time.
  @Override
  public Object insertDeletedLocation(final LocationDeleteEntity locationDeleteEntity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfLocationDeleteEntity.insert(locationDeleteEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Fills the lists in the map, keyed by forecast uuid string, with their day_summary rows. Keys
  // with no rows keep the lists they came with, and rows are appended to lists that are already
  // there.
  public final void loadDaySummaries(
      final HashMap<String, ArrayList<DaySummaryEntity>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set returns at once, so no query with an empty IN list is ever run.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite limits the number of bound arguments, so large key sets are loaded in chunks of 999
    if (_map.size() > 999) {
      // The chunk maps point at the caller's lists, so rows loaded per chunk reach the original
      // map. 1,000 keys run as chunks of 999 and 1.
      HashMap<String, ArrayList<DaySummaryEntity>> _tmpInnerMap = new HashMap<String, ArrayList<DaySummaryEntity>>(999);
      final Iterator<String> _iterator = __mapKeySet.iterator();
      int _tmpIndex = 0;
      while (_iterator.hasNext()) {
        final String _key = _iterator.next();
        _tmpInnerMap.put(_key, _map.get(_key));
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadDaySummaries(_tmpInnerMap);
          _tmpInnerMap = new HashMap<String, ArrayList<DaySummaryEntity>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        loadDaySummaries(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Explicit column order fixes the positions used below: id 0, forecastUuid 1, startTime 2, and
    // so on up to snowfallAmount 9.
    _stringBuilder.append("SELECT `id`,`forecastUuid`,`startTime`,`icon`,`highTemperature`,`lowTemperature`,`precipitationType`,`precipitationChance`,`precipitationAmount`,`snowfallAmount` FROM `day_summary` WHERE `forecastUuid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // false asks for no cursor copy, because this cursor is read in one pass.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The grouping key is forecastUuid. Without that column no row could be placed, so the
      // method returns.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "forecastUuid");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfForecastUuid = 1;
      final int _cursorIndexOfStartTime = 2;
      final int _cursorIndexOfIcon = 3;
      final int _cursorIndexOfHighTemperature = 4;
      final int _cursorIndexOfLowTemperature = 5;
      final int _cursorIndexOfPrecipitationType = 6;
      final int _cursorIndexOfPrecipitationChance = 7;
      final int _cursorIndexOfPrecipitationAmount = 8;
      final int _cursorIndexOfSnowfallAmount = 9;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (!_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = _cursor.getString(_itemKeyIndex);
          // Rows are kept only when their key is present in the map, which holds exactly the
          // forecast uuids the caller registered.
          final ArrayList<DaySummaryEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final UUID _tmpForecastUuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfForecastUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfForecastUuid);
            }
            final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
            _tmpForecastUuid = _uuidConversions.stringToUuid(_tmp);
            final Date _tmpTime;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfStartTime);
            }
            final DateConversions _dateConversions = DateConversions.INSTANCE;
            _tmpTime = _dateConversions.longToDate(_tmp_1);
            final Icon _tmpIcon;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIcon);
            }
            // A NULL icon column reaches the converter as null instead of as 0.
            _tmpIcon = iconConverter.fromNumValue(_tmp_2);
            final Float _tmpHighTemperature;
            if (_cursor.isNull(_cursorIndexOfHighTemperature)) {
              _tmpHighTemperature = null;
            } else {
              // Temperatures come back as Floats through getFloat, which narrows the doubles the
              // adapter stored.
              _tmpHighTemperature = _cursor.getFloat(_cursorIndexOfHighTemperature);
            }
            final Float _tmpLowTemperature;
            if (_cursor.isNull(_cursorIndexOfLowTemperature)) {
              _tmpLowTemperature = null;
            } else {
              _tmpLowTemperature = _cursor.getFloat(_cursorIndexOfLowTemperature);
            }
            final Precipitation _tmpPrecipitationType;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfPrecipitationType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfPrecipitationType);
            }
            _tmpPrecipitationType = precipitationConverter.fromNumValue(_tmp_3);
            final Integer _tmpPrecipitationChance;
            if (_cursor.isNull(_cursorIndexOfPrecipitationChance)) {
              _tmpPrecipitationChance = null;
            } else {
              _tmpPrecipitationChance = _cursor.getInt(_cursorIndexOfPrecipitationChance);
            }
            final Integer _tmpPrecipitationAmount;
            if (_cursor.isNull(_cursorIndexOfPrecipitationAmount)) {
              _tmpPrecipitationAmount = null;
            } else {
              _tmpPrecipitationAmount = _cursor.getInt(_cursorIndexOfPrecipitationAmount);
            }
            final Integer _tmpSnowfallAmount;
            if (_cursor.isNull(_cursorIndexOfSnowfallAmount)) {
              _tmpSnowfallAmount = null;
            } else {
              _tmpSnowfallAmount = _cursor.getInt(_cursorIndexOfSnowfallAmount);
            }
            // The startTime value is passed as the entity's time, matching how the adapter wrote
            // it.
            final DaySummaryEntity _item_1 = new DaySummaryEntity(_tmpId,_tmpForecastUuid,_tmpTime,_tmpIcon,_tmpHighTemperature,_tmpLowTemperature,_tmpPrecipitationType,_tmpPrecipitationChance,_tmpPrecipitationAmount,_tmpSnowfallAmount);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills the lists in the map, keyed by forecast uuid, with their land_data rows. It uses the
  // same empty-set shortcut and chunks of 999 as loadDaySummaries.
  public final void loadLandData(
      final HashMap<String, ArrayList<LandForecastDetailEntity>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite limits the number of bound arguments, so large key sets are loaded in chunks of 999
    if (_map.size() > 999) {
      // Each chunk shares the caller's lists. 2,000 keys run as 999, 999 and 2.
      HashMap<String, ArrayList<LandForecastDetailEntity>> _tmpInnerMap = new HashMap<String, ArrayList<LandForecastDetailEntity>>(999);
      final Iterator<String> _iterator = __mapKeySet.iterator();
      int _tmpIndex = 0;
      while (_iterator.hasNext()) {
        final String _key = _iterator.next();
        _tmpInnerMap.put(_key, _map.get(_key));
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadLandData(_tmpInnerMap);
          _tmpInnerMap = new HashMap<String, ArrayList<LandForecastDetailEntity>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        loadLandData(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Sixteen columns in a fixed order fix the positions 0 to 15 used below.
    _stringBuilder.append("SELECT `id`,`forecastUuid`,`time`,`icon`,`temperature`,`feelsLikeTemperature`,`pressure`,`windSpeed`,`gustSpeed`,`windBearing`,`humidity`,`cloudCover`,`precipitationType`,`precipitationChance`,`precipitationAmount`,`snowfallAmount` FROM `land_data` WHERE `forecastUuid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "forecastUuid");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Positions here follow the SELECT list, not the table definition, so they stay correct
      // whatever the table's own column order.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfForecastUuid = 1;
      final int _cursorIndexOfTime = 2;
      final int _cursorIndexOfIcon = 3;
      final int _cursorIndexOfTemperature = 4;
      final int _cursorIndexOfFeelsLikeTemperature = 5;
      final int _cursorIndexOfPressure = 6;
      final int _cursorIndexOfWindSpeed = 7;
      final int _cursorIndexOfGustSpeed = 8;
      final int _cursorIndexOfWindBearing = 9;
      final int _cursorIndexOfHumidity = 10;
      final int _cursorIndexOfCloudCover = 11;
      final int _cursorIndexOfPrecipitationType = 12;
      final int _cursorIndexOfPrecipitationChance = 13;
      final int _cursorIndexOfPrecipitationAmount = 14;
      final int _cursorIndexOfSnowfallAmount = 15;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (!_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = _cursor.getString(_itemKeyIndex);
          // A row is added only to the list registered for its forecast uuid. Rows for other keys
          // are skipped.
          final ArrayList<LandForecastDetailEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final UUID _tmpForecastUuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfForecastUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfForecastUuid);
            }
            final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
            _tmpForecastUuid = _uuidConversions.stringToUuid(_tmp);
            final Date _tmpTime;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfTime);
            }
            final DateConversions _dateConversions = DateConversions.INSTANCE;
            _tmpTime = _dateConversions.longToDate(_tmp_1);
            final Icon _tmpIcon;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIcon);
            }
            _tmpIcon = iconConverter.fromNumValue(_tmp_2);
            // Each float measurement is read with getFloat and kept null when its column is NULL.
            final Float _tmpTemperature;
            if (_cursor.isNull(_cursorIndexOfTemperature)) {
              _tmpTemperature = null;
            } else {
              _tmpTemperature = _cursor.getFloat(_cursorIndexOfTemperature);
            }
            final Float _tmpFeelsLikeTemperature;
            if (_cursor.isNull(_cursorIndexOfFeelsLikeTemperature)) {
              _tmpFeelsLikeTemperature = null;
            } else {
              _tmpFeelsLikeTemperature = _cursor.getFloat(_cursorIndexOfFeelsLikeTemperature);
            }
            final Float _tmpPressure;
            if (_cursor.isNull(_cursorIndexOfPressure)) {
              _tmpPressure = null;
            } else {
              _tmpPressure = _cursor.getFloat(_cursorIndexOfPressure);
            }
            final Float _tmpWindSpeed;
            if (_cursor.isNull(_cursorIndexOfWindSpeed)) {
              _tmpWindSpeed = null;
            } else {
              _tmpWindSpeed = _cursor.getFloat(_cursorIndexOfWindSpeed);
            }
            final Float _tmpGustSpeed;
            if (_cursor.isNull(_cursorIndexOfGustSpeed)) {
              _tmpGustSpeed = null;
            } else {
              _tmpGustSpeed = _cursor.getFloat(_cursorIndexOfGustSpeed);
            }
            // Bearing, humidity and cloud cover come back as nullable Integers.
            final Integer _tmpWindBearing;
            if (_cursor.isNull(_cursorIndexOfWindBearing)) {
              _tmpWindBearing = null;
            } else {
              _tmpWindBearing = _cursor.getInt(_cursorIndexOfWindBearing);
            }
            final Integer _tmpHumidity;
            if (_cursor.isNull(_cursorIndexOfHumidity)) {
              _tmpHumidity = null;
            } else {
              _tmpHumidity = _cursor.getInt(_cursorIndexOfHumidity);
            }
            final Integer _tmpCloudCover;
            if (_cursor.isNull(_cursorIndexOfCloudCover)) {
              _tmpCloudCover = null;
            } else {
              _tmpCloudCover = _cursor.getInt(_cursorIndexOfCloudCover);
            }
            final Precipitation _tmpPrecipitationType;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfPrecipitationType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfPrecipitationType);
            }
            _tmpPrecipitationType = precipitationConverter.fromNumValue(_tmp_3);
            final Integer _tmpPrecipitationChance;
            if (_cursor.isNull(_cursorIndexOfPrecipitationChance)) {
              _tmpPrecipitationChance = null;
            } else {
              _tmpPrecipitationChance = _cursor.getInt(_cursorIndexOfPrecipitationChance);
            }
            final Integer _tmpPrecipitationAmount;
            if (_cursor.isNull(_cursorIndexOfPrecipitationAmount)) {
              _tmpPrecipitationAmount = null;
            } else {
              _tmpPrecipitationAmount = _cursor.getInt(_cursorIndexOfPrecipitationAmount);
            }
            final Integer _tmpSnowfallAmount;
            if (_cursor.isNull(_cursorIndexOfSnowfallAmount)) {
              _tmpSnowfallAmount = null;
            } else {
              _tmpSnowfallAmount = _cursor.getInt(_cursorIndexOfSnowfallAmount);
            }
            final LandForecastDetailEntity _item_1 = new LandForecastDetailEntity(_tmpId,_tmpForecastUuid,_tmpTime,_tmpIcon,_tmpTemperature,_tmpFeelsLikeTemperature,_tmpPressure,_tmpWindSpeed,_tmpGustSpeed,_tmpWindBearing,_tmpHumidity,_tmpCloudCover,_tmpPrecipitationType,_tmpPrecipitationChance,_tmpPrecipitationAmount,_tmpSnowfallAmount);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills the lists in the map, keyed by forecast uuid, with their marine_data rows. It follows
  // the same shortcut, chunking and in-place filling as the land and day-summary loaders.
  public final void loadMarineData(
      final HashMap<String, ArrayList<MarineForecastDetailEntity>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite limits the number of bound arguments, so large key sets are loaded in chunks of 999
    if (_map.size() > 999) {
      // Chunks share the caller's lists. A key set of exactly 1,998 runs as two full chunks, with
      // no remainder call.
      HashMap<String, ArrayList<MarineForecastDetailEntity>> _tmpInnerMap = new HashMap<String, ArrayList<MarineForecastDetailEntity>>(999);
      final Iterator<String> _iterator = __mapKeySet.iterator();
      int _tmpIndex = 0;
      while (_iterator.hasNext()) {
        final String _key = _iterator.next();
        _tmpInnerMap.put(_key, _map.get(_key));
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadMarineData(_tmpInnerMap);
          _tmpInnerMap = new HashMap<String, ArrayList<MarineForecastDetailEntity>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        loadMarineData(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Twelve columns in fixed order give positions 0 to 11, with id at 0 and forecastUuid at 1.
    _stringBuilder.append("SELECT `id`,`forecastUuid`,`time`,`visibility`,`windSpeed`,`gustSpeed`,`windBearing`,`currentBearing`,`currentSpeed`,`waveBearing`,`waveHeight`,`wavePeriod` FROM `marine_data` WHERE `forecastUuid` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "forecastUuid");
      if (_itemKeyIndex == -1) {
        return;
      }
      // The positions match the SELECT list above. Changing that list means changing these
      // constants too.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfForecastUuid = 1;
      final int _cursorIndexOfTime = 2;
      final int _cursorIndexOfVisibility = 3;
      final int _cursorIndexOfWindSpeed = 4;
      final int _cursorIndexOfGustSpeed = 5;
      final int _cursorIndexOfWindBearing = 6;
      final int _cursorIndexOfCurrentBearing = 7;
      final int _cursorIndexOfCurrentSpeed = 8;
      final int _cursorIndexOfWaveBearing = 9;
      final int _cursorIndexOfWaveHeight = 10;
      final int _cursorIndexOfWavePeriod = 11;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (!_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = _cursor.getString(_itemKeyIndex);
          final ArrayList<MarineForecastDetailEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final UUID _tmpForecastUuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfForecastUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfForecastUuid);
            }
            final UuidConversions _uuidConversions = UuidConversions.INSTANCE;
            _tmpForecastUuid = _uuidConversions.stringToUuid(_tmp);
            final Date _tmpTime;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfTime);
            }
            final DateConversions _dateConversions = DateConversions.INSTANCE;
            _tmpTime = _dateConversions.longToDate(_tmp_1);
            // Visibility, speeds and wave height are nullable Floats. Bearings and wave period are
            // nullable Integers.
            final Float _tmpVisibility;
            if (_cursor.isNull(_cursorIndexOfVisibility)) {
              _tmpVisibility = null;
            } else {
              _tmpVisibility = _cursor.getFloat(_cursorIndexOfVisibility);
            }
            final Float _tmpWindSpeed;
            if (_cursor.isNull(_cursorIndexOfWindSpeed)) {
              _tmpWindSpeed = null;
            } else {
              _tmpWindSpeed = _cursor.getFloat(_cursorIndexOfWindSpeed);
            }
            final Float _tmpGustSpeed;
            if (_cursor.isNull(_cursorIndexOfGustSpeed)) {
              _tmpGustSpeed = null;
            } else {
              _tmpGustSpeed = _cursor.getFloat(_cursorIndexOfGustSpeed);
            }
            final Integer _tmpWindBearing;
            if (_cursor.isNull(_cursorIndexOfWindBearing)) {
              _tmpWindBearing = null;
            } else {
              _tmpWindBearing = _cursor.getInt(_cursorIndexOfWindBearing);
            }
            final Integer _tmpCurrentBearing;
            if (_cursor.isNull(_cursorIndexOfCurrentBearing)) {
              _tmpCurrentBearing = null;
            } else {
              _tmpCurrentBearing = _cursor.getInt(_cursorIndexOfCurrentBearing);
            }
            final Float _tmpCurrentSpeed;
            if (_cursor.isNull(_cursorIndexOfCurrentSpeed)) {
              _tmpCurrentSpeed = null;
            } else {
              _tmpCurrentSpeed = _cursor.getFloat(_cursorIndexOfCurrentSpeed);
            }
            final Integer _tmpWaveBearing;
            if (_cursor.isNull(_cursorIndexOfWaveBearing)) {
              _tmpWaveBearing = null;
            } else {
              _tmpWaveBearing = _cursor.getInt(_cursorIndexOfWaveBearing);
            }
            final Float _tmpWaveHeight;
            if (_cursor.isNull(_cursorIndexOfWaveHeight)) {
              _tmpWaveHeight = null;
            } else {
              _tmpWaveHeight = _cursor.getFloat(_cursorIndexOfWaveHeight);
            }
            final Integer _tmpWavePeriod;
            if (_cursor.isNull(_cursorIndexOfWavePeriod)) {
              _tmpWavePeriod = null;
            } else {
              _tmpWavePeriod = _cursor.getInt(_cursorIndexOfWavePeriod);
            }
            // Each row becomes a MarineForecastDetailEntity and is appended in cursor order to its
            // forecast's list.
            final MarineForecastDetailEntity _item_1 = new MarineForecastDetailEntity(_tmpId,_tmpForecastUuid,_tmpTime,_tmpVisibility,_tmpWindSpeed,_tmpGustSpeed,_tmpWindBearing,_tmpCurrentBearing,_tmpCurrentSpeed,_tmpWaveBearing,_tmpWaveHeight,_tmpWavePeriod);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Reports an empty list, so Room needs no extra objects, such as provided type converters, to
  // build this DAO.
  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
