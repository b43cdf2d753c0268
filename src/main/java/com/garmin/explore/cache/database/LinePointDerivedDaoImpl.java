/*
 * Caches per-line derived values (a timestamp, a count and an optional bounding rectangle) in
 * line_point_derived, keyed by UUID text. insertAll writes batches through an insertion adapter
 * that converts UUIDs, dates and coordinate systems with the shared converters. The adapter
 * replaces any row whose key already exists. getByUuids reads rows back with an IN query sized to
 * the request and rebuilds entities with the reverse conversions. Both methods block the calling
 * thread, and Room rejects them inside a suspending transaction.
 */
package com.garmin.explore.cache.database;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.library.entity.CoordinateSystemMapper;

import app.convert.DateConversions;
import app.convert.UuidConversions;

import com.garmin.explore.library.datastore.DbCoordinateSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LinePointDerivedDaoImpl implements LinePointDerivedDataDaoImpl.LinePointDerivedDataRoomDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<LinePointDerivedDataEntity> __insertionAdapterOfLinePointDerivedDataEntity_1;

  public final SharedSQLiteStatement __preparedStmtOfDeleteEntitiesForLines;

  public LinePointDerivedDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Binding positions must follow the column list in createQuery. Under OR REPLACE, a row with
    // an existing uuid is deleted and the new one inserted in its place.
    this.__insertionAdapterOfLinePointDerivedDataEntity_1 = new EntityInsertionAdapter<LinePointDerivedDataEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `line_point_derived` (`uuid`,`edit_date`,`point_count`,`bounding_rect_nw_lat`,`bounding_rect_nw_lon`,`bounding_rect_se_lat`,`bounding_rect_se_lon`,`bounding_rect_coordinate_system`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final LinePointDerivedDataEntity entity) {
        // A null UUID or date coming out of the converters is bound as SQL NULL instead of failing
        // here.
        final String _tmp = UuidConversions.INSTANCE.uuidToString(entity.getUuid());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        final Long _tmp_1 = DateConversions.INSTANCE.dateToLong(entity.getTimestamp());
        if (_tmp_1 == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp_1);
        }
        // The entity's tracking index is the value stored in point_count, and it is read back into
        // the same property.
        statement.bindLong(3, entity.getTrackingIndex());
        final LinePointDerivedDataEntity.BoundingRect _tmpBounds = entity.getBounds();
        // Without bounds, all five bounding columns are bound NULL, which getByUuids turns back
        // into a null BoundingRect.
        if (_tmpBounds != null) {
          statement.bindDouble(4, _tmpBounds.getMinLongitude());
          statement.bindDouble(5, _tmpBounds.getMaxLongitude());
          statement.bindDouble(6, _tmpBounds.getMinLatitude());
          statement.bindDouble(7, _tmpBounds.getMaxLatitude());
          // The coordinate system is stored as its integer id from CoordinateSystemMapper; a null
          // id is stored as NULL.
          final Integer _tmp_2 = CoordinateSystemMapper.INSTANCE.toId(_tmpBounds.getCoordinateSystem());
          if (_tmp_2 == null) {
            statement.bindNull(8);
          } else {
            statement.bindLong(8, _tmp_2);
          }
        } else {
          statement.bindNull(4);
          statement.bindNull(5);
          statement.bindNull(6);
          statement.bindNull(7);
          statement.bindNull(8);
        }
      }
    };
    this.__preparedStmtOfDeleteEntitiesForLines = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM line_point_derived WHERE uuid = ?";
        return _query;
      }
    };
  }

  @Override
  public List<LinePointDerivedDataEntity> getByUuids(final List<UUID> uuids) {
    // One placeholder per UUID: three UUIDs give "SELECT * FROM line_point_derived WHERE uuid in
    // (?,?,?)" with arguments bound at indexes 1 to 3.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM line_point_derived WHERE uuid in (");
    final int _inputSize = uuids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (UUID _item : uuids) {
      // Each UUID is converted to text the same way the adapter writes it, so the strings match
      // stored keys.
      final String _tmp = UuidConversions.INSTANCE.uuidToString(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // Room throws here if the caller is inside a suspending transaction, since this query blocks.
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Positions are looked up by name because SELECT * fixes no column order; a missing column
      // throws before any row is read.
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfEditDate = CursorUtil.getColumnIndexOrThrow(_cursor, "edit_date");
      final int _cursorIndexOfPointCount = CursorUtil.getColumnIndexOrThrow(_cursor, "point_count");
      final int _cursorIndexOfMinLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_rect_nw_lat");
      final int _cursorIndexOfMaxLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_rect_nw_lon");
      final int _cursorIndexOfMinLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_rect_se_lat");
      final int _cursorIndexOfMaxLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_rect_se_lon");
      final int _cursorIndexOfCoordinateSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "bounding_rect_coordinate_system");
      // Rows follow SQLite's order, not the input order. UUIDs with no stored row are simply
      // absent, and a repeated input UUID still yields one row per stored key.
      final List<LinePointDerivedDataEntity> _result = new ArrayList<LinePointDerivedDataEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UUID _tmpUuid;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
        }
        _tmpUuid = UuidConversions.INSTANCE.stringToUuid(_tmp_1);
        final Date _tmpTimestamp;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEditDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfEditDate);
        }
        _tmpTimestamp = DateConversions.INSTANCE.longToDate(_tmp_2);
        final int _tmpTrackingIndex;
        _tmpTrackingIndex = _cursor.getInt(_cursorIndexOfPointCount);
        final LinePointDerivedDataEntity.BoundingRect _tmpBounds;
        // No bounding rect when every bounding column is null
        if (_cursor.isNull(_cursorIndexOfMinLatitude)
            && _cursor.isNull(_cursorIndexOfMaxLatitude)
            && _cursor.isNull(_cursorIndexOfMinLongitude)
            && _cursor.isNull(_cursorIndexOfMaxLongitude)
            && _cursor.isNull(_cursorIndexOfCoordinateSystem)) {
          _tmpBounds = null;
        } else {
          // Once any bounding column is non-null, a BoundingRect is built from all five columns,
          // even those that are null.
          final double _tmpMinLatitude;
          _tmpMinLatitude = _cursor.getDouble(_cursorIndexOfMinLatitude);
          final double _tmpMaxLatitude;
          _tmpMaxLatitude = _cursor.getDouble(_cursorIndexOfMaxLatitude);
          final double _tmpMinLongitude;
          _tmpMinLongitude = _cursor.getDouble(_cursorIndexOfMinLongitude);
          final double _tmpMaxLongitude;
          _tmpMaxLongitude = _cursor.getDouble(_cursorIndexOfMaxLongitude);
          final DbCoordinateSystem _tmpCoordinateSystem;
          final Integer _tmp_3;
          if (_cursor.isNull(_cursorIndexOfCoordinateSystem)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getInt(_cursorIndexOfCoordinateSystem);
          }
          _tmpCoordinateSystem = CoordinateSystemMapper.INSTANCE.fromId(_tmp_3);
          _tmpBounds = new LinePointDerivedDataEntity.BoundingRect(_tmpMinLatitude, _tmpMaxLatitude, _tmpMinLongitude, _tmpMaxLongitude, _tmpCoordinateSystem);
        }
        final LinePointDerivedDataEntity _item_1 = new LinePointDerivedDataEntity(_tmpUuid, _tmpTimestamp, _tmpTrackingIndex, _tmpBounds);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is used for a single read, so it is released together with the cursor.
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<LinePointDerivedDataEntity> entities) {
    this.__db.assertNotSuspendingTransaction();
    // The whole batch shares one transaction: a failing row skips setTransactionSuccessful, and
    // endTransaction rolls back the rows already written.
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfLinePointDerivedDataEntity_1.insert(entities);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  // This DAO declares no converter classes; the database stores this empty list under the DAO's
  // interface.
  public static List<Class<?>> getRequiredTypeConverters() {
    return Collections.emptyList();
  }
}
