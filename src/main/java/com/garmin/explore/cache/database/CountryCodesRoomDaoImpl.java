/*
 * Stores and observes a table of country code strings through Room. Writes use the insertion
 * adapter and the shared delete statement, both built once in the constructor on the same
 * database. Each write runs in its own transaction on a Room coroutine executor. queryCountryCodes
 * returns a Flowable that re-runs its select whenever country_codes is reported changed, so a
 * finished insertAll or deleteAll leads to a fresh list for subscribers.
 */
package com.garmin.explore.cache.database;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.talberen.CountryCodeEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RxRoom;

import io.reactivex.Flowable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CountryCodesRoomDaoImpl implements CountryCodesDaoImpl.CountryCodesRoomDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<CountryCodeEntity> __insertionAdapterOfCountryCodeEntity_1;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CountryCodesRoomDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binds id then country_code. nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the
    // next autoincrement key. For example, an entity with id 0 gets a new key, while one with id 5
    // is stored as 5, and OR ABORT fails the statement if 5 already exists.
    this.__insertionAdapterOfCountryCodeEntity_1 = new EntityInsertionAdapter<CountryCodeEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR ABORT INTO `country_codes` (`id`,`country_code`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final CountryCodeEntity entity) {
        statement.bindLong(1, entity.getId());
        // A null code is bound as SQL NULL; the database class creates country_code as NOT NULL,
        // so such a row makes the insert fail.
        if (entity.getCountryCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCountryCode());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM country_codes";
        return _query;
      }
    };
  }

  @Override
  public Flowable<List<String>> queryCountryCodes() {
    final String _sql = "SELECT country_code FROM country_codes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only country_codes is observed. Each change re-runs call() on the same acquired statement,
    // which is why it is released in finalize rather than after one read.
    return RxRoom.createFlowable(__db, false, new String[]{"country_codes"}, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The query has no ORDER BY, so rows come back in SQLite's order; an empty table yields
          // an empty list.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object insertAll(final List<CountryCodeEntity> entities,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The whole list is atomic: if any row aborts, setTransactionSuccessful is skipped and
        // endTransaction rolls back every row of the batch.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCountryCodeEntity_1.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared DELETE is acquired before the transaction and handed back only after
        // endTransaction, so later calls can reuse the same compiled statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object upsertAll(final List<CountryCodeEntity> entities,
      final Continuation<? super Unit> continuation) {
    // Runs the interface's default upsertAll body inside a Room suspending transaction, so
    // everything it writes to this database commits or rolls back together.
    return RoomDatabaseKt.withTransaction(__db, (__cont) ->  insertWithDefaults(entities, __cont), continuation);
  }

  private Object insertWithDefaults(List entities, Continuation continuation) {
    return CountryCodesDaoImpl.CountryCodesRoomDao.DefaultImpls.upsertAll(this, entities, continuation);
  }

  // This DAO needs no type converters; the database class puts this empty list into its converter
  // map.
  public static List<Class<?>> getRequiredTypeConverters() {
    return Collections.emptyList();
  }
}
