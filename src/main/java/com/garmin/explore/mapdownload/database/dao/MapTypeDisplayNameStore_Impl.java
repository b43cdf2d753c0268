/*
 * Stores map-type display names as key/value rows in map_type_display_names. Both write paths go
 * through one insertion adapter. replaceMapTypeDisplayNames first empties the table inside the
 * same transaction, while saveMapTypeDisplayNames only adds or overwrites rows. Both read paths
 * run the same SELECT and turn rows into entities through readAll. loadMapTypeDisplayNames answers
 * once as a suspend call, and getAll is a Flowable that runs the query again whenever the table
 * changes.
 */
package com.garmin.explore.mapdownload.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import mapdb.MapTypeDisplayNameEntity;
import mapdownload.query.MapTypeDisplayNameStore;

import androidx.room.RxRoom;

import io.reactivex.Flowable;

/**
 * Room DAO for map_type_display_names: one row per map type key, a newer name replacing the older.
 */
public final class MapTypeDisplayNameStore_Impl implements MapTypeDisplayNameStore {
  /**
   * Every statement, transaction and query in this class runs against this database, and the
   * constructor binds the adapter and the delete statement to it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<MapTypeDisplayNameEntity> __insertionAdapterOfMapTypeDisplayNameEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MapTypeDisplayNameStore_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles its INSERT once and rebinds it for each entity. Under OR REPLACE, a row
    // that hits a uniqueness conflict replaces the stored row instead of failing.
    this.__insertionAdapterOfMapTypeDisplayNameEntity = new EntityInsertionAdapter<MapTypeDisplayNameEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `map_type_display_names` (`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final MapTypeDisplayNameEntity entity) {
        // The bind positions follow the column order in the query: key is 1 and value is 2.
        statement.bindString(1, entity.getKey());
        statement.bindString(2, entity.getValue());
      }
    };
    // A SharedSQLiteStatement hands out one reused compiled statement, so each acquire must be
    // paired with a release, as in replaceMapTypeDisplayNames.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM map_type_display_names";
      }
    };
  }

  @Override
  public Object saveMapTypeDisplayNames(final List<MapTypeDisplayNameEntity> mapTypeDisplayNameEntities,
      final Continuation<? super Unit> $completion) {
    // Passing true runs the callable as a transaction on the database's transaction dispatcher,
    // off the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The whole list is written in one transaction. It commits only if
        // setTransactionSuccessful is reached, so an exception in any insert rolls back every row.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMapTypeDisplayNameEntity.insert(mapTypeDisplayNameEntities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes every stored name and inserts the given ones in one transaction, so readers see either
   * the old set or the new one.
   */
  @Override
  public void replaceMapTypeDisplayNames(final List<MapTypeDisplayNameEntity> mapTypeDisplayNameEntities) {
    // This method blocks, and Room's check rejects a call made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
      try {
        _stmt.executeUpdateDelete();
      } finally {
        // Releasing in finally gives the shared statement back even when the delete throws.
        __preparedStmtOfDeleteAll.release(_stmt);
      }
      __insertionAdapterOfMapTypeDisplayNameEntity.insert(mapTypeDisplayNameEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object loadMapTypeDisplayNames(final Continuation<? super List<MapTypeDisplayNameEntity>> $completion) {
    final String _sql = "SELECT * FROM map_type_display_names";
    // The argument count is 0 because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MapTypeDisplayNameEntity>>() {
      @Override
      public List<MapTypeDisplayNameEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAll(_cursor);
        } finally {
          _cursor.close();
          // This one-shot query is not reused, so its statement is released after its single run.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flowable<List<MapTypeDisplayNameEntity>> getAll() {
    final String _sql = "SELECT * FROM map_type_display_names";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name is what Room's invalidation tracker watches. Each committed change to
    // map_type_display_names makes the Flowable call call() again and emit a fresh list.
    return RxRoom.createFlowable(__db, false, new String[] {"map_type_display_names"}, new Callable<List<MapTypeDisplayNameEntity>>() {
      @Override
      public List<MapTypeDisplayNameEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAll(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Every re-run shares this statement, so it is released only when the callable is
        // finalized, not after each query.
        _statement.release();
      }
    });
  }

  /**
   * Column indexes are looked up once by name and throw if a column is absent. The list is
   * presized to the row count, and an empty table yields an empty list.
   */
  private static List<MapTypeDisplayNameEntity> readAll(final Cursor _cursor) {
    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
    final List<MapTypeDisplayNameEntity> _result = new ArrayList<MapTypeDisplayNameEntity>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final String _tmpKey = _cursor.getString(_cursorIndexOfKey);
      final String _tmpValue = _cursor.getString(_cursorIndexOfValue);
      _result.add(new MapTypeDisplayNameEntity(_tmpKey, _tmpValue));
    }
    return _result;
  }

  /**
   * Both columns are plain strings, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
