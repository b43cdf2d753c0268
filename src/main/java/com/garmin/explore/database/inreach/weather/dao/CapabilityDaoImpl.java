/*
 * Saves a unit's weather capability into the Room database as one row of the capability table. The
 * constructor builds an insertion adapter tied to the given database. The insert method runs that
 * adapter inside a transaction through Room's coroutine support. The adapter's bind fills the
 * statement's five parameters from the entity, in the column order of its query.
 */
package com.garmin.explore.database.inreach.weather.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.convert.UnitIdConversions;
import app.weather.entity.RoomCapabilityWriter;
import app.weather.entity.WeatherCapabilityImpl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Writes rows of the weather database's capability table, one row per unit. The type and provider
 * sets are stored as the bit masks WeatherCapabilityImpl already holds.
 */
public final class CapabilityDaoImpl implements RoomCapabilityWriter.CapabilityDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<WeatherCapabilityImpl> __insertionAdapterOfWeatherCapabilityImpl;

  public CapabilityDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeatherCapabilityImpl = new EntityInsertionAdapter<WeatherCapabilityImpl>(__db) {
      @Override
      public String createQuery() {
        // A unit's new capabilities replace its stored row.
        return "INSERT OR REPLACE INTO `capability` (`unitId`,`maxProtocolVersion`,`forecastTypes`,`forecastProviders`,`maxLocationCount`) VALUES (?,?,?,?,?)";
      }

      // Parameter indexes are 1-based and follow the query's column list: unit id, protocol
      // version, type mask, provider mask, location count.
      @Override
      public void bind(final SupportSQLiteStatement statement, final WeatherCapabilityImpl entity) {
        final UnitIdConversions _unitIdConversions = UnitIdConversions.INSTANCE;
        final Long _tmp = _unitIdConversions.unitIdToLong(entity.getUnitId());
        // The conversion can return null, and then the unit id column is written as SQL NULL.
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _tmp);
        }
        statement.bindLong(2, entity.getMaxProtocolVersionInt());
        statement.bindLong(3, entity.getForecastTypesInt());
        statement.bindLong(4, entity.getForecastProvidersInt());
        // The location count is nullable, so an absent count is stored as NULL rather than 0.
        if (entity.getMaxLocationCountInt() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getMaxLocationCountInt());
        }
      }
    };
  }

  @Override
  public Object insert(final WeatherCapabilityImpl entity, final Continuation<? super Unit> $completion) {
    // The true argument asks Room to run the callable as a transaction, and the calling coroutine
    // suspends until the write ends.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          __insertionAdapterOfWeatherCapabilityImpl.insert(entity);
          // Marking success before endTransaction commits the row. If insert throws, the finally
          // block ends the transaction unmarked and the write is rolled back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // This DAO needs no provided type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
