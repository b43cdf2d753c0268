/*
 * Stores GPS tracking points in realtime_points, one row per point. Point and line UUIDs are
 * stored as strings, the unit id as a long, and the timestamp as a long through DateConversions,
 * alongside position and optional altitude, course, speed, accuracies and fix type. insert
 * replaces a clashing row, while insertAll aborts on one. Three deletes remove points by line or
 * by unit, and one of them runs as a coroutine call. getPointsByLine reads a line's points back in
 * a blocking call. Every write opens its own transaction on the shared RoomDatabase.
 */
package activeline.storage;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.convert.DateConversions;
import app.convert.UnitIdConversions;
import app.convert.UuidConversions;

import kotlin.Unit;

import device.unit.UnitId;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class RealtimePointsDaoImpl implements TrackingPointDao {
  public final RoomDatabase __db;

  /**
   * INSERT OR ABORT: a constraint violation stops the statement with an exception. Only insertAll
   * uses this adapter.
   */
  public final EntityInsertionAdapter<RealtimeTrackingPointEntity> __insertionAdapterOfTrackingPointEntity;

  /**
   * INSERT OR REPLACE: a clashing row is removed and the new one written. Only the single-point
   * insert uses this adapter.
   */
  public final EntityInsertionAdapter<RealtimeTrackingPointEntity> __upsertionAdapterOfTrackingPointEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByLineUuid;

  /**
   * Used by the blocking deleteByDeviceUnitId.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByDeviceUnitId;

  /**
   * Same SQL as the field above, but a separate object used only by purgeByDeviceUnitId, so the
   * blocking and coroutine paths do not share one statement slot.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByDeviceUnitId_1;

  public RealtimePointsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackingPointEntity = new EntityInsertionAdapter<RealtimeTrackingPointEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `realtime_points` (`pointUuid`,`lineUuid`,`deviceUnitId`,`positionLat`,`positionLon`,`timestamp`,`altitude`,`course`,`speed`,`verticalAccuracy`,`horizontalAccuracy`,`gpsFixType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RealtimeTrackingPointEntity value) {
        // The binding indices 1 to 12 must follow the column order in createQuery. Adding or
        // moving a column means changing both, in this adapter and in the upsert one.
        final String _tmp;
        _tmp = UuidConversions.uuidToString(value.getPointUuid());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = UuidConversions.uuidToString(value.getLineUuid());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = UnitIdConversions.unitIdToLong(value.getDeviceUnitId());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_2);
        }
        // Latitude and longitude are primitive doubles, so they are always bound and can never be
        // NULL.
        stmt.bindDouble(4, value.getPositionLat());
        stmt.bindDouble(5, value.getPositionLon());
        final Long _tmp_3;
        _tmp_3 = DateConversions.dateToLong(value.getTimestamp());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        // Each optional field binds SQL NULL when absent. getPointsByLine reads NULL back as null,
        // so absence survives the round trip.
        if (value.getAltitude() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getAltitude());
        }
        if (value.getCourse() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getCourse());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getSpeed());
        }
        if (value.getVerticalAccuracy() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getVerticalAccuracy());
        }
        if (value.getHorizontalAccuracy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getHorizontalAccuracy());
        }
        if (value.getGpsFixType() == null) {
          stmt.bindNull(12);
        } else {
          // The boxed Integer fix type is widened to a long for binding.
          stmt.bindLong(12, value.getGpsFixType());
        }
      }
    };
    this.__upsertionAdapterOfTrackingPointEntity = new EntityInsertionAdapter<RealtimeTrackingPointEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `realtime_points` (`pointUuid`,`lineUuid`,`deviceUnitId`,`positionLat`,`positionLon`,`timestamp`,`altitude`,`course`,`speed`,`verticalAccuracy`,`horizontalAccuracy`,`gpsFixType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds exactly as the insertion adapter does. Only the conflict clause differs.
      @Override
      public void bind(SupportSQLiteStatement stmt, RealtimeTrackingPointEntity value) {
        final String _tmp;
        _tmp = UuidConversions.uuidToString(value.getPointUuid());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = UuidConversions.uuidToString(value.getLineUuid());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = UnitIdConversions.unitIdToLong(value.getDeviceUnitId());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_2);
        }
        stmt.bindDouble(4, value.getPositionLat());
        stmt.bindDouble(5, value.getPositionLon());
        final Long _tmp_3;
        _tmp_3 = DateConversions.dateToLong(value.getTimestamp());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        if (value.getAltitude() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getAltitude());
        }
        if (value.getCourse() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getCourse());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getSpeed());
        }
        if (value.getVerticalAccuracy() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getVerticalAccuracy());
        }
        if (value.getHorizontalAccuracy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getHorizontalAccuracy());
        }
        if (value.getGpsFixType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getGpsFixType());
        }
      }
    };
    this.__preparedStmtOfDeleteByLineUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM realtime_points WHERE lineUuid =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByDeviceUnitId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM realtime_points WHERE deviceUnitId =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByDeviceUnitId_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM realtime_points WHERE deviceUnitId =?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RealtimeTrackingPointEntity pointEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Despite the method name, this uses the REPLACE adapter, so writing a point whose key
      // already exists overwrites the earlier row instead of throwing.
      __upsertionAdapterOfTrackingPointEntity.insert(pointEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<RealtimeTrackingPointEntity> points) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction. If, say, the third of five points aborts,
      // the exception skips setTransactionSuccessful, and endTransaction rolls back the two
      // already written as well.
      __insertionAdapterOfTrackingPointEntity.insert(points);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByLineUuid(final UUID lineUuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLineUuid.acquire();
    int _argIndex = 1;
    final String _tmp;
    // A null string binds NULL, and lineUuid =? then matches no row, so nothing is deleted.
    _tmp = UuidConversions.uuidToString(lineUuid);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    // Binding happens before the transaction. The finally block ends the transaction and returns
    // the statement even if the delete throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByLineUuid.release(_stmt);
    }
  }

  @Override
  public void deleteByDeviceUnitId(final UnitId unitId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDeviceUnitId.acquire();
    int _argIndex = 1;
    final Long _tmp;
    // A unit id that converts to null binds NULL and deletes nothing, for the same reason as in
    // deleteByLineUuid.
    _tmp = UnitIdConversions.unitIdToLong(unitId);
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
      __preparedStmtOfDeleteByDeviceUnitId.release(_stmt);
    }
  }

  @Override
  public Object purgeByDeviceUnitId(final UnitId unitId, Continuation<? super Unit> continuation) {
    // Passing true asks CoroutinesRoom to run the Callable as a transaction. The Callable still
    // opens its own begin and end pair, which Room nests inside that transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDeviceUnitId_1.acquire();
        int _argIndex = 1;
        final Long _tmp;
        _tmp = UnitIdConversions.unitIdToLong(unitId);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          // Returning inside try still runs the finally block, which ends the transaction and
          // releases the statement.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByDeviceUnitId_1.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public List<RealtimeTrackingPointEntity> getPointsByLine(final UUID lineUuid) {
    // SELECT * gives no fixed column order, so each column is found by name below.
    final String _sql = "SELECT * from realtime_points WHERE lineUuid =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = UuidConversions.uuidToString(lineUuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The check comes after binding but before the cursor opens, so a misuse throws before any
    // query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if a column is missing, so renaming a column in the table
      // breaks this read at once.
      final int _cursorIndexOfPointUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "pointUuid");
      final int _cursorIndexOfLineUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "lineUuid");
      final int _cursorIndexOfDeviceUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUnitId");
      final int _cursorIndexOfPositionLat = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLat");
      final int _cursorIndexOfPositionLon = CursorUtil.getColumnIndexOrThrow(_cursor, "positionLon");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "course");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "verticalAccuracy");
      final int _cursorIndexOfHorizontalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "horizontalAccuracy");
      final int _cursorIndexOfGpsFixType = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsFixType");
      // A line with no points gives an empty list.
      final List<RealtimeTrackingPointEntity> _result = new ArrayList<RealtimeTrackingPointEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RealtimeTrackingPointEntity _item;
        final UUID _tmpPointUuid;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPointUuid)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPointUuid);
        }
        // A NULL column hands null to the converter instead of a string.
        _tmpPointUuid = UuidConversions.stringToUuid(_tmp_1);
        final UUID _tmpLineUuid;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLineUuid)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLineUuid);
        }
        _tmpLineUuid = UuidConversions.stringToUuid(_tmp_2);
        final UnitId _tmpDeviceUnitId;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDeviceUnitId)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfDeviceUnitId);
        }
        _tmpDeviceUnitId = UnitIdConversions.longToUnitId(_tmp_3);
        final double _tmpPositionLat;
        // Read without a null check because the entity holds these as primitives.
        _tmpPositionLat = _cursor.getDouble(_cursorIndexOfPositionLat);
        final double _tmpPositionLon;
        _tmpPositionLon = _cursor.getDouble(_cursorIndexOfPositionLon);
        final Date _tmpTimestamp;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConversions.longToDate(_tmp_4);
        final Double _tmpAltitude;
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _tmpAltitude = null;
        } else {
          _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        final Double _tmpCourse;
        if (_cursor.isNull(_cursorIndexOfCourse)) {
          _tmpCourse = null;
        } else {
          _tmpCourse = _cursor.getDouble(_cursorIndexOfCourse);
        }
        final Double _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
        }
        final Double _tmpVerticalAccuracy;
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _tmpVerticalAccuracy = null;
        } else {
          _tmpVerticalAccuracy = _cursor.getDouble(_cursorIndexOfVerticalAccuracy);
        }
        final Double _tmpHorizontalAccuracy;
        if (_cursor.isNull(_cursorIndexOfHorizontalAccuracy)) {
          _tmpHorizontalAccuracy = null;
        } else {
          _tmpHorizontalAccuracy = _cursor.getDouble(_cursorIndexOfHorizontalAccuracy);
        }
        final Integer _tmpGpsFixType;
        if (_cursor.isNull(_cursorIndexOfGpsFixType)) {
          _tmpGpsFixType = null;
        } else {
          _tmpGpsFixType = _cursor.getInt(_cursorIndexOfGpsFixType);
        }
        // Arguments follow the entity constructor's parameter order, the same order as the bound
        // columns.
        _item = new RealtimeTrackingPointEntity(_tmpPointUuid,_tmpLineUuid,_tmpDeviceUnitId,_tmpPositionLat,_tmpPositionLon,_tmpTimestamp,_tmpAltitude,_tmpCourse,_tmpSpeed,_tmpVerticalAccuracy,_tmpHorizontalAccuracy,_tmpGpsFixType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // One-shot query, so the statement is released as soon as the cursor is closed.
      _statement.release();
    }
  }

  public static List<Class<?>> dependencies() {
    return Collections.emptyList();
  }
}
