/*
 * Reads and writes the active_lines_settings table, where each row pairs a device unit id, stored
 * as a long through UnitIdConversions, with a syncActiveLines flag stored as 0 or 1. upsert and
 * deleteByUnitId are blocking calls that each run in their own transaction. getAllSettings and
 * observeSyncActiveLines return Flowables that Room runs again whenever that table changes.
 * isSyncActiveLines is a coroutine call that reads one value through CoroutinesRoom. Every query
 * and write goes through the single RoomDatabase given to the constructor.
 */
package activeline.storage;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.convert.UnitIdConversions;

import device.unit.UnitId;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import io.reactivex.Flowable;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class LineSettingsDaoImpl implements DeviceUnitSettingsDao {
  public final RoomDatabase __db;

  /**
   * Used by upsert. Under INSERT OR REPLACE, a row that breaks a uniqueness constraint is replaced
   * by the new one instead of making the insert fail.
   */
  public final EntityInsertionAdapter<ActiveLineSettingsEntity> __insertionAdapterOfLineSettingsEntity;

  /**
   * Compiled once and reused. Each delete acquires it and must release it in the finally block so
   * the next call can take it again.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByUnitId;

  public LineSettingsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLineSettingsEntity = new EntityInsertionAdapter<ActiveLineSettingsEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `active_lines_settings` (`deviceUnitId`,`syncActiveLines`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActiveLineSettingsEntity value) {
        final Long _tmp;
        // When the converter yields null, the column gets SQL NULL instead of a number.
        _tmp = UnitIdConversions.unitIdToLong(value.getDeviceUnitId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        final int _tmp_1;
        // true is bound as 1 and false as 0. The readers below treat any nonzero value as true.
        _tmp_1 = value.getSyncActiveLines() ? 1 : 0;
        stmt.bindLong(2, _tmp_1);
      }
    };
    this.__preparedStmtOfDeleteByUnitId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from active_lines_settings WHERE deviceUnitId=?";
        return _query;
      }
    };
  }

  @Override
  public void upsert(final ActiveLineSettingsEntity settingsEntity) {
    // Room throws here if this blocking call runs inside a suspending transaction, which would
    // otherwise block that transaction's thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLineSettingsEntity.insert(settingsEntity);
      // Only reached if insert did not throw. Without it, endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUnitId(final UnitId unitId) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction opens. The statement goes back to the shared
    // slot in the finally block, whether or not the delete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUnitId.acquire();
    int _argIndex = 1;
    final Long _tmp;
    _tmp = UnitIdConversions.unitIdToLong(unitId);
    // A NULL argument makes deviceUnitId=? match no row, because NULL = NULL is not true in SQL,
    // so nothing is deleted.
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUnitId.release(_stmt);
    }
  }

  @Override
  public Flowable<List<UnitIdSyncActiveLines>> getAllSettings() {
    final String _sql = "SELECT deviceUnitId, syncActiveLines from active_lines_settings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room re-runs call() each time active_lines_settings is invalidated by a write, and the
    // Flowable emits the new list.
    return RxRoom.createFlowable(__db, false, new String[]{"active_lines_settings"}, new Callable<List<UnitIdSyncActiveLines>>() {
      @Override
      public List<UnitIdSyncActiveLines> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // These positions are fixed by the order of the SELECT list: deviceUnitId is column 0
          // and syncActiveLines is column 1.
          final int _cursorIndexOfDeviceUnitId = 0;
          final int _cursorIndexOfSyncActiveLines = 1;
          // An empty table gives an empty list, not null.
          final List<UnitIdSyncActiveLines> _result = new ArrayList<UnitIdSyncActiveLines>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UnitIdSyncActiveLines _item;
            final UnitId _tmpDeviceUnitId;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDeviceUnitId);
            }
            _tmpDeviceUnitId = UnitIdConversions.longToUnitId(_tmp);
            final boolean _tmpSyncActiveLines;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSyncActiveLines);
            // For example, a stored 1 becomes true and a stored 0 becomes false.
            _tmpSyncActiveLines = _tmp_1 != 0;
            _item = new UnitIdSyncActiveLines(_tmpDeviceUnitId,_tmpSyncActiveLines);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is kept across every re-run of call(), so it goes back to Room's pool
      // only when this Callable is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<Boolean>> observeSyncActiveLines(UnitId unitId) {
    final String _sql = "SELECT syncActiveLines from active_lines_settings WHERE deviceUnitId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    // The unit id is bound once here and reused on every re-query for the life of the Flowable.
    _tmp = UnitIdConversions.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    return RxRoom.createFlowable(__db, false, new String[]{"active_lines_settings"}, new Callable<List<Boolean>>() {
      @Override
      public List<Boolean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Holds one entry per matching row. When no row matches, the Flowable emits an empty
          // list rather than nothing.
          final List<Boolean> _result = new ArrayList<Boolean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Boolean _item;
            final Integer _tmp_1;
            if (_cursor.isNull(0)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(0);
            }
            // A NULL column gives a null element, not false, so subscribers must allow nulls in
            // the list.
            if (_tmp_1 == null) {
              _item = null;
            } else {
              _item = _tmp_1 != 0;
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
  public Object isSyncActiveLines(UnitId unitId, Continuation<? super Boolean> continuation) {
    final String _sql = "SELECT syncActiveLines from active_lines_settings WHERE deviceUnitId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = UnitIdConversions.unitIdToLong(unitId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Lets cancelling the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          // Only the first matching row is read. Any further rows are ignored.
          if(_cursor.moveToFirst()) {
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
          // Released right after its single use, unlike the Flowable queries, which keep their
          // statement for re-runs.
          _statement.release();
        }
      }
    }, continuation);
  }

  public static List<Class<?>> dependencies() {
    return Collections.emptyList();
  }
}
