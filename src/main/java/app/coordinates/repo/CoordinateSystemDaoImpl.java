/*
 * Answers whether any row in the point or line table uses a given coordinate system, in two forms.
 * observeSupported returns an RxJava Observable that reruns the query whenever either table
 * changes. isSupported is a coroutine call that runs the query once. Both bind the same id to both
 * placeholders and turn the single integer column into a Boolean.
 */
package app.coordinates.repo;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import app.library.entity.CoordinateSystemMapper;

import com.garmin.explore.library.datastore.DbCoordinateSystem;

import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import io.reactivex.Observable;

import androidx.room.util.DBUtil;

public final class CoordinateSystemDaoImpl implements CoordinateSystemRepository.CoordinateSystemDao {
  public final RoomDatabase database;

  public CoordinateSystemDaoImpl(RoomDatabase db) {
    this.database = db;
  }

  // Emits whether any point or line references the given coordinate system.
  @Override
  public Observable<Boolean> observeSupported(DbCoordinateSystem item) {
    // Each subquery yields 1 or NULL, and OR of two NULLs is NULL, which COALESCE turns into 0.
    // The column is therefore 0 or 1: for example, one point using id 3 gives 1 and so true, and
    // no match in either table gives 0 and so false.
    final String _sql = "\n            SELECT COALESCE(\n                (SELECT 1 FROM point WHERE coordinateSystem = ? LIMIT 1) OR \n                    (SELECT 1 FROM line WHERE coordinateSystem = ? LIMIT 1),0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // A null id binds NULL, and "coordinateSystem = NULL" matches no row, so the result is false.
    final Integer _tmp = CoordinateSystemMapper.toId(item);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    final Integer _tmp_1 = CoordinateSystemMapper.toId(item);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, _tmp_1);
    }
    // The table names tell Room which invalidations trigger a re-query, and false means the query
    // runs outside a transaction. The same bound statement is reused for every emission.
    return RxRoom.createObservable(database, false, new String[] {"point",
        "line"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp_2;
            if (_cursor.isNull(0)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(0);
            }
            final Integer _tmp_3 = _tmp_2;
            if (_tmp_3 == null) {
              _result = null;
            } else {
              _result = _tmp_3 != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released here rather than after each call because every re-query on a
      // table change needs it again.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Suspending check whether any point or line references the given coordinate system.
  @Override
  public Object isSupported(DbCoordinateSystem item,
      Continuation<? super Boolean> $completion) {
    final String _sql = "\n            SELECT COALESCE(\n                (SELECT 1 FROM point WHERE coordinateSystem = ? LIMIT 1) OR \n                    (SELECT 1 FROM line WHERE coordinateSystem = ? LIMIT 1),0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    final Integer _tmp = CoordinateSystemMapper.toId(item);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    final Integer _tmp_1 = CoordinateSystemMapper.toId(item);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, _tmp_1);
    }
    // The cancellation signal lets cancelling the coroutine interrupt the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The query runs only once, so the statement can be released in the finally block of call.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp_3;
            if (_cursor.isNull(0)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(0);
            }
            final Integer _tmp_2 = _tmp_3;
            if (_tmp_2 == null) {
              _result = null;
            } else {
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

  /**
   * These queries bind and read plain integers, so Room needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
