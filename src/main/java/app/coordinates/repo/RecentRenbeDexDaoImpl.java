/*
 * Keeps the recently used raw symbol values in recent_waypoint_symbols and reads the newest ones
 * back. Writes go through one shared insertion adapter inside a transaction, either as a coroutine
 * (upsert) or as an RxJava Completable (save). Reads return rows ordered by id descending. They
 * come either as a Flow that emits again when the table changes, or as a one-shot Single.
 */
package app.coordinates.repo;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import app.library.entity.RecentRenbeDexEntity;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import io.reactivex.Completable;
import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class RecentRenbeDexDaoImpl implements RoomRawSymbolRepository.Dao {
  public final RoomDatabase database;

  /**
   * Shared by upsert and save, so both writes use the same SQL and binding.
   */
  public final EntityInsertionAdapter<RecentRenbeDexEntity> insertionAdapter;

  public RecentRenbeDexDaoImpl(RoomDatabase db) {
    this.database = db;
    this.insertionAdapter = new EntityInsertionAdapter<RecentRenbeDexEntity>(db) {
      @Override
      public String createQuery() {
        // nullif writes an id of 0 as NULL instead of 0. Under OR REPLACE, a row that conflicts on
        // a unique key is replaced rather than raising an error.
        return "INSERT OR REPLACE INTO `recent_waypoint_symbols` (`id`,`rawSymbol`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RecentRenbeDexEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getRawSymbol());
      }
    };
  }

  @Override
  public Object upsert(RecentRenbeDexEntity entity,
      Continuation<? super Unit> $completion) {
    // The true flag marks this as a write run in a transaction. If insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the write back.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(entity);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<RecentRenbeDexEntity>> getRecentSymbols(int limit) {
    // Highest ids first, capped by the bound limit. For example, limit 5 gives the five rows with
    // the largest ids. In SQLite, a negative LIMIT means no cap.
    final String _sql = "SELECT * FROM recent_waypoint_symbols ORDER BY id DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, limit);
    // The Flow reruns call whenever recent_waypoint_symbols is invalidated. The statement is
    // reused across emissions and released only in finalize.
    return CoroutinesRoom.createFlow(database, false, new String[] {"recent_waypoint_symbols"}, new Callable<List<RecentRenbeDexEntity>>() {
      @Override
      public List<RecentRenbeDexEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRawSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "rawSymbol");
          // The list is sized to the row count, so an empty table yields an empty list rather than
          // null.
          final List<RecentRenbeDexEntity> _result = new ArrayList<RecentRenbeDexEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpRawSymbol;
            _tmpRawSymbol = _cursor.getInt(_cursorIndexOfRawSymbol);
            _result.add(new RecentRenbeDexEntity(_tmpId, _tmpRawSymbol));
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
  public Completable save(RecentRenbeDexEntity entity) {
    // fromCallable defers the insert until the Completable is subscribed, so nothing is written
    // before that.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(entity);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<RecentRenbeDexEntity>> observeRecentSymbols(int limit) {
    final String _sql = "SELECT * FROM recent_waypoint_symbols ORDER BY id DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, limit);
    // Unlike getRecentSymbols, this reads once and does not watch the table. An empty table gives
    // an empty list.
    return RxRoom.createSingle(new Callable<List<RecentRenbeDexEntity>>() {
      @Override
      public List<RecentRenbeDexEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRawSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "rawSymbol");
          final List<RecentRenbeDexEntity> _result = new ArrayList<RecentRenbeDexEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpRawSymbol;
            _tmpRawSymbol = _cursor.getInt(_cursorIndexOfRawSymbol);
            _result.add(new RecentRenbeDexEntity(_tmpId, _tmpRawSymbol));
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
